/*
 * Bundles many unrelated callback and helper roles into one class: the constructor picks an
 * integer kind and fills target with the object that kind works on. Later methods cast target to
 * the type they expect, so a method called on a wrapper built for another kind fails with a
 * ClassCastException. Camera captures flow through decodeImage, which sends each frame to
 * convertYuvToJpeg or fixJpegMetadata and closes the image either way. Other roles are future
 * callbacks that complete a TaskConfig, a binder call built from RequestParams, a Compose
 * text-field decoration, a depth-sorted node set and decay-based fling approach.
 */
package app.cache

import ai.eltano.R
import ai.eltano.cache.PendingTodoMutation
import ai.eltano.server.model.TodoInfo
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.util.Size
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.Magnifier
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import animation.AnimationStates
import animation.DecaySpec
import animation.FailureResult
import animation.FloatSpec
import animation.FloatSpring
import animation.VectorValues
import app.dispatch2.ImagePacket
import app.dispatch2.PendingAction
import app.dispatch6.ArrayUtils
import app.speaker.SpeakerLambda
import app.util3.AsyncTransform
import app.util3.FutureResultCallback
import app.util3.FutureUtils
import app.util3.ObjectWrapper
import app.util3.ViewLambda
import async.AppContextHolder
import boxlayout.BoxMeasure
import cachestore.CacheKey
import cachestore.CacheStore
import cachestore.CachedValue
import camerafix.QuirkCollection
import cameracore.CameraImage
import cameracore.ExifBuildException
import clientcalls.ApiClient
import clientcalls.TaskResultBinder
import codec.CodecFailedException
import coil.compose.AsyncImagePainter
import collection.DetailRefreshLambda
import collectionutil.RuntimeHelpers
import com.google.android.gms.internal.measurement.z3_2
import com.google.common.util.concurrent.ListenableFuture
import devicequirks.DeviceQuirkRegistry
import executor.TaskConfig
import executor.Tasklet
import exif.CardTaskContinuation
import functions.ValueFunction
import gestures.ApproachContinuation
import gestures.DecayAnimator
import gestures.FlingApproach
import graphics.ColorKt
import grouping.EntryComparators
import grouping.GroupKey
import imagecapture.JpegInput
import app.drawable.DrawableCallback
import imageutil.BindTagContinuation
import imageutil.CollectionsKt
import intutil.IntOps
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.nio.Buffer
import java.util.AbstractMap
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import lambdas.ComposableLambda
import layoututil.ContentInvoker
import managedvalues.ScopedValueStore
import managedvalues.ValueStoreHolder
import ui.sheet.state.TextKt
import messaging.AckOptions
import remotecall.CreateCardShareContinuation
import remoteservice.RemoteClient
import remoteservice.ServiceProxy
import requests.RequestParams
import resources.StringResources
import runtime.ComposeHelper
import runtime.Composer
import runtimeutil.RuntimeChecks
import scrolling.ScrollingScope
import textinput.DecorationBox
import textinput.TextInputState
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import uinode.NodeDepthComparator
import uinode.NodeTreeSet
import uinode.NodeUpdaters
import uinode.UiNode
import uiutil.UiChecks
import androidx.compose.foundation.layout.fillMaxSize

