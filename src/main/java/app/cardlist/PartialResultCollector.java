/*
 * Receives text emitted by speech recognition flows and folds it into a single MutableStateFlow,
 * using state held on the owning RecordingViewModel. Kinds 0 and 1 join the incoming text with the
 * current value of a speechAndroidUtils flow. Kind 2 and every other kind update lastFinalResult,
 * partialResults or lastPartialResult on the owner, then publish getCombinedSpeechText(). Every
 * branch returns Unit without suspending.
 */
package app.cardlist;

import java.util.ArrayList;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import ai.eltano.ui.component.ComponentHelper;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import state.Logger2;
import state.SharedState;
import kotlin.Unit;

// Merges speech recognition results into the state flow; resultKind selects the result source.
public final class PartialResultCollector implements FlowCollector {
    /**
     * 0 merges with the result flow, 1 with the partial flow, 2 treats the value as a result that
     * may replace lastFinalResult, and any other value is treated as an accumulated result.
     */
    public final int resultKind;
    public final MutableStateFlow stateFlow;
    public final RecordingViewModel owner;

    public PartialResultCollector(RecordingViewModel owner, MutableStateFlow stateFlow, int resultKind) {
        this.resultKind = resultKind;
        this.owner = owner;
        this.stateFlow = stateFlow;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int kind = this.resultKind;
        Unit unit = Unit.INSTANCE;
        String text = "";
        MutableStateFlow mutableStateFlow = this.stateFlow;
        RecordingViewModel recordingViewModel = this.owner;
        switch (kind) {
            case 0: {
                String result = (String) value;
                Logger2 logger = SharedState.DEFAULT_KEY;
                logger.debug(ComponentHelper.concatTwo("Android accumulatedResult: ", result));
                String current = (String) recordingViewModel.speechAndroidUtils.getResultFlow().getValue();
                if (current != null) {
                    text = current;
                }
                // Incoming text goes first: result "b" with current "a" gives "b a"; an empty
                // result falls back to current, and when both are empty nothing is published.
                if (result.length() > 0 && text.length() > 0) {
                    result = StringsKt.trim(result + " " + text).toString();
                } else if (result.length() <= 0) {
                    result = text;
                }
                if (result.length() > 0) {
                    mutableStateFlow.setValue(result);
                }
                return unit;
            }
            case 1: {
                String partial = (String) value;
                if (partial != null) {
                    text = partial;
                }
                Logger2 logger = SharedState.DEFAULT_KEY;
                logger.debug("Android partialResult: ".concat(text));
                String current = (String) recordingViewModel.speechAndroidUtils.getPartialFlow().getValue();
                // Current text goes first here: current "a" with incoming "b" gives "a b"; a null
                // or empty incoming value keeps current, and when both are empty nothing is
                // published.
                if (current.length() > 0 && text.length() > 0) {
                    text = StringsKt.trim(current + " " + text).toString();
                } else if (current.length() > 0) {
                    text = current;
                }
                if (text.length() > 0) {
                    mutableStateFlow.setValue(text);
                }
                return unit;
            }
            case 2: {
                String partial = (String) value;
                Logger2 logger = SharedState.DEFAULT_KEY;
                logger.debug(ComponentHelper.concatTwo("partialResult ", partial));
                int defaultValue = RecordingViewModel.DEFAULT_NOT_SET_VALUE;
                String trimmed = StringsKt.trim(partial).toString();
                // A blank result clears lastFinalResult but still republishes
                // getCombinedSpeechText().
                if (trimmed.length() == 0) {
                    recordingViewModel.lastFinalResult = "";
                    mutableStateFlow.setValue(recordingViewModel.getCombinedSpeechText());
                    return unit;
                }
                logger.error("\u9ed8\u8ba4Google Cloud\u8bc6\u522b\u7ed3\u679c: ".concat(trimmed));
                String previous = recordingViewModel.lastFinalResult;
                if (!StringsKt.isBlank(previous)) {
                    String normalized = RecordingViewModel.normalizeText(trimmed);
                    String normalizedPrevious = RecordingViewModel.normalizeText(previous);
                    // keep the previous result unless the two texts overlap
                    if (normalized.length() == 0 || normalizedPrevious.length() == 0 || Math.abs(normalized.length() - normalizedPrevious.length()) > 20 || !StringsKt.startsWith(normalized, normalizedPrevious, false) && !StringsKt.startsWith(normalizedPrevious, normalized, false)) {
                        recordingViewModel.partialResults.add(previous);
                    }
                }
                // Assigned only after the comparison, which needs the old value.
                recordingViewModel.lastFinalResult = trimmed;
                mutableStateFlow.setValue(recordingViewModel.getCombinedSpeechText());
                return unit;
            }
            default: {
                String accumulated = (String) value;
                Logger2 logger = SharedState.DEFAULT_KEY;
                logger.debug(ComponentHelper.concatTwo("accumulatedResult ", accumulated));
                ArrayList results = recordingViewModel.partialResults;
                String trimmed = StringsKt.trim(accumulated).toString();
                // A blank accumulated value changes no field and publishes nothing.
                if (trimmed.length() == 0) {
                    return unit;
                }
                // An accumulated result replaces everything gathered so far: partialResults ends
                // up holding only this text, and lastFinalResult is cleared before publishing.
                recordingViewModel.lastPartialResult = trimmed;
                recordingViewModel.lastFinalResult = "";
                results.clear();
                results.add(trimmed);
                logger.error("accumulatedResult Google Cloud_\u8bc6\u522b\u7ed3\u679c: ".concat(trimmed));
                mutableStateFlow.setValue(recordingViewModel.getCombinedSpeechText());
                return unit;
            }
        }
    }
}
