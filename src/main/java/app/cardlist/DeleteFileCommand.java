/*
 * Action bound to one file id. It logs a message carrying that id and then removes the id's record
 * from DeviceFileDeletionQueue.
 */
package app.cardlist;

import ai.eltano.utils.DeviceFileDeletionQueue;

import kotlin.Unit;

import state.SharedState;

import kotlin.jvm.functions.Function0;

public final class DeleteFileCommand implements Function0 {
    public final long fileId;

    public DeleteFileCommand(long j) {
        this.fileId = j;
    }

    @Override
    public final Object invoke() {
        long j = this.fileId;
        SharedState.DEFAULT_KEY.log("已向设备发送删除指令 fileId=" + j);
        // Runs after the log line, so the message is written even if removal throws.
        DeviceFileDeletionQueue.removeRecord(j);
        return Unit.INSTANCE;
    }
}