class DispatchWrapper :
    FailureResult,
    DrawableCallback,
    FutureResultCallback,
    ValueStoreHolder,
    CreateCardShareContinuation,
    DecorationBox,
    FlingApproach,
    AsyncTransform,
    Tasklet {

    /**
     * Chooses the role: onFailure, onSuccess, get and toString branch on it, and the constructors
     * use it to decide what target holds.
     */
    val kind: Int

    /**
     * The per-kind subject that nearly every method casts before use; it stays null for the (kind,
     * ignored) constructor and for kind 20.
     */
    var target: Any? = null

    /**
     * Leaves target null, so only methods that do not read target, or that branch on kind before
     * reading it, are usable on this instance.
     */
    constructor(kind: Int, ignored: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 23 keeps only the request parameters, which accept later writes into the outgoing
     * parcel.
     */
    constructor(client: ApiClient, params: RequestParams) {
        kind = 23
        target = params
    }

    /**
     * Kind 16 stores the JPEG-metadata quirk inside an ObjectWrapper, the shape fixJpegMetadata
     * expects; any other kind stores the torch quirk that shouldUseFlashTorch reads, and that
     * quirk may be null.
     */
    constructor(quirks: QuirkCollection, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                val wrapper = ObjectWrapper()
                wrapper.target = quirks.get(IncorrectJpegMetadataQuirk::class.java)
                target = wrapper
            }
            else -> target = quirks.get(TorchFlashRequiredFor3aUpdateQuirk::class.java)
        }
    }

    /**
     * Kinds 2 and 3 and the fallback look up device quirks, 7 gets a concurrent map, and 14 gets
     * the depth-ordered set used by addNode, removeNode and toString.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> target = DeviceQuirkRegistry.all.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            3 -> {
                val quirk = DeviceQuirkRegistry.all.get(ExtraCroppingQuirk::class.java)
                target = quirk
            }
            7 -> target = ConcurrentHashMap<Any, Any>(16)
            14 -> target = NodeTreeSet(NodeDepthComparator.instance)
            17 -> {
                val value = ScopedValueStore()
                target = value
                // A released store is kept without entering; otherwise a second entry is reported
                // through RuntimeChecks.fail before enter runs and the entered flag is set.
                if (!value.released) {
                    if (value.entered) {
                        RuntimeChecks.fail("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    value.enter()
                    value.entered = true
                }
            }
            20 -> target = null
            else -> target = DeviceQuirkRegistry.all.get(SmallDisplaySizeQuirk::class.java)
        }
    }

    /**
     * Kind 5 builds one FloatSpring per entry of drawBlocks, all sharing width and height, so
     * get(index) can return the spring for that index.
     */
    constructor(width: Float, height: Float, drawBlocks: VectorValues) {
        kind = 5
        val springs = Array(drawBlocks.size()) { FloatSpring(width, height, drawBlocks.get(it)) }
        target = springs
    }

    /**
     * Kind 10 fills a DetailRefreshLambda with a copy of the array, so later changes to the
     * caller's array do not reach the list; a null array gives an empty list with capacity 16.
     */
    constructor(array: LongArray?) {
        kind = 10
        val list: DetailRefreshLambda
        if (array != null) {
            val copy = Arrays.copyOf(array, array.size)
            list = DetailRefreshLambda(copy.size)
            val insertAt = list.size
            if (insertAt < 0) {
                RuntimeHelpers.throwIndexOutOfBounds("")
            }
            if (copy.size != 0) {
                val required = copy.size + insertAt
                val content = list.content
                // Grow the backing array by half when the new elements do not fit
                if (content.size < required) {
                    // Example: backing size 4 and required 10 gives max(10, 6) = 10; backing size
                    // 8 and required 9 gives max(9, 12) = 12.
                    val grown = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
                    list.content = grown
                }
                val current = list.content
                val currentSize = list.size
                // When elements already sit at or after insertAt, they are moved right by
                // copy.size to open a gap before the new values are copied in.
                if (insertAt != currentSize) {
                    ArrayUtils.copyInto(copy.size + insertAt, insertAt, currentSize, current, current)
                }
                ArrayUtils.copyInto(insertAt, 0, copy.size, copy, current)
                // The size is raised only after both copies, so the list never reports slots that
                // have not been written.
                list.size += copy.size
            }
        } else {
            list = DetailRefreshLambda(16)
        }
        target = list
    }

    /**
     * Kind 12 keeps the given map as target.
     */
    constructor(map: Map<*, *>) {
        kind = 12
        target = map
        val hashMap = HashMap<GroupKey?, ArrayList<Map.Entry<*, *>>>()
        val arrayList = ArrayList<Map.Entry<*, *>>()
        for (groupKey in map.keys as Set<GroupKey>) {
            val hashMap2 = HashMap<Any?, Map.Entry<*, *>>()
            for (entry in (map[groupKey] as Map<*, *>).entries) {
                val value = entry.value
                val value2 = entry.value
                val key2 = entry.key
                hashMap2[value] = AbstractMap.SimpleImmutableEntry(value2, key2)
            }
            val arrayList2 = ArrayList(hashMap2.values)
            Collections.sort(arrayList2, EntryComparators.comparator)
            hashMap[groupKey] = arrayList2
            arrayList.addAll(arrayList2)
            hashMap[null] = arrayList
        }
        Collections.sort(arrayList, EntryComparators.comparator)
    }

    private fun discardFailure(error: Throwable) {}

    /**
     * Moves the painter into a Loading state whose payload is the drawable passed through the
     * painter's j, or null when no drawable arrived.
     */
    override fun onDrawableReady(drawable: Drawable?) {
        val asyncImagePainter = target as AsyncImagePainter
        asyncImagePainter.k(AsyncImagePainter.State.Loading(drawable?.let(asyncImagePainter::j)))
    }

    /**
     * Sends target's RequestParams to the remote service in one synchronous binder transaction,
     * with a TaskResultBinder over the given TaskSource as the callback.
     */
    override fun accept(obj: Any?, obj2: Any?) {
        val client = obj as RemoteClient
        val taskSource = obj2 as TaskSource
        val callback = TaskResultBinder(taskSource)
        val service = client.getService() as ServiceProxy
        val params = target as RequestParams
        val request = Parcel.obtain()
        request.writeInterfaceToken(service.descriptor)
        request.writeStrongBinder(callback)
        // The 1 marks that a parcelable follows, which the receiving side reads before it unpacks
        // the parameters.
        request.writeInt(1)
        params.writeToParcel(request, 0)
        val reply = Parcel.obtain()
        try {
            service.remote.transact(1, request, reply, 0)
            // Rethrows on this thread any exception the remote side wrote into the reply.
            reply.readException()
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            request.recycle()
            reply.recycle()
        }
    }

    /**
     * Runs the function synchronously and wraps its value in an already-finished future; an
     * exception from the function is thrown directly rather than returned as a failed future.
     */
    override fun apply(obj: Any?): ListenableFuture<Any> {
        val function = target as ValueFunction
        return FutureUtils.immediate(function.apply(obj))
    }

    /**
     * Draws a full-size box that shows a placeholder text while the input is empty, then the
     * supplied inner content.
     */
    override fun Content(content: ComposableLambda, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1201360868)
        // Example: changed = 2 with this wrapper unchanged gives dirty = 18, so (dirty and 0x13)
        // == 18 and false is passed; changed = 0 gives 16 and true is passed. The result chooses
        // between running the body and skipToGroupEnd.
        val dirty = changed or (if (composer.changed(this)) 32 else 16)
        if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
            val fillModifier = androidx.compose.ui.Modifier.fillMaxSize()
            val state = target as TextInputState
            val measurePolicy = BoxMeasure.measurePolicyFor(Alignment.TopStart, false)
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentCompositionLocalMap()
            val modifier = composer.materialize(fillModifier)
            val factory = NodeUpdaters.factory
            composer.startReusableNode()
            // A new node is created on first insertion; on recomposition the existing node is
            // reused and only its properties are updated below.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            ComposeHelper.set(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
            ComposeHelper.set(composer, localMap, NodeUpdaters.setLocals)
            ComposeHelper.setCompositeKeyHash(composer, keyHash, NodeUpdaters.setCompositeKeyHash)
            ComposeHelper.applyUpdate(composer, NodeUpdaters.applyDefaults)
            ComposeHelper.set(composer, modifier, NodeUpdaters.setModifier)

            // Show the placeholder only while nothing has been typed
            if (state.snapshot().text.isEmpty()) {
                composer.startReplaceGroup(-1962024965)
                val str = StringResources.stringResource(R.string.feedback_description_placeholder, composer)
                TextKt.text(str, null, ColorKt.color(4290098613L), z3_2.w(16), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24960, 0, 262122)
            } else {
                composer.startReplaceGroup(-1978927188)
            }
            // Closes whichever replace group was opened in the branch above, so both branches
            // leave the group stack balanced.
            composer.end(false)
            ContentInvoker.invokeAndEnd(6, content, composer, true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // Stores a restart lambda with the same changed flags and content, so this function
            // can be re-run on its own when its inputs are invalidated.
            scopeUpdate.updateBlock = SpeakerLambda(changed, 7, this, content)
        }
    }

    /**
     * Works only on kind 14; an unattached node is reported through UiChecks.fail before the set
     * is touched.
     */
    fun addNode(node: UiNode) {
        if (!node.isAttached()) {
            UiChecks.fail("DepthSortedSet.add called on an unattached node")
        }
        (target as NodeTreeSet).add(node)
    }

    /**
     * Format 35 goes through convertYuvToJpeg, formats 256 and 4101 through fixJpegMetadata, and
     * any other format throws.
     */
    @Throws(Exception::class)
    fun decodeImage(input: Any?): Any? {
        val jpegInput = input as JpegInput
        val packet = jpegInput.packet
        val result: ImagePacket
        try {
            val format = packet.format
            result = when (format) {
                35 -> convertYuvToJpeg(jpegInput)
                256, 4101 -> fixJpegMetadata(jpegInput, format)
                else -> throw IllegalArgumentException("Unexpected format: $format")
            }
        } catch (e: Throwable) {
            (packet.data as CameraImage).close()
            // The camera image is closed before rethrowing, so a failed conversion does not keep
            // the frame open.
            throw e
        }
        (packet.data as CameraImage).close()
        // The image has already been closed at this point; the returned packet holds copied bytes
        // rather than the frame.
        return result
    }

    /**
     * Marking the options as used and reading the entry happen under the store's lock, so code
     * that also synchronizes on the store sees both or neither; a missing entry yields null.
     */
    fun takeCachedValue(): CachedValue? {
        val options = target as AckOptions
        val store = options.cache as CacheStore
        val entry = synchronized(store) {
            options.markUsed(true)
            store.get((options.entryKey as CacheKey).key)
        }
        if (entry != null) {
            return CachedValue(entry)
        }
        return null
    }

    /**
     * Packs width into the high 32 bits and height into the low 32 bits; width 100 and height 48
     * give (100 shl 32) or 48.
     */
    fun getMagnifierSize(): Long {
        val magnifier = target as Magnifier
        val intBitsA = magnifier.width.toLong()
        val intBitsB = magnifier.height.toLong()
        return (intBitsA shl 32) or (intBitsB and 0xFFFFFFFFL)
    }

    /**
     * Kind 5 returns the spring at index; for any other kind every index returns the same target.
     */
    override fun get(index: Int): FloatSpec {
        return when (kind) {
            5 -> (target as Array<FloatSpring>)[index]
            else -> target as FloatSpec
        }
    }

    /**
     * Needs a wrapper whose target is an AutofillManager.
     */
    fun notifyVisibilityChanged(view: View, virtualId: Int, isVisible: Boolean) {
        (target as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
    }

    /**
     * Copies the encoded bytes out of the image's first plane; when the metadata quirk is present
     * it first tries to find where the image data really begins.
     */
    fun fixJpegMetadata(input: JpegInput, format: Int): ImagePacket {
        val packet = input.packet
        val wrapper = target as ObjectWrapper
        val image = packet.data as CameraImage
        val quirk = wrapper.target as IncorrectJpegMetadataQuirk?
        var startIndex = 0
        var bytes: ByteArray
        if (quirk != null) {
            val buffer = image.planes()[0].buffer()
            val capacity = buffer.capacity()
            bytes = ByteArray(capacity)
            (buffer as Buffer).rewind()
            buffer.get(bytes)
            // Both cursors start at 2, just past the first two bytes of the buffer.
            var searchIndex = 2
            var segmentIndex = 2
            while (true) {
                // Skip marker segments up to the start-of-scan marker; otherwise look for the start-of-image marker
                if (segmentIndex + 4 <= capacity && bytes[segmentIndex] == (-1).toByte()) {
                    if (bytes[segmentIndex + 1] != (-38).toByte()) {
                        // Each segment stores a two-byte big-endian length that excludes the
                        // marker; length bytes 0x00 0x10 at index 2 move the cursor to 2 + 16 + 2
                        // = 20.
                        segmentIndex += (((bytes[segmentIndex + 2].toInt() and 0xff) shl 8) or (bytes[segmentIndex + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Reached when the walk runs off the end or lands on a non-marker byte: scans
                    // forward for the start-of-image pair and sets startIndex to its position, or
                    // -1 when none is found.
                    while (true) {
                        val next = searchIndex + 1
                        if (next >= capacity) {
                            startIndex = -1
                            break
                        }
                        if (bytes[searchIndex] == (-1).toByte() && bytes[next] == (-40).toByte()) {
                            startIndex = searchIndex
                            break
                        }
                        searchIndex = next
                    }
                    if (startIndex == -1) {
                        // Nothing was found, so bytes keep the full copy of the buffer.
                        break
                    }
                }
                // Trims to the buffer limit starting at startIndex; when the walk reached the
                // start-of-scan segment, startIndex is still 0 and only the tail beyond the limit
                // is dropped.
                bytes = Arrays.copyOfRange(bytes, startIndex, buffer.limit())
                break
            }
        } else {
            val buffer = image.planes()[0].buffer()
            bytes = ByteArray(buffer.capacity())
            (buffer as Buffer).rewind()
            buffer.get(bytes)
        }
        val exif = packet.exif
        // The Exif data is required here and is passed on unchanged, along with the packet's size,
        // crop and transform.
        Objects.requireNonNull(exif)
        return ImagePacket(bytes, exif, format, packet.size, packet.cropRect, packet.rotationDegrees, packet.sensorToBufferTransform, packet.captureResult)
    }

    /**
     * Works only on kind 14, applies the same attachment rule as addNode, and returns whether the
     * node was present.
     */
    fun removeNode(node: UiNode): Boolean {
        if (!node.isAttached()) {
            UiChecks.fail("DepthSortedSet.remove called on an unattached node")
        }
        return (target as NodeTreeSet).remove(node)
    }

    /**
     * Decay starts at value 0 with the given velocity; the distance argument takes its sign from
     * velocity and its size from offset, so offset -120 with velocity 300 gives 120.
     */
    override fun approach(scope: ScrollingScope, offset: Float, velocity: Float, onAnimationStep: (Float) -> Unit, continuation: ApproachContinuation): Any? {
        val state = AnimationStates.create(0.0f, velocity, 28)
        val abs = Math.abs(offset)
        return DecayAnimator.animateDecay(scope, Math.signum(velocity) * abs, offset, state, target as DecaySpec, onAnimationStep, continuation)
    }

    /**
     * Attaches the completer once; a second call fails the checkState before completer is
     * overwritten, and the returned string is only a label.
     */
    override fun attachCompleter(completer: TaskConfig): Any? {
        val listFuture = target as ViewLambda
        AppContextHolder.checkState("The result can only set once!", listFuture.completer == null)
        listFuture.completer = completer
        return "ListFuture[$this]"
    }

    /**
     * A null quirk means false; otherwise the result depends on whether IntOps.resolve maps
     * quirk.a to something other than 5, and the decision is logged.
     */
    fun shouldUseFlashTorch(): Boolean {
        val quirk = target as TorchFlashRequiredFor3aUpdateQuirk?
        var useTorch = false
        if (quirk != null && IntOps.resolve(quirk.a, 5) != 5) {
            useTorch = true
        }
        StringResources.logDebug("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: $useTorch")
        return useTorch
    }

    /**
     * Kind 13 ignores failures; otherwise a timeout fails the completer and any other error
     * completes it with an empty list.
     */
    override fun onFailure(error: Throwable) {
        when (kind) {
            13 -> {}
            else -> {
                val completer = target as TaskConfig
                if (error is TimeoutException) {
                    completer.setException(error)
                } else {
                    completer.set(Collections.EMPTY_LIST)
                }
            }
        }
    }

    /**
     * Kind 13 runs the pending action; otherwise the result list is copied into a new ArrayList
     * before it completes the completer.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            13 -> (target as PendingAction).run()
            else -> {
                val arrayList = ArrayList(result as List<*>)
                (target as TaskConfig).set(arrayList)
            }
        }
    }

    /**
     * Kind 11 labels the target file, kind 14 shows the node set, and every other kind uses the
     * default object text.
     */
    override fun toString(): String {
        return when (kind) {
            11 -> "Files.asByteSource(" + (target as File?) + ")"
            14 -> (target as NodeTreeSet).toString()
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun applyPendingMutation(status: Int?, info: TodoInfo?, mutation: PendingTodoMutation?): TodoInfo? {
            if (status == null || status != 1 || info == null) {
                return null
            }
            val name = mutation!!.name ?: info.name
            val completed = mutation.completed ?: info.isCompleted
            val children = mutation.children ?: info.children
            return info.copy(name = name, isCompleted = completed, children = children)
        }

        @JvmStatic
        @Throws(ExifBuildException::class)
        fun convertYuvToJpeg(input: JpegInput): ImagePacket {
            val packet = input.packet
            val image = packet.data as CameraImage
            val cropRect = packet.cropRect
            val jpegBytes = try {
                CollectionsKt.yuvToJpeg(image, cropRect, input.jpegQuality, packet.rotationDegrees)
            } catch (e: CodecFailedException) {
                // Encoder failures are rethrown as ExifBuildException, so callers handle one
                // checked type for both encoding and Exif errors.
                throw ExifBuildException("Failed to encode the image to JPEG.", e)
            }
            val exif = try {
                val byteArrayInputStream = ByteArrayInputStream(jpegBytes)
                BindTagContinuation(CardTaskContinuation(byteArrayInputStream))
            } catch (e: IOException) {
                throw ExifBuildException("Failed to extract Exif from YUV-generated JPEG", e)
            }
            val size = Size(cropRect.width(), cropRect.height())
            // The output holds only the cropped pixels, so its crop rect covers the whole image
            // starting at the origin.
            val rect = Rect(0, 0, cropRect.width(), cropRect.height())
            val rotationDegrees = packet.rotationDegrees
            // The cropped JPEG starts at the crop origin, so shift the transform accordingly
            val matrix = Matrix(packet.sensorToBufferTransform)
            // Example: a crop at left 40 and top 20 shifts by (-40, -20), so a sensor point that
            // mapped to buffer (40, 20) now maps to (0, 0) of the JPEG.
            matrix.postTranslate((-cropRect.left).toFloat(), (-cropRect.top).toFloat())
            return ImagePacket(jpegBytes, exif, 256, size, rect, rotationDegrees, matrix, packet.captureResult)
        }
    }
}
