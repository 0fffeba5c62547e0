/*
 * Implements a zero-argument function whose body is chosen at construction by caseIndex, so one
 * class can stand for many small callbacks that each capture two values, target and arg. invoke
 * branches on caseIndex and casts target and arg to the types that branch expects, so a mismatch
 * between the index and the captured values shows up as a ClassCastException only when invoked.
 * Most branches act for their side effects and return Unit, while others return a computed value
 * such as a name map, an Int, a Float, an Offset or a Boolean. The class keeps no state of its own
 * between calls beyond the three final fields. The secondary constructor always selects branch 16.
 */
package app.dispatch7

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.request.AttachmentInfo
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.detail.DetailReferenceAction
import ai.eltano.ui.detail.PlaybackController
import ai.eltano.ui.detail.PlaybackState
import ai.eltano.ui.detail.components.DetailLoadingLambda
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.cardlist.InputPanelViewModel
import app.cardlist.UploadViewModel
import app.pelvoro.PelvoRoController
import app.pelvoro.UnbindCaseAction
import app.device.DeviceUiState
import app.device.DeviceViewModel
import app.trace.Breadcrumb
import app.upload.UploadProgress
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

/** Runs one of several small callbacks, chosen by [caseIndex], on the captured [target] and [arg]. */
class DispatchLambda(
    @JvmField val caseIndex: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : () -> Any? {
    /**
     * Fixes caseIndex to 16, the branch that trims a back stack at popUpTo; flag is neither stored
     * nor read.
     */
    constructor(state: tb.k_2, popUpTo: androidx.navigation.NavBackStackEntry, flag: Boolean) : this(16, state, popUpTo)

    /**
     * Any caseIndex not listed below, negative or above 26, runs the else branch.
     */
    override operator fun invoke(): Any? =
        when (caseIndex) {
            // Builds a map from each alternative JSON name to the index of the element that
            // declares it. Only names from a single JsonNames annotation are collected, and a name
            // used twice throws. For example, element 0 with names a and b, then element 1 with b,
            // throws on b.
            0 -> {
                val descriptor = target as SerialDescriptor
                val json = arg as Json
                val names = LinkedHashMap<String, Int>()
                nm.k_2.h(descriptor, json)
                val elementsCount = descriptor.elementsCount
                for (elementIndex in 0 until elementsCount) {
                    val annotations = descriptor.getElementAnnotations(elementIndex).filterIsInstance<JsonNames>()
                    // An element with no JsonNames annotation, or with more than one, contributes
                    // nothing.
                    val jsonNames = if (annotations.size == 1) annotations[0] else null
                    if (jsonNames != null) {
                        for (name in jsonNames.names) {
                            val entity = if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"
                            // This also throws when one annotation lists the same name twice, and
                            // the message then names the same element on both sides. The earlier
                            // element is found through the index stored in the map.
                            if (names.containsKey(name)) {
                                throw hm.e_2(
                                    "The suggested name '$name' for $entity ${descriptor.getElementName(elementIndex)}" +
                                        " is already one of the names for $entity " +
                                        "${descriptor.getElementName((names.getValue(name) as Number).toInt())}" +
                                        " in $descriptor",
                                )
                            }
                            // Only the alternative names are entered; the element's own declared
                            // name is not added to this map.
                            names[name] = elementIndex
                        }
                    }
                }
                // When nothing was collected, the call returns emptyMap() instead of the empty
                // LinkedHashMap.
                if (names.isEmpty()) emptyMap<String, Int>() else names
            }

            1 -> {
                val node = target as p3.m_2
                val owner = arg as q6.g0_2
                node.w = node.r.a(owner.a.f(), owner.layoutDirection, owner)
                Unit
            }

            // The result goes into the shared ObjectRef, so the code that created this callback
            // reads it after invoke returns.
            2 -> {
                (target as Ref.ObjectRef<Any?>).element = q6.l_2.h(arg as p3.j0_2, o6.m1_2.a)
                Unit
            }

            // Prepares a case unbind. expectingDisconnect is always set, but the unbind job starts
            // only if the controller is not already unbinding.
            3 -> {
                val viewModel = target as CaseScanViewModel
                val controller = arg as PelvoRoController
                ts.c_2.a.b("[CaseScan] prepareForUnbind: 仅设置 expectingDisconnect，保留绑定态直到解绑完成")
                viewModel.expectingDisconnect = true
                // This reference is handed to UnbindCaseAction so the launched job can call
                // cancelPendingUnbind on this view model. It is built even when the guard below
                // skips the launch.
                val cancelPendingUnbind =
                    DetailReferenceAction(
                        0,
                        viewModel,
                        CaseScanViewModel::class.java,
                        "cancelPendingUnbind",
                        "cancelPendingUnbind()V",
                        0,
                        10,
                    )
                val uiState = controller.uiState
                // isUnbinding is set to true before the launch, so a repeated request finds it
                // true and only sets expectingDisconnect again.
                if (!uiState.value.isUnbinding) {
                    // The mode is read once, so the breadcrumb and the launched action both get
                    // the same value even if the BLE link changes meanwhile.
                    val connectionMode = if (controller.bleClient.isConnected()) "ble_connected" else "remote_only"
                    controller.monitorClient.addBreadcrumb(
                        Breadcrumb(
                            "bluetooth.case_device",
                            "unbind_requested",
                            mapOf("connection_mode" to connectionMode),
                        ),
                    )
                    uiState.update { it.copy(isUnbinding = true) }
                    // The job belongs to the controller's viewModelScope, so its lifetime follows
                    // the controller, not the scan view model.
                    controller.viewModelScope.launch(
                        block = UnbindCaseAction(controller, cancelPendingUnbind, connectionMode, null),
                    )
                }
                Unit
            }

            // cleanup runs before the callback, so the callback sees an already cleaned view
            // model.
            4 -> {
                val viewModel = target as CaseFirmwareViewModel
                val callback = arg as () -> Unit
                viewModel.cleanup()
                callback()
                Unit
            }

            // Same order as branch 4, applied to the scan view model.
            5 -> {
                val viewModel = target as CaseScanViewModel
                val callback = arg as () -> Unit
                viewModel.cleanup()
                callback()
                Unit
            }

            // Returns factor times the current sign and flips the stored sign on every call. With
            // the sign starting at 1 and factor 2, successive calls give 2, then -2, then 2.
            // factor is 1 only when node.n is true and the looked-up value's a() also returns
            // true.
            6 -> {
                val node = target as q4.r0_2
                val sign = arg as Ref.IntRef
                node.t.d()
                val factor = if (node.n && (q6.l_2.h(node, r6.h1_2.t) as r6.t1_2).a()) 1 else 2
                val current = sign.element
                sign.element = current * -1
                factor * current
            }

            7 -> {
                val state = target as r4.t_2
                val node = arg as q4.b1_2
                // The call happens only while state.d is false and node.z.n is true; otherwise
                // nothing is done.
                if (!state.d) {
                    val modifierNode = node.z
                    if (modifierNode.n) {
                        w5.a0_2.h1(modifierNode.v)
                    }
                }
                Unit
            }

            // Replaces line feeds and carriage returns in the field text and returns a new value
            // with the mapped selection and composition. If nothing was replaced, it returns null.
            // For example, "a\nb" becomes "a b", with one replacement recorded at offsets 1 to 2.
            8 -> {
                val fieldState = target as q4.m1_2
                val text = fieldState.a.c()
                val value = fieldState.d.value as q4.k0_2
                val offsetMapping = d5.q0_2(1, 0.toByte())
                val builder = StringBuilder()
                var changed = false
                var index = 0
                // The loop steps by code point, so surrogate pairs are copied whole instead of
                // being split.
                while (index < text.c.length) {
                    val codePoint = Character.codePointAt(text, index)
                    // Line feeds become spaces, carriage returns become zero-width no-break spaces.
                    val replacement =
                        when (codePoint) {
                            10 -> 32
                            13 -> 65279
                            else -> codePoint
                        }
                    val charCount = Character.charCount(codePoint)
                    if (replacement != codePoint) {
                        // The replaced span is recorded in output coordinates before appending.
                        // Because LF, CR and both replacements are each one char, the source and
                        // target lengths are both 1 and later offsets do not shift.
                        offsetMapping.p(builder.length, builder.length + charCount, Character.charCount(replacement))
                        changed = true
                    }
                    builder.appendCodePoint(replacement)
                    index += charCount
                }
                val sanitized = builder.toString()
                // When nothing changed, the original text object is kept, so the identity check
                // below separates the two cases.
                val sequence: CharSequence = if (changed) sanitized else text
                var result: Any? = null
                if (sequence !== text) {
                    // The selection is carried through offsetMapping so it points at the same
                    // characters in the sanitized text.
                    val selection = q4.l0_2.b(text.d, offsetMapping, value)
                    var composition: b7.u0_2? = null
                    val oldComposition = text.e
                    // A composition is carried over only when the old text had one; otherwise it
                    // stays null.
                    if (oldComposition != null) {
                        composition = b7.u0_2(q4.l0_2.b(oldComposition.a, offsetMapping, value))
                    }
                    result = q4.k1_2(p4.b_2(sequence, selection, composition), offsetMapping)
                }
                result
            }

            // Finds the first group in slot-table order whose node, or one of whose slots, is the
            // key itself or a wrapper whose a field is the key. It then returns that location's
            // ancestor path followed by composition.I(), or an empty path when there is no match.
            9 -> {
                val inspector = target as q5.d_2
                val key = arg
                val composition = inspector.a
                val slotTable = composition.c
                val reader = slotTable.d()
                var location: q5.i? = null
                // The reader is closed in finally, so an exception during the search still
                // releases it.
                try {
                    var group = 0
                    search@ while (group < slotTable.b) {
                        // A group's node is checked before its slots, so a match on the node is
                        // recorded with a null slot index.
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === key || (node as? d5.c2_2)?.a === key) {
                                location = q5.i(group, null)
                                break@search
                            }
                        }
                        val groups = reader.b
                        val slotStart = d5.k2_2.c(groups, group)
                        val nextGroup = group + 1
                        // The slot count is the next group's stored start minus this group's
                        // start. When nextGroup is not below reader.c, reader.e serves as the end
                        // bound instead.
                        val slotCount = (if (nextGroup < reader.c) groups[nextGroup * 5 + 4] else reader.e) - slotStart
                        for (slot in 0 until slotCount) {
                            val slotValue = reader.h(group, slot)
                            if (slotValue === key || (slotValue as? d5.c2_2)?.a === key) {
                                location = q5.i(group, slot)
                                break@search
                            }
                        }
                        // Groups are visited in ascending index order, so the first match in table
                        // order wins.
                        group = nextGroup
                    }
                } finally {
                    reader.c()
                }
                val found = location
                val path =
                    if (found != null) {
                        // A second reader is opened for the ancestor walk and closed in its own
                        // finally block, the same way as the search reader.
                        val snapshot = slotTable.d()
                        val ancestors =
                            try {
                                jd.f_2.J(snapshot, found.a, found.b)
                            } finally {
                                snapshot.c()
                            }
                        ancestors + composition.I()
                    } else {
                        emptyList()
                    }
                q5.a_2(path)
            }

            10 -> {
                val speaker = target as SpeakerListItem
                (arg as MutableState<SpeakerListItem?>).value = speaker
                Unit
            }

            11 -> {
                (target as (String) -> Unit).invoke((arg as CardItem).id)
                Unit
            }

            // The trigger fires only when the offset is strictly greater than 150, so exactly 150
            // does nothing. The offset is reset to 0 in both cases, so the next drag starts from
            // zero.
            12 -> {
                val onTrigger = target as () -> Unit
                val dragOffset = arg as d5.f1_2
                if (dragOffset.f() > 150.0f) {
                    onTrigger()
                }
                dragOffset.g(0.0f)
                Unit
            }

            // Returns true only when the call's result is strictly positive.
            13 -> {
                (target as x3.b2_2).a(arg as n7.c_2) > 0
            }

            14 -> {
                (target as t1.f_2).c = arg as () -> Unit
                Unit
            }

            15 -> {
                (target as t1.h_2).d = arg as (Any?, Any?) -> Unit
                Unit
            }

            // Keeps the entries that come before popUpTo and drops popUpTo and everything after
            // it. For example, [A, B, C] with popUpTo B leaves [A]. If popUpTo is absent, every
            // entry is kept.
            16 -> {
                val state = target as tb.k_2
                val popUpTo = arg as androidx.navigation.NavBackStackEntry
                // Holding state.a across the read and the write keeps another holder of the same
                // lock from changing the back stack between them.
                synchronized(state.a) {
                    val backStack = state.b
                    val remaining = ArrayList<androidx.navigation.NavBackStackEntry>()
                    for (entry in backStack.value) {
                        // Entries are compared with ==, so the first entry equal to popUpTo ends
                        // the copy.
                        if (entry == popUpTo) {
                            break
                        }
                        remaining.add(entry)
                    }
                    backStack.value = remaining
                }
                Unit
            }

            17 -> {
                val t = target as (AttachmentInfo) -> Unit
                val attachment = arg as AttachmentInfo
                t.invoke(attachment)
                Unit
            }

            // Computes a point at the vertical middle of the line that holds the dragged handle,
            // with x clamped to that line's horizontal bounds. Whenever a needed value is null,
            // the text is empty or the distance test fails, the packed NaN default is returned.
            18 -> {
                val manager = target as u4.n0_2
                val containerSize = ((arg as MutableState<*>).value as n7.l_2).a
                // Two packed NaN floats: no position.
                var center = 9205357640488583168L
                val dragPosition = manager.i()
                if (dragPosition != null) {
                    val position = dragPosition.a
                    val text = manager.m()
                    if (text != null && text.b.length != 0) {
                        val handle = manager.q.value as g4.w0_2?
                        val handleKind = if (handle == null) -1 else u4.p0_2.`$SwitchMap$g4$w0_2`[handle.ordinal]
                        if (handleKind != -1) {
                            val handleOffset =
                                if (handleKind != 1 && handleKind != 2) {
                                    if (handleKind != 3) {
                                        throw NoWhenBranchMatchedException()
                                    }
                                    // Kinds 1 and 2 read the upper 32 bits and kind 3 the lower 32
                                    // bits; any other kind throws NoWhenBranchMatchedException.
                                    // For example, a packed value of (5 shl 32) or 9 gives 5 for
                                    // kinds 1 and 2 and 9 for kind 3.
                                    manager.n().b and 0xffffffffL
                                } else {
                                    manager.n().b shr 32
                                }
                            val offset = handleOffset.toInt()
                            val layoutState = manager.d
                            if (layoutState != null) {
                                val layoutResult = layoutState.d()
                                if (layoutResult != null) {
                                    val currentState = manager.d
                                    if (currentState != null) {
                                        val annotatedText = currentState.a.a
                                        if (annotatedText != null) {
                                            val textOffset =
                                                manager.b.s(offset).coerceIn(0, annotatedText.b.length)
                                            // x is the float stored in the upper 32 bits of the
                                            // packed position.
                                            val x = Float.fromBits((layoutResult.d(position) shr 32).toInt())
                                            val layout = layoutResult.a
                                            val paragraph = layout.b
                                            val line = paragraph.d(textOffset)
                                            val lineLeft = layout.e(line)
                                            val lineRight = layout.f(line)
                                            // Using min and max lets the clamp work whichever of
                                            // the two line bounds is larger.
                                            val clampedX = x.coerceIn(min(lineLeft, lineRight), max(lineLeft, lineRight))
                                            // The position is kept when n7.l_2.c(containerSize,
                                            // 0L) holds, or when x lies within half of the upper
                                            // 32 bits of containerSize from clampedX. For example,
                                            // with an upper half of 100 the limit is 50, so x 180
                                            // on a line from 0 to 120 gives a gap of 60, and the
                                            // default stays.
                                            if (n7.l_2.c(containerSize, 0L) ||
                                                !(abs(x - clampedX) > (containerSize shr 32).toInt() / 2)
                                            ) {
                                                val top = paragraph.f(line)
                                                // The midpoint of paragraph.f(line) and
                                                // paragraph.b(line); for example, 20 and 40 give 30.
                                                val centerY = (paragraph.b(line) - top) / 2 + top
                                                // Packs x into the upper 32 bits and y into the
                                                // lower 32 bits, the layout Offset's Long
                                                // constructor reads.
                                                center = (clampedX.toRawBits().toLong() shl 32) or
                                                    (centerY.toRawBits().toLong() and 0xffffffffL)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                androidx.compose.ui.geometry.Offset(center)
            }

            19 -> {
                (target as ub.n_2).e(arg as androidx.navigation.NavBackStackEntry, false)
                Unit
            }

            20 -> {
                val navController = target as androidx.navigation.NavController
                val viewModel = arg as DeviceViewModel
                navController.e()
                viewModel.reset()
                Unit
            }

            21 -> {
                val navController = target as androidx.navigation.NavController
                val deviceState = (arg as State<DeviceUiState>).value
                // The route depends only on whether a device is connected when the callback runs.
                androidx.navigation.NavController.d(if (deviceState.connectedDevice != null) "eltano_device" else "eltano_scan", navController)
                Unit
            }

            // Returns a progress fraction. Real upload progress wins when present, so a percent of
            // 45 gives 0.45. Otherwise each status maps to a fixed step.
            22 -> {
                val uploadProgress = target as UploadProgress?
                val queue = arg as CreateCardQueue
                if (uploadProgress != null) {
                    uploadProgress.percent / 100.0f
                } else {
                    when (queue.status) {
                        // syncProgress is clamped to 0 through 1, and null counts as 0, so 1.3
                        // gives 1.0.
                        UploadStatus.DEVICE_SYNCING -> (queue.syncProgress ?: 0.0f).coerceIn(0.0f, 1.0f)
                        UploadStatus.IDLE,
                        UploadStatus.TRANSFORM,
                        UploadStatus.WAITING_QUOTA,
                        UploadStatus.FAILED,
                        -> 0.0f
                        UploadStatus.PENDING -> 0.1f
                        UploadStatus.UPLOADING_IMAGES, UploadStatus.WAITING_NETWORK -> 0.2f
                        UploadStatus.UPLOADING_AUDIO -> 0.4f
                        UploadStatus.CREATING_CARD -> 0.5f
                        UploadStatus.ASR_PROCESSING -> 0.7f
                        UploadStatus.LLM_PROCESSING -> 0.95f
                        UploadStatus.COMPLETED -> 1.0f
                    }
                }
            }

            // Dismisses by id while the value is still available, then clears the state, which is
            // cleared even if it was already null.
            23 -> {
                val pendingQueue = target as MutableState<CreateCardQueue?>
                val uploadViewModel = arg as UploadViewModel
                val value = pendingQueue.value
                if (value != null) {
                    uploadViewModel.dismissQueue(value.id)
                }
                pendingQueue.value = null
                Unit
            }

            24 -> {
                val keyboardController = target as r6.i2_2?
                val inputViewModel = arg as InputPanelViewModel
                // Without a keyboard controller, only the panel is hidden.
                if (keyboardController != null) {
                    (keyboardController as r6.i1_2).a()
                }
                inputViewModel.setVisible(false)
                Unit
            }

            25 -> {
                val playback = target as PlaybackController
                // Toggles based on the playback state read at call time, so a stale state would
                // invert the action.
                if ((arg as State<PlaybackState>).value.isPlaying) {
                    playback.pause()
                } else {
                    playback.play(null)
                }
                Unit
            }

            26 -> {
                val sheetState = target as androidx.compose.material3.SheetState
                val scope = arg as CoroutineScope
                // Launches the DetailLoadingLambda job only when the sheet's check accepts
                // PartiallyExpanded. The branch returns true in both cases.
                if ((sheetState.d.d as (Any?) -> Any?).invoke(androidx.compose.material3.SheetValue.PartiallyExpanded) as Boolean) {
                    scope.launch(block = DetailLoadingLambda(sheetState, null, 18))
                }
                true
            }

            else -> {
                // Runs for any unlisted caseIndex. When item equals holder.a by ==, nothing
                // happens. Otherwise it calls hl.u_2.q0 and, if holder.c is present, calls s on
                // its a field when that is not null.
                val item = target as z4.i6_2
                val holder = arg as z4.l2_2
                if (item != holder.a) {
                    hl.u_2.q0(holder.b, y0.d_2(item, 8))
                    val scope = holder.c
                    if (scope != null) {
                        scope.a?.s(scope, null)
                    }
                }
                Unit
            }
        }
}
