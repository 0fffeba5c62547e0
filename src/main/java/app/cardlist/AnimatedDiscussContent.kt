/*
 * Wraps the states, view models and callbacks that the detail screen needs into one object whose
 * invoke composable draws them inside a Scaffold. The caller supplies every value through the
 * constructor, then calls the instance like a function with an animated-content scope and a target
 * key. invoke lays out a Scaffold with the app background color and hands its content padding,
 * followed by every constructor value in declaration order, to DetailScreenContent. The
 * MutableState holders are passed on as the same instances, so a write made inside the detail
 * content reaches whoever created the holder, and a write from outside reaches the content. The
 * file-level opt-in is needed because the constructor holds the experimental SharedTransitionScope
 * and AnimatedVisibilityScope types.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.ui.detail.AudioPlaybackViewModel
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.cards2.AskState
import disposable.DisposableWrapper
import executor.ColorOps
import kotlinx.coroutines.CoroutineScope
import ui.palette.ListState
import pairing.PairingUiState
import app.obvilia.SettingsViewModel
import state.SortState

/**
 * Each constructor value is kept only to be forwarded to DetailScreenContent. The arguments are
 * positional, so the order here must stay in step with that function's parameter list. Dozens of
 * these share the type MutableState<Any?>, and three are plain Boolean (isGlobalSearchActive,
 * navPadding, initialTabId). Swapping two values of the same type still compiles but wires one
 * piece of state to another control. When tracing a value, match it by position and type rather
 * than by its name. Adding a value means adding it here, adding it to the call below at the same
 * position, and adding it to DetailScreenContent.
 */
