package ai.eltano.ui.detail.components;

import ai.eltano.server.model.response.TranscriptionSentenceInfo;

/**
 * Click callbacks for the speaker name and the text of a transcript sentence.
 */
public interface OnClickCallback {

    /**
     * Both handlers get the whole sentence object, not only the tapped field.
     */
    void onClickSpeakerName(TranscriptionSentenceInfo sentenceInfo);

    void onClickSpeakerText(TranscriptionSentenceInfo sentenceInfo);    
}
