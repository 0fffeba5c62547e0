/*
 * Packs many unrelated three-argument callbacks into one class. The integer mode fixed at
 * construction picks a branch, and that branch casts owner and the three arguments to the types it
 * needs. Modes 0, 10 and 11 launch coroutines and return at once. Modes 1, 7 and 8 run inside
 * Compose and read or write the composer's remembered slots in a fixed order. Modes 2 and the
 * fallback act as layout measure blocks. Mode 1 creates a mode 2 instance as its measure block, so
 * those two branches share one TextFieldSize. Callers must pair each mode with the owner and
 * argument types its branch expects.
 */
package ai.eltano.bluetooth

import ai.eltano.R
import ai.eltano.ui.component.ComponentCallback
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.TextFieldSize
import androidx.compose.foundation.text.computeSizeForDefaultText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.viewModelScope
import callbacks.ErrorCallbackAdapter
import capture.CapturedImagesState
import pelvoro.PelvoRoViewModel
import app.pelvoro.RenamePelvoRoAction
import app.scribe.ui.DeviceViewModel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.SelectInstance
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl
import lambdas.ImageUrlCallback
import app.calendar.LayoutPlacer
import app.calendar.ViewActionTask
import state.SharedState
import app.cardlist.RecordingViewModel
import app.cardlist.SaveTimeoutAudioJob

/**
 * Three-argument callback whose behaviour is selected by [mode]; [owner] is the object the callback works on.
 */
