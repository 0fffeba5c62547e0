/*
 * Packs five unrelated detail-screen callbacks into one function object, and the integer mode
 * fixed at construction picks the branch that invoke runs. Each constructor stores its arguments
 * in the untyped slots in a fixed order, and the matching branch casts them back, so a
 * constructor's slot order and its branch must change together. Mode 0 handles back actions, 1
 * builds a WebView, 2 computes a navigation transform, 3 handles tab clicks, and any other mode
 * filters date text. Every branch reads or writes the state slot as Compose state.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.response.Tag
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import home.RecordingPanelViewModel
import app.cardlist.RecordingViewModel
import home.TabItem
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pager.PageScrollCoroutine
import tags.TabReselect
import tags.TagSelector
import web.PageChromeClient
import web.PageWebViewClient

/**
 * 详情页共用的单参数回调，[mode] 决定具体行为。
 */
class DetailStateLambda private constructor(
    val mode: Int,
    val subject: Any?,
    val state: androidx.compose.runtime.MutableState<Any?>,
    val partner: Any?,
    val runner: Any?,
    val listener: Any?,
    val callback: Any?,
    val tracker: Any?
) : (Any?) -> Any? {

    /**
     * Mode 3 instance: tabs goes into state, selectedTab into partner and scope into runner, which
     * are the slots the mode 3 branch reads them from.
     */
    constructor(
        tagSelector: TagSelector,
        scope: CoroutineScope,
        tabs: androidx.compose.runtime.MutableState<Any?>,
        selectedTab: androidx.compose.runtime.MutableIntState,
        tags: androidx.compose.runtime.State<Any?>,
        tagSheetVisible: androidx.compose.runtime.MutableState<Any?>,
        pagerState: c4.d0_2
    ) : this(3, tagSelector, tabs, selectedTab, scope, tags, tagSheetVisible, pagerState)

    /**
     * Keeps the primary constructor's slot order with mode moved last, and is the only public
     * constructor that can produce mode 1 or the default branch.
     */
    constructor(
        subject: Any?,
        state: androidx.compose.runtime.MutableState<Any?>,
        partner: Any?,
        runner: Any?,
        listener: Any?,
        callback: Any?,
        tracker: androidx.compose.runtime.MutableState<Any?>,
        mode: Int
    ) : this(mode, subject, state, partner, runner, listener, callback, tracker)

    /**
     * Mode 2 instance: predictiveBack lands in state, which the branch reads as a Boolean when it
     * picks the z-index direction.
     */
    constructor(
        zIndices: k3.b0_2,
        navigator: ub.i,
        enterTransition: (Any?) -> Any?,
        exitTransition: (Any?) -> Any?,
        sizeTransform: (Any?) -> Any?,
        visibleEntries: androidx.compose.runtime.State<Any?>,
        predictiveBack: androidx.compose.runtime.MutableState<Any?>
    ) : this(2, zIndices, predictiveBack, navigator, enterTransition, exitTransition, sizeTransform, visibleEntries)

    /**
     * Mode 0 instance: confirmDialogVisible lands in state and is set to true on BackConfirm.
     */
    constructor(
        recordingViewModel: RecordingViewModel,
        panelViewModel: RecordingPanelViewModel,
        scope: CoroutineScope,
        exitHandler: DetailExitHandler,
        onBack: () -> Any?,
        confirmDialogVisible: androidx.compose.runtime.MutableState<Any?>,
        pagerState: c4.c_2
    ) : this(0, recordingViewModel, confirmDialogVisible, panelViewModel, scope, exitHandler, onBack, pagerState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        // The casts in each branch throw ClassCastException if the slots were filled for a
        // different mode, for example when the generic constructor is given the wrong mode number.
        return when (mode) {
            0 -> {
                val recordingViewModel = subject as RecordingViewModel
                val panelViewModel = partner as RecordingPanelViewModel
                val scope = runner as CoroutineScope
                val exitHandler = listener as DetailExitHandler
                val onBack = callback as () -> Any?
                val pagerState = tracker as c4.c_2
                val action = input as DetailBackAction
                // BackToPage launches PageScrollCoroutine in scope with pagerState and the action
                // itself, and invoke does not wait for it to finish.
                when (action) {
                    BackConfirm -> state.value = true
                    BackCancelRecording -> {
                        // Cancels the recording, drops any pending panel action, then hides the
                        // panel, the same three calls that ResetRecordingAction's cancel modes
                        // make.
                        recordingViewModel.cancelRecording()
                        panelViewModel.setPendingAction(null)
                        panelViewModel.setPanelVisible(false)
                    }
                    is BackToPage -> scope.launch(
                        block = PageScrollCoroutine(pagerState, action, null, 9)
                            as suspend CoroutineScope.() -> Unit
                    )
                    BackExit -> {
                        // prepareExit runs before onBack, so exitHandler's work comes ahead of the
                        // back callback.
                        exitHandler.prepareExit()
                        onBack.invoke()
                    }
                }
                Unit
            }

            // Creates a fresh WebView for the Context passed as input; the five state objects
            // taken from the slots are handed to PageWebViewClient and PageChromeClient below.
            1 -> {
                val url = subject as String
                val isLoading = partner as androidx.compose.runtime.MutableState<Any?>
                val hasError = runner as androidx.compose.runtime.MutableState<Any?>
                val pageTitle = listener as androidx.compose.runtime.MutableState<Any?>
                val canGoBack = callback as androidx.compose.runtime.MutableState<Any?>
                val progress = tracker as androidx.compose.runtime.MutableFloatState
                val context = input as Context
                val view = WebView(context)
                // The view is published through state before any page loads, so code holding state
                // reaches this instance; each invoke creates another WebView and replaces the
                // previous one in state.
                state.value = view
                view.layoutParams = ViewGroup.LayoutParams(-1, -1)
                val settings = view.settings
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.setSupportZoom(true)
                settings.defaultTextEncodingName = "UTF-8"
                // 1 is WebSettings.MIXED_CONTENT_NEVER_ALLOW.
                settings.mixedContentMode = 1
                settings.allowUniversalAccessFromFileURLs = true
                settings.allowFileAccessFromFileURLs = true
                settings.userAgentString =
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"
                settings.cacheMode = -1
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                // Both clients are attached before loadUrl, so the first load's callbacks reach
                // them.
                view.webViewClient = PageWebViewClient(isLoading, hasError, pageTitle, canGoBack)
                view.webChromeClient = PageChromeClient(progress, isLoading, pageTitle)
                view.loadUrl(url)
                view
            }

            // Computes the transform between the entries from scope.c() and scope.a(), keeping a
            // z-index per entry in zIndices keyed by each NavBackStackEntry's f.
            2 -> {
                val zIndices = subject as k3.b0_2
                val navigator = partner as ub.i
                val enterTransition = runner as (Any?) -> Any?
                val exitTransition = listener as (Any?) -> Any?
                val sizeTransform = callback as (Any?) -> Any?
                val visibleEntries = tracker as androidx.compose.runtime.State<Any?>
                val scope = input as m3.v_2
                val transform: m3.k0_2
                // Entries absent from visibleEntries skip the z-index logic and get
                // m3.n_2.c(m3.b1_2.b, m3.c1_2.b).
                if ((visibleEntries.value as List<*>).contains(scope.c())) {
                    val initialId = (scope.c() as androidx.navigation.NavBackStackEntry).f
                    val index = zIndices.b(initialId)
                    var zIndex: Float
                    // A non-negative index from zIndices.b means a value is stored; otherwise 0 is
                    // recorded for initialId and used as the base.
                    if (index >= 0) {
                        zIndex = zIndices.c[index]
                    } else {
                        zIndices.d(initialId, 0.0f)
                        zIndex = 0.0f
                    }
                    // When the two ids differ, the base moves by one: +1 when navigator.c.value
                    // and state.value are both false, and −1 when either is true, so a stored 2
                    // becomes 3 or 1. Equal ids keep the base.
                    if ((scope.a() as androidx.navigation.NavBackStackEntry).f != (scope.c() as androidx.navigation.NavBackStackEntry).f) {
                        if (!(navigator.c.value as Boolean) && !(state.value as Boolean)) {
                            zIndex += 1.0f
                        } else {
                            zIndex -= 1.0f
                        }
                    }
                    // The result is stored under scope.a()'s id, so a later invoke whose scope.c()
                    // has that id starts from it.
                    zIndices.d((scope.a() as androidx.navigation.NavBackStackEntry).f, zIndex)
                    transform = m3.k0_2(
                        enterTransition(scope) as m3.b1_2,
                        exitTransition(scope) as m3.c1_2,
                        zIndex,
                        sizeTransform(scope) as m3.l2_2
                    )
                } else {
                    transform = m3.n_2.c(m3.b1_2.b, m3.c1_2.b)
                }
                transform
            }

            // Handles a click on the tab at the input index; negative or out-of-range indices do
            // nothing.
            3 -> {
                val tagSelector = subject as TagSelector
                val scope = runner as CoroutineScope
                val selectedTab = partner as androidx.compose.runtime.MutableIntState
                val tags = listener as androidx.compose.runtime.State<Any?>
                val tagSheetVisible = callback as androidx.compose.runtime.MutableState<Any?>
                val pagerState = tracker as c4.d0_2
                val index = input as Int
                if (index >= 0) {
                    val tabs: androidx.compose.runtime.State<Any?> = state
                    if (index < (tabs.value as List<*>).size) {
                        val isTagTab = ((tabs.value as List<*>)[index] as TabItem).isTag
                        val current = selectedTab.intValue
                        // A click on the already-selected tab acts only when it is a tag tab; a
                        // different index switches tabs.
                        if (index == current && isTagTab) {
                            // 再次点击当前标签页时打开对应标签
                            val tagId = ((tabs.value as List<*>)[index] as TabItem).key
                                .removePrefix("tag_")
                                .toIntOrNull()
                            // The key minus "tag_" must parse as an Int: "tag_12" gives 12, and
                            // the tag with id 12 is selected and the sheet shown. removePrefix
                            // leaves other keys unchanged, so "12" also gives 12. A non-numeric
                            // key or no matching tag does nothing.
                            val tag = if (tagId != null) {
                                (tags.value as List<*>).firstOrNull { (it as Tag).id == tagId } as Tag?
                            } else {
                                null
                            }
                            if (tag != null) {
                                tagSelector.select(tag, TabReselect)
                                tagSheetVisible.value = true
                            }
                        } else if (index != selectedTab.intValue) {
                            // selectedTab changes before the c4.c0_2 block is launched, so a
                            // repeat click on the same index takes the reselect path instead of
                            // launching again.
                            selectedTab.intValue = index
                            scope.launch(
                                block = c4.c0_2(pagerState, index, null, 1)
                                    as suspend CoroutineScope.() -> Unit
                            )
                        }
                    }
                }
                Unit
            }

            else -> {
                // Filters text typed into a date field; rejected input leaves textState, the error
                // text in state and onDateChanged untouched, so the field keeps its last accepted
                // value.
                val dateInputFormat = subject as a5.w0_2
                val onDateChanged = partner as (Any?) -> Any?
                val calendarModel = runner as a5.p0_2
                val locale = listener as Locale
                val dateFormatter = callback as z4.u0_2
                val textState = tracker as androidx.compose.runtime.MutableState<Any?>
                val value = input as androidx.compose.ui.text.input.TextFieldValue
                val text = value.a.b
                val pattern = dateInputFormat.c
                // 只接受不超过格式长度的纯数字输入
                if (text.length <= pattern.length && text.all { Character.isDigit(it) }) {
                    textState.value = value
                    val trimmed = text.trim().toString()
                    val errorText = state
                    // Empty or incomplete input clears the error and reports null: with an
                    // 8-character pattern, "1234" reports null while "12345678" goes on to
                    // parsing. Empty text passes the filter, since all() is true for it.
                    if (trimmed.length == 0 || trimmed.length < pattern.length) {
                        errorText.value = ""
                        onDateChanged(null)
                    } else {
                        // calendarModel.c parses the digits with the pattern and locale, and
                        // dateFormatter.a turns that result into error text; onDateChanged gets
                        // parsed.d only when that text is empty and the parse gave a non-null
                        // result, and gets null otherwise.
                        val parsed = calendarModel.c(trimmed, pattern, locale)
                        errorText.value = dateFormatter.a(parsed, locale)
                        onDateChanged(
                            if ((errorText.value as CharSequence).length == 0 && parsed != null) parsed.d else null
                        )
                    }
                }
                Unit
            }
        }
    }
}
