/*
 * Launches the owner's toolbar coroutine with the config read from ToolbarKey.config. The request
 * is skipped when no owner is set, the owner isn't attached, its previous toolbarJob is still
 * active, or no config is present.
 */
package app.toolbar

import app.channel.ToolbarConfig
import app.channel.ToolbarKey
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import logging.AppLogger
import androidx.compose.ui.node.currentValueOf

class ToolbarRequester {
    var toolbarOwner: ToolbarOwner? = null
    
    var state: ToolbarState = ToolbarState.Uninitialized
    
    fun requestToolbar() {
        if (state == ToolbarState.Uninitialized) {
            AppLogger.reportIllegalState("ToolbarRequester is not initialized.")
        }
        
        val owner = toolbarOwner ?: return
        if (!owner.isAttached) return
        
        val job = owner.toolbarJob
        if (job != null && job.isActive) return
        
        val config = owner.currentValueOf(ToolbarKey.config) as ToolbarConfig? ?: return
        // UNDISPATCHED runs applyToolbar on the caller's thread until its first suspension.
        owner.toolbarJob = owner.coroutineScope().launch(start = CoroutineStart.UNDISPATCHED) {
            owner.applyToolbar(config, false)
        }
    }
}
