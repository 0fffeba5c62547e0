/*
 * Adapts an upload progress callback taking a percentage and a stage label to the owner's
 * uploadProgressManager, so it can be passed wherever an (Int, String) -> Unit is expected.
 */
package ai.eltano.service

import ai.eltano.utils.UploadState

/**
 * 上传阶段变更回调
 */
class UploadStageListener(val owner: CardCreateService, val kind: Int) : (Int, String) -> Unit {
    /**
     * Every kind, including values outside 0–5, runs the same two steps: record the progress and
     * stage, then set the state to Uploading; so kind has no effect on behaviour.
     */
    override fun invoke(progress: Int, stage: String) {
        when (kind) {
            0 -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
            1 -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
            2 -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
            3 -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
            4 -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
            5 -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
            else -> {
                with(owner.uploadProgressManager) {
                    updateProgress(progress, stage)
                    setState(UploadState.Uploading)
                }
            }
        }
    }
}