class LambdaDispatcher(
    val owner: Any,
    val mode: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Returns Unit for the side-effect modes, a Modifier for modes 1 and 8, a MeasureResult for
     * mode 2 and the fallback, a Boolean for modes 5 and 6, and whatever the forwarded call
     * returns for modes 3 and 4.
     */
    @OptIn(InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Every branch casts without checking first, so if the mode and the owner or argument
        // types do not match, the cast throws.
        when (mode) {
            0 -> {
                // Mode 0: the owner is the sync coordinator, and the arguments are the recorded
                // file, its duration in ms and its size in bytes, in that order.
                val o = owner as ScribeSyncCoordinator
                val file = p1 as File
                val durationMs = p2 as Long
                val fileSize = p3 as Long
                SharedState.log(
                    "麦克风录音被设备录音中断，准备入队上传 file=${file.absolutePath} duration=$durationMs size=$fileSize",
                )
                // If any link in the owner, callbacks or provider chain is null, there is no
                // snapshot. The next lines then use empty image and flag lists and empty
                // recognition text, so the work is still launched.
                val snapshot = o.owner?.callbacks?.recordingSnapshotProvider?.invoke()
                val imageList = snapshot?.capturedImages ?: emptyList()
                val flagList = snapshot?.flagList ?: emptyList()
                val recognitionText = snapshot?.recognitionText ?: ""
                // The capture start is estimated by subtracting the duration from now. For
                // example, a 60,000 ms recording at a clock of 500,000 gives 440,000.
                val audioCapturedAtEpochMs = System.currentTimeMillis() - durationMs
                // The work runs on the coordinator's scope, so invoke returns Unit without waiting
                // for it.
                o.scope.launch(
                    block = CreateCardShareContinuation(file, o, fileSize, durationMs, imageList, audioCapturedAtEpochMs, flagList, recognitionText, null),
                )
                return Unit
            }
            1 -> {
                // Mode 1: the owner is the base text style and p2 is the composer; p1 and p3 are
                // ignored. The replaceable group opened here must be closed before the return
                // below, or the composer's group structure breaks.
                val style = owner as TextStyle
                val composer = p2 as Composer
                composer.startReplaceableGroup(1582736677)
                val density = composer.consume(LocalDensity)
                val fontFamilyResolver = composer.consume(LocalFontFamilyResolver)
                val layoutDirection = composer.consume(LocalLayoutDirection)
                // Each rememberedValue call reads the next slot in order, so the remember blocks
                // below must keep their order. Both changed() calls are evaluated with "or" rather
                // than "||" so that each one records its input.
                val styleChanged = composer.changed(style) or composer.changed(layoutDirection.ordinal)
                var resolvedStyleValue = composer.rememberedValue()
                // The resolved style is recomputed only on first use (an Empty slot) or when the
                // style or layout direction differs from the last composition.
                if (styleChanged || resolvedStyleValue === Composer.Empty) {
                    resolvedStyleValue = resolveDefaults(style, layoutDirection)
                    composer.updateRememberedValue(resolvedStyleValue)
                }
                val resolvedStyle = resolvedStyleValue as TextStyle
                val typefaceChanged = composer.changed(fontFamilyResolver) or composer.changed(resolvedStyle)
                var typefaceValue = composer.rememberedValue()
                // The font lookup is keyed on the resolver and the resolved style. Its remembered
                // result is read as a State, so the current typeface is read from it each time.
                if (typefaceChanged || typefaceValue === Composer.Empty) {
                    typefaceValue = fontFamilyResolver.resolve(
                        resolvedStyle.fontFamily,
                        resolvedStyle.fontWeight ?: FontWeight.Normal,
                        resolvedStyle.fontStyle ?: FontStyle.Normal,
                        resolvedStyle.fontSynthesis ?: FontSynthesis.All,
                    )
                    composer.updateRememberedValue(typefaceValue)
                }
                val typefaceState = typefaceValue as State<Any>
                var sizeValue = composer.rememberedValue()
                // The size holder is created once for this slot and then kept; later input changes
                // are written into it in place.
                if (sizeValue === Composer.Empty) {
                    sizeValue = TextFieldSize(layoutDirection, density, fontFamilyResolver, style, typefaceState.value)
                    composer.updateRememberedValue(sizeValue)
                }
                val textFieldSize = sizeValue as TextFieldSize
                val typeface = typefaceState.value
                // When any of the five inputs differs from the cached copy, all five are
                // overwritten and minSize is recomputed. Otherwise the previous minSize is reused
                // and the default text is not measured again.
                if (layoutDirection != textFieldSize.layoutDirection ||
                    density != textFieldSize.density ||
                    fontFamilyResolver != textFieldSize.fontFamilyResolver ||
                    resolvedStyle != textFieldSize.resolvedStyle ||
                    typeface != textFieldSize.typeface
                ) {
                    textFieldSize.layoutDirection = layoutDirection
                    textFieldSize.density = density
                    textFieldSize.fontFamilyResolver = fontFamilyResolver
                    textFieldSize.resolvedStyle = resolvedStyle
                    textFieldSize.typeface = typeface
                    textFieldSize.minSize = computeSizeForDefaultText(resolvedStyle, density, fontFamilyResolver)
                }
                // The measure block is rebuilt only when a different TextFieldSize instance
                // appears. Because the holder is changed in place, the existing mode 2 block still
                // reads the latest minSize at measure time.
                val sizeChanged = composer.changedInstance(textFieldSize)
                var measureBlock = composer.rememberedValue()
                if (sizeChanged || measureBlock === Composer.Empty) {
                    measureBlock = LambdaDispatcher(textFieldSize, 2)
                    composer.updateRememberedValue(measureBlock)
                }
                val sizedModifier = Modifier.layout(measureBlock as MeasureScope.(Measurable, Constraints) -> MeasureResult)
                composer.endReplaceableGroup()
                return sizedModifier
            }
            2 -> {
                // Mode 2: the measure block built by mode 1. p1 is the measure scope, p2 the child
                // and p3 the incoming constraints.
                val textFieldSize = owner as TextFieldSize
                val measureScope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                val minSize = textFieldSize.minSize
                // The child's minimum size is raised to minSize but kept inside the incoming
                // range. With a minSize width of 120, constraints of 0..100 give a minWidth of
                // 100, and constraints of 150..300 keep 150.
                val placeable = measurable.measure(
                    constraints.copy(
                        minWidth = minSize.width.coerceIn(constraints.minWidth, constraints.maxWidth),
                        minHeight = minSize.height.coerceIn(constraints.minHeight, constraints.maxHeight),
                    ),
                )
                // The layout takes exactly the child's measured size with no alignment lines, and
                // placement is handed to LayoutPlacer mode 5.
                return measureScope.layout(
                    placeable.width,
                    placeable.height,
                    emptyMap(),
                    LayoutPlacer(placeable, 5) as Placeable.PlacementScope.() -> Unit,
                )
            }
            // Modes 3 and 4 only cast the arguments, forward them and return the result as it is.
            3 -> return MutexImpl.c(owner as MutexImpl, p1 as SelectInstance<*>, p2, p3)
            4 -> return SemaphoreAndMutexImpl.a(owner as SemaphoreAndMutexImpl, p1 as Throwable, p2 as Unit, p3 as CoroutineContext)
            5 -> {
                // Mode 5: p1 and p2 are the requested selection bounds, and p3 is
                // relativeToOriginalText. When p3 is false, each bound is first passed through
                // node.u.p.
                val node = owner as q4.o
                var start = p1 as Int
                var end = p2 as Int
                val relativeToOriginalText = p3 as Boolean
                if (!relativeToOriginalText) {
                    start = node.u.p(start)
                }
                if (!relativeToOriginalText) {
                    end = node.u.p(end)
                }
                var handled = true
                // Returns false without any change when node.t is false or when the requested
                // range equals the current selection.
                if (node.t) {
                    val currentSelection = node.r.selection
                    if (start != currentSelection.start || end != currentSelection.end) {
                        // Bounds are checked on the smaller and the larger end, so reversed ranges
                        // are allowed. With a text length of 5, (4, 1) passes and (2, 7) fails
                        // because 7 > 5.
                        if (Math.min(start, end) >= 0 && Math.max(start, end) <= node.r.annotatedString.text.length) {
                            // A non-empty range given in converted offsets calls node.v.h(true).
                            // An empty range, or one relative to the original text, calls
                            // node.v.t(false) and sets HandleState.None instead.
                            if (!relativeToOriginalText && start != end) {
                                node.v.h(true)
                            } else {
                                node.v.t(false)
                                node.v.q(HandleState.None)
                            }
                            // The new value keeps the current annotated text, replaces only the
                            // selection range, uses a null composition, and is passed to the
                            // callback read from node.s.v.
                            val onValueChange = node.s.v
                            val text = node.r.annotatedString
                            val range = TextRange(start, end)
                            onValueChange.invoke(TextFieldValue(text, range, null))
                        } else {
                            // An out-of-range request resets the same state as the empty-range
                            // case before returning false.
                            node.v.t(false)
                            node.v.q(HandleState.None)
                            handled = false
                        }
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                return handled
            }
            6 -> {
                // Mode 6: p1 and p2 are the bounds. p3 (isLeading) chooses which of node.q's
                // values is checked and whether node.q.k or node.q.j receives the new range.
                val node = owner as q4.b1_2
                val start2 = p1 as Int
                val end2 = p2 as Int
                val isLeading = p3 as Boolean
                val spanned = if (isLeading) node.q.a.c() else node.q.d()
                val currentSelection = spanned.d
                var mutated = true
                // Unlike mode 5, the result stays true when node.t holds and the range is in
                // bounds, even if the range equals the current selection; only the write is
                // skipped then. For spanned text of length 3, (0, 3) gives true and (0, 4) gives
                // false.
                if (node.t && Math.min(start2, end2) >= 0 && Math.max(start2, end2) <= spanned.c.length) {
                    if (start2 != currentSelection.start || end2 != currentSelection.end) {
                        val result3 = TextRange(start2, end2)
                        // Selection is passed to node.s.w only for a non-empty range when
                        // isLeading is false; every other case passes None.
                        if (!isLeading && start2 != end2) {
                            node.s.w(r4.z_2.Selection)
                        } else {
                            node.s.w(r4.z_2.None)
                        }
                        if (isLeading) {
                            node.q.k(result3)
                        } else {
                            node.q.j(result3)
                        }
                    }
                } else {
                    mutated = false
                }
                return mutated
            }
            7 -> {
                // Mode 7: the composable body for the captured image list. p1 is ignored, p2 is
                // the composer and p3 is the changed-flags int.
                val state = owner as CapturedImagesState
                val composer = p2 as Composer
                val changed = p3 as Int
                // With changed set to 0x10 the first argument is false, so the body runs only if
                // the composer is not skipping. With 0x11 or 0 the first argument is true.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // One image is emitted per URL in list order. The remembered slots inside are
                    // used in sequence on each pass, so each URL's two callbacks take their own
                    // pair of slots.
                    for (imageUrl in state.imageUrls) {
                        val context = composer.consume(LocalContext)
                        val builder = re.d_2(context)
                        builder.c = imageUrl
                        re.i.a(builder, 300)
                        val request = builder.a()
                        // The content description comes from the captured_image string resource
                        // and is the same for every image.
                        val contentDescription = ii.t1_2.z(R.string.captured_image, composer)
                        val contentScale = o6.p_2.a
                        val imageModifier = x3.c_2.C(
                            v5.g_2.b(androidx.compose.foundation.layout.b_2.m(Modifier, 96), f4.e_2.a(14)),
                            4,
                        )
                        // Each callback is keyed on the URL on its own, which is why
                        // changed(imageUrl) is called twice. Mode 6 and mode 7 callbacks are
                        // rebuilt only when the URL at that position changes.
                        val urlChanged = composer.changed(imageUrl)
                        var firstCallback = composer.rememberedValue()
                        if (urlChanged || firstCallback === Composer.Empty) {
                            firstCallback = ImageUrlCallback(imageUrl, 6)
                            composer.updateRememberedValue(firstCallback)
                        }
                        val urlChangedAgain = composer.changed(imageUrl)
                        var secondCallback = composer.rememberedValue()
                        if (urlChangedAgain || secondCallback === Composer.Empty) {
                            secondCallback = ImageUrlCallback(imageUrl, 7)
                            composer.updateRememberedValue(secondCallback)
                        }
                        ee.g_2.c(
                            request,
                            contentDescription,
                            imageModifier,
                            null,
                            null,
                            firstCallback as Function1<*, *>,
                            secondCallback as Function1<*, *>,
                            contentScale,
                            composer,
                            0,
                            6,
                            31352,
                        )
                    }
                } else {
                    // When skipping, the composer jumps past the whole body, including every
                    // image.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                // Mode 8: the owner is a u4.n0_2, p1 is the modifier to extend and p2 is the
                // composer; p3 is ignored.
                val manager = owner as u4.n0_2
                val modifierArg = p1 as Modifier
                val composer = p2 as Composer
                composer.startReplaceableGroup(1980580247)
                val density = composer.consume(LocalDensity)
                var __init = composer.rememberedValue()
                // The IntSize state starts at Zero and is created only once. Both lambdas below
                // receive this same state object, so they share one stored size.
                if (__init === Composer.Empty) {
                    __init = mutableStateOf(IntSize.Zero)
                    composer.updateRememberedValue(__init)
                }
                val overlaySizeState = __init as MutableState<*>
                val managerChanged = composer.changedInstance(manager)
                var centerLambda = composer.rememberedValue()
                // The center lambda is rebuilt when a different owner instance arrives, while the
                // size lambda below depends only on density.
                if (managerChanged || centerLambda === Composer.Empty) {
                    centerLambda = nm.j(18, manager, overlaySizeState)
                    composer.updateRememberedValue(centerLambda)
                }
                val magnifierCenter = centerLambda as Function0<*>
                val densityChanged = composer.changed(density)
                var sizeLambda = composer.rememberedValue()
                if (densityChanged || sizeLambda === Composer.Empty) {
                    sizeLambda = u4.q0_2(density, overlaySizeState, 0)
                    composer.updateRememberedValue(sizeLambda)
                }
                val onSizeChanged = sizeLambda as Function1<*, *>
                // Returns the incoming modifier with a composed element built from both lambdas by
                // ComponentCallback mode 11. The replaceable group is closed before the return.
                val allLambda = modifierArg.composed(
                    factory = ComponentCallback(11, magnifierCenter, onSizeChanged) as @Composable Modifier.() -> Modifier,
                )
                composer.endReplaceableGroup()
                return allLambda
            }
            9 -> {
                // Mode 9: renames the device through its request manager. p1 is the new name, p2
                // the success callback and p3 the error callback, which takes a message.
                val viewModel = owner as DeviceViewModel
                val newName = p1 as String
                val onSuccess = p2 as Function0<*>
                val onError = p3 as (String) -> Any?
                try {
                    // ViewActionTask mode 8 gets the success callback and the name, and
                    // ErrorCallbackAdapter mode 2 wraps the same onError.
                    viewModel.deviceClient.getRequestManager().setDeviceName(
                        newName,
                        ViewActionTask(viewModel, onSuccess, newName, 8),
                        ErrorCallbackAdapter(2, onError),
                    )
                } catch (e: Exception) {
                    // Only exceptions thrown while making the call are caught. They reach onError
                    // with their message, or "Unknown error" when the message is null.
                    onError.invoke(e.message ?: "Unknown error")
                }
                return Unit
            }
            10 -> {
                // Mode 10: the arguments come in the same order as mode 9, but the rename runs on
                // the view model's scope with no try/catch here.
                val viewModel = owner as PelvoRoViewModel
                val newName = p1 as String
                val onSuccess = p2 as Function0<*>
                val onError = p3 as Function1<*, *>
                viewModel.viewModelScope.launch(
                    block = RenamePelvoRoAction(viewModel, onError, newName, onSuccess, null),
                )
                return Unit
            }
            11 -> {
                // Mode 11: p1 is the audio file and p2 its duration in ms; p3 is ignored. The log
                // line is written before the save job is launched.
                val viewModel = owner as RecordingViewModel
                val audioFile = p1 as File
                val durationMs = p2 as Long
                SharedState.log(
                    "AudioFocus 超时自动保存: file=${audioFile.absolutePath}, duration=$durationMs",
                )
                viewModel.viewModelScope.launch(
                    block = SaveTimeoutAudioJob(audioFile, durationMs, viewModel, null),
                )
                return Unit
            }
            else -> {
                // The fallback for every other mode, including negative ones: the child is
                // measured with the constraints unchanged and the layout takes its size.
                val node = owner as z4.d6_2
                val measureScope = p1 as MeasureScope
                val placeable = (p2 as Measurable).measure(p3 as Constraints)
                val linePosition = if (Dp.Unspecified == Dp.Unspecified) {
                    // Half the measured width when node.l is Vertical, otherwise half the height.
                    // For example, a 41-pixel-high placeable that is not vertical gives 20,
                    // because integer division rounds down.
                    if (node.l == Orientation.Vertical) placeable.width / 2 else placeable.height / 2
                } else {
                    with(measureScope) { Dp.Unspecified.roundToPx() }
                }
                // That position is exported as the z4.c6_2.f alignment line, and placement is
                // handed to LayoutPlacer mode 15.
                return measureScope.layout(
                    placeable.width,
                    placeable.height,
                    mapOf<AlignmentLine, Int>(z4.c6_2.f to linePosition),
                    LayoutPlacer(placeable, 15) as Placeable.PlacementScope.() -> Unit,
                )
            }
        }
    }
}
