/*
 * A one-argument function that takes ParsedEventData and passes it, together with the captured
 * SpeechRecordingManager, to one of two acknowledgement handlers. Kind 0 selects the
 * start-recording handler, and any other kind selects the state-sync handler. An argument that is
 * not ParsedEventData fails the cast.
 */
package ai.eltano.utils;

import ai.eltano.bluetooth.core.model.ParsedEventData;

import kotlin.jvm.functions.Function1;

public final class ManagerEventDispatcher implements Function1 {
    public final int kind;
    public final SpeechRecordingManager manager;

    public ManagerEventDispatcher(SpeechRecordingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        SpeechRecordingManager manager = this.manager;
        ParsedEventData data = (ParsedEventData) value;
        switch (kind) {
            case 0:
                return SpeechRecordingManager.startScribeRecordingAck(manager, data);
            default:
                return SpeechRecordingManager.syncScribeStateAck(manager, data);
        }
    }
}