internal class AnimatedDiscussContent(
    private val cardProvider: androidx.compose.material3.SheetState,
    private val lifecycleScope: CoroutineScope,
    private val parentBackHandler: SettingsViewModel,
    private val taskDetailViewModel: MutableState<Any?>,
    private val imageDialogController: DetailHandler,
    private val updateTaskId: MutableState<Any?>,
    private val sheetContent: Context,
    private val initialTab: MutableState<Any?>,
    private val bottomSheetKnowledgeBaseViewModel: DeviceModel,
    private val continuousRecordingMonitor: AppState,
    private val taskDetailStateManager: DiscussViewModel,
    private val pendingConfirmTaskId: DisposableWrapper,
    private val confirmSheetTaskId: () -> Unit,
    private val appProvider: CardListViewModel,
    private val externalKnowledgeCategoryId: n3.m0_2,
    private val isGlobalSearchActive: Boolean,
    private val navPadding: Boolean,
    private val isNewTaskConfirmed: MutableState<Any?>,
    private val taskPreviewText: AskState,
    private val tabBackgroundColor: MutableState<Any?>,
    private val newTaskText: MutableState<Any?>,
    private val textButtonColor: androidx.compose.runtime.MutableFloatState,
    private val loadSnapshot: () -> Unit,
    private val config: MutableState<Any?>,
    private val createTaskText: ListState,
    private val dragSelectedItems: MutableState<Any?>,
    private val refreshAfterDrag: State<Any?>,
    private val showFabCreateMenu: androidx.compose.animation.SharedTransitionScope,
    private val continuousSpeechState: androidx.compose.animation.AnimatedVisibilityScope,
    private val isLoadingAnimation: MutableState<Any?>,
    private val loadingText: MutableState<Any?>,
    private val createTitle: MutableState<Any?>,
    private val createDetail: androidx.navigation.NavController,
    private val presetQuestion: MutableState<Any?>,
    private val presetTag: androidx.compose.runtime.MutableIntState,
    private val presetTargetTaskId: MutableState<Any?>,
    private val currentQuickCreateType: PairingUiState,
    private val deleteDialogTaskId: MutableState<Any?>,
    private val deleteDialogConfirmTaskId: MutableState<Any?>,
    private val showRenameDialog: MutableState<Any?>,
    private val showDragSortDialog: MutableState<Any?>,
    private val renameDialogTaskId: MutableState<Any?>,
    private val renameText: MutableState<Any?>,
    private val showMoveDialog: MutableState<Any?>,
    private val moveTargetTaskId: MutableState<Any?>,
    private val showShareSheet: MutableState<Any?>,
    private val sheetOffset: androidx.compose.runtime.MutableFloatState,
    private val showDatePicker: MutableState<Any?>,
    private val showTimePicker: MutableState<Any?>,
    private val showReminderPicker: MutableState<Any?>,
    private val selectedDate: MutableState<Any?>,
    private val selectedTime: MutableState<Any?>,
    private val reminderTime: MutableState<Any?>,
    private val repeatRule: MutableState<Any?>,
    private val taskTitle: MutableState<Any?>,
    private val taskContent: MutableState<Any?>,
    private val taskTags: MutableState<Any?>,
    private val taskPriority: MutableState<Any?>,
    private val showPriorityPicker: MutableState<Any?>,
    private val initialTabId: Boolean,
    private val initialTabDays: MutableState<Any?>,
    private val coordinatorState: SortState,
    private val pickDateText: MutableState<Any?>,
    private val reminderText: MutableState<Any?>,
    private val scheduleText: MutableState<Any?>,
    private val timeText: MutableState<Any?>,
    private val coach: MutableState<Any?>,
    private val confirmTaskId: MutableState<Any?>,
    private val task: MutableState<Any?>,
    private val listenerState: MutableState<Any?>,
    private val trackState: MutableState<Any?>,
    private val recordState: MutableState<Any?>,
    private val taskSelectionState: AudioPlaybackViewModel,
) {
    // Because this is an operator, an instance is called directly as a composable, as in
    // content(scope, key), for example from inside an AnimatedContent body. It holds no remembered
    // state of its own. Everything it draws comes from the holders and view models passed into the
    // constructor, so two instances built with the same holders show the same screen.
    @Composable
    operator fun invoke(scope: AnimatedContentScope, targetState: String) {
        // In Material3, the Scaffold adds the insets given as contentWindowInsets into the
        // paddingValues it hands to its content lambda. Changing the insets therefore changes the
        // padding that DetailScreenContent receives as its first argument. The container color
        // fills the area behind that content.
        Scaffold(
            containerColor = ColorOps.background,
            contentWindowInsets = x3.e0_2(0, 0)
        ) { paddingValues ->
            // 在 Scaffold 的内容区域内渲染主内容，应用 Scaffold 提供的 padding
            DetailScreenContent(
                paddingValues,
                cardProvider,
                lifecycleScope,
                parentBackHandler,
                taskDetailViewModel,
                imageDialogController,
                updateTaskId,
                sheetContent,
                initialTab,
                bottomSheetKnowledgeBaseViewModel,
                continuousRecordingMonitor,
                taskDetailStateManager,
                pendingConfirmTaskId,
                confirmSheetTaskId,
                appProvider,
                externalKnowledgeCategoryId,
                isGlobalSearchActive,
                navPadding,
                isNewTaskConfirmed,
                taskPreviewText,
                tabBackgroundColor,
                newTaskText,
                textButtonColor,
                loadSnapshot,
                config,
                createTaskText,
                dragSelectedItems,
                refreshAfterDrag,
                showFabCreateMenu,
                continuousSpeechState,
                isLoadingAnimation,
                loadingText,
                createTitle,
                createDetail,
                presetQuestion,
                presetTag,
                presetTargetTaskId,
                currentQuickCreateType,
                deleteDialogTaskId,
                deleteDialogConfirmTaskId,
                showRenameDialog,
                showDragSortDialog,
                renameDialogTaskId,
                renameText,
                showMoveDialog,
                moveTargetTaskId,
                showShareSheet,
                sheetOffset,
                showDatePicker,
                showTimePicker,
                showReminderPicker,
                selectedDate,
                selectedTime,
                reminderTime,
                repeatRule,
                taskTitle,
                taskContent,
                taskTags,
                taskPriority,
                showPriorityPicker,
                initialTabId,
                initialTabDays,
                coordinatorState,
                pickDateText,
                reminderText,
                scheduleText,
                timeText,
                coach,
                confirmTaskId,
                task,
                listenerState,
                trackState,
                recordState,
                taskSelectionState
            )
        }
    }
}
