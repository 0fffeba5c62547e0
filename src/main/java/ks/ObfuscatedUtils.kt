/*
 * Provides standalone helpers for argument and index checks, big-endian conversion between longs
 * and bytes, byte-array copies, ASCII case handling, duration text, bitmap decoding with
 * downsampling and EXIF rotation, and deserialization of one object of a required class. The
 * Compose functions form one chain: renderWithProviders installs a back-stack entry as the
 * ViewModel store owner, provideViewModelContent reads that owner back and gets an
 * EntryIdViewModel through resolveViewModel, then passes the view model's id and the content to
 * the click handler. The other functions keep no shared state and can be called in any order.
 */
package ks

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Process
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import asr.CardStatusResult
import backstack.EntryIdViewModel
import camera.CameraException
import camera.CameraManagerWrapper
import camerainit.CameraInitException
import camerainit.CameraUnavailableError
import checks.StateChecks
import com.google.common.util.concurrent.u0_2
import app.common.RecordingUtils
import diagnostics.ComposeTrace
import diagnostics.DiagnosticException
import diagnostics.TraceFrame
import exif.ExifReader
import factory.InitializerFactoryBuilder
import io.sentry.android.core.g0_2
import markdown.ast.ParsedNodeKey
import markdownui.NodeLambda
import monitoring.ItemClickHandler
import navigation.BackStackEntry
import observers.ReporterOptions
import observers.StartObserver
import pairing.CategoryRefreshJob
import refs.WeakHolder
import reportdefaults.ReporterDefaults
import reporting.ComponentLists
import reporting.ErrorReporter
import reporting.ReporterCallFactory
import reporting.ReporterLazy
import serialization.CheckedObjectInputStream
import app.sizing.ImageScale
import strings.StringChecks
import ui.style.FlowItem
import style.FlowItemContent
import summary.SummaryDetailLevelParser
import summary.SummaryOptions
import summary.SummaryStructureParser
import summary.SummaryStyleParser
import zenvovio.InitializerLambda
import tasks.Task
import tasks.TaskQueue
import tasks.TaskRunner
import app.recording.util.AppUtils
import app.work.Constants
import app.work.TaskLauncher
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.Future
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Its only member is the abstract dispose, so each subclass decides what disposing releases.
 */
abstract class ObfuscatedUtils {

    abstract fun dispose()

}

/**
 * Rounds half away from zero and pads the result to at least six characters, so durations line up
 * in columns. Seconds carry a trailing space so every unit takes two characters.
 */
public fun formatDuration(nanos: Long): String =
  String.format("%6s", *arrayOf(
    when {
      // Cut-offs sit at 999_500 rather than 1_000_000 so that a value which would round up to 1000
      // of a unit moves to the next unit. For example, 999_499 ns gives "999 µs", but 999_500 ns
      // gives (999_500 + 500_000) / 1_000_000 = "1 ms".
      nanos <= -999_500_000 -> "${(nanos - 500_000_000) / 1_000_000_000} s "
      nanos <= -999_500 -> "${(nanos - 500_000) / 1_000_000} ms"
      // Negative values subtract the half-step because Long division truncates toward zero. For
      // example, -1_499 ns gives (-1_499 - 500) / 1_000 = "-1 µs", and 0 ns gives "0 µs".
      nanos <= 0 -> "${(nanos - 500) / 1_000} µs"
      nanos < 999_500 -> "${(nanos + 500) / 1_000} µs"
      nanos < 999_500_000 -> "${(nanos + 500_000) / 1_000_000} ms"
      else -> "${(nanos + 500_000_000) / 1_000_000_000} s "
    }
  ))

public fun Collection<*>.toBlockString(): String =
  if (!isEmpty()) {
    // Puts each element on its own line, separated by commas, with line breaks before and after.
    // prependIndent then indents every line, and "}," closes the block. An empty collection gives
    // " }" on the same line.
    this.joinToString(",\n", "\n", "\n").prependIndent() + "},"
  } else {
    " }"
  }

/**
 * Missing keys, non-String values or a null map leave the matching style, detail or structure
 * option null. A null prompt becomes an empty string.
 */
public fun buildSummaryOptions(fileId: Int, map: Map<*, *>?, prompt: String?): SummaryOptions {
  val expressionStyle = (map?.get("expression_style") as? String)?.let { SummaryStyleParser.parse(it) }
  val detailLevel = (map?.get("detail_level") as? String)?.let { SummaryDetailLevelParser.parse(it) }
  val structureType = (map?.get("structure_type") as? String)?.let { SummaryStructureParser.parse(it) }

  return SummaryOptions(fileId, expressionStyle, detailLevel, structureType, prompt ?: "")
}

/**
 * Returns the result of [future], which must already be done.
 */
public fun getFutureResult(future: Future<*>): Any? {
  // Passes isDone to StateChecks.checkState, so the done state is checked before
  // getUninterruptibly is called.
  StateChecks.checkState("Future was expected to be done: %s", future, future.isDone)
  return RecordingUtils.getUninterruptibly(future)
}

/**
 * packedSize holds two 32-bit values in one Long. Vertical orientation takes the low 32 bits, and
 * any other orientation takes the high 32 bits.
 */
public fun CategoryRefreshJob.axisSize(): Int =
  if (this.orientation == Orientation.Vertical) packedSize().toInt() else (packedSize() shr 32).toInt()

@Throws(CameraInitException::class)
public fun isBackwardCompatibleCamera(cameraId: String, cameraManager: CameraManagerWrapper): Boolean {
  // Under a Robolectric build fingerprint the camera is reported compatible without querying
  // characteristics.
  if ("robolectric" == Build.FINGERPRINT) {
    return true
  }
  val availableCapabilites: IntArray?
  try {
    val camera = cameraManager.getCharacteristics(cameraId)
    availableCapabilites = camera.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
  } catch (e: CameraException) {
    // Camera access failures are wrapped so callers only need to handle CameraInitException.
    throw CameraInitException(CameraUnavailableError(e))
  }
  // A device that reports no capability array is treated as not backward compatible.
  return availableCapabilites?.any { it == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE } ?: false
}

/**
 * Despite its name, this returns whether index is below 2^bits. For example, bits = 3 accepts
 * index 0 to 7 and rejects 8.
 */
public fun isBitSet(bits: Int, index: Long): Boolean {
  if (index < 0L) {
    throw IllegalStateException("index must not be negative")
  }
  return index < (1L shl bits)
}

/**
 * Checks the permission for the current process id and user id.
 */
public fun hasNetworkStatePermission(context: Context): Boolean {
  java.util.Objects.requireNonNull(context, "The application context is required.")
  return context.checkPermission(
    Manifest.permission.ACCESS_NETWORK_STATE,
    Process.myPid(),
    Process.myUid()
  ) == PackageManager.PERMISSION_GRANTED
}

public fun isLowerAsciiLetter(c: Char): Boolean = c in 'a'..'z'
public fun isUpperAsciiLetter(c: Char): Boolean = c in 'A'..'Z'
/**
 * Also accepts characters that Character.isSpaceChar allows but isWhitespace does not, such as the
 * no-break space U+00A0.
 */
public fun isWhitespaceChar(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)
/**
 * Null maps to the shared u0_2.b value, and any other value is wrapped in a new u0_2.
 */
public fun Any?.wrapNullable(): u0_2 =
  if (this == null) u0_2.b else u0_2(this)

public fun traceAsync(tracer: Constants, label: String, executor: Executor, block: () -> Unit): Constants {
  val state = d9.d0_2(Constants.inProgressState)
  AppUtils.runSafely(TaskLauncher(executor, tracer, label, block, state))
  return Constants()
}

/**
 * Zero is an allowed length, and only negative values are rejected.
 */
public fun checkContentLength(length: Long) {
  if (length < 0) {
    throw IllegalArgumentException("Content length may not be negative")
  }
}

/**
 * Null is checked before emptiness, so the two cases give different messages.
 */
public fun Collection<*>?.checkNotEmpty(name: String) {
  if (this == null) {
    throw IllegalArgumentException("$name may not be null")
  }
  if (isEmpty()) {
    throw IllegalArgumentException("$name may not be empty")
  }
}

/**
 * Null is rejected first, then blankness is judged by StringChecks.isBlank.
 */
public fun String?.checkNotBlank(name: String) {
  if (this == null) {
    throw IllegalArgumentException("$name may not be null")
  }
  if (StringChecks.isBlank(this)) {
    throw IllegalArgumentException("$name may not be blank")
  }
}

public fun Any?.checkNotNullWithName(name: String) {
  if (this == null) {
    throw IllegalArgumentException("$name may not be null")
  }
}

/**
 * The message names the type through canonicalName, not the value.
 */
public fun requireSet(type: Class<*>, value: Any?) {
  if (value == null) {
    throw IllegalStateException(type.canonicalName + " must be set")
  }
}

/**
 * Rejects zero as well as negatives, as the message says. checkNotNegative below accepts zero.
 */
public fun Int.checkPositive(name: String) {
  require(this > 0) { "$name may not be negative or zero" }
}

public fun Int.checkNotNegative(name: String) {
  require(this >= 0) { "$name may not be negative" }
}

public fun checkArgument(message: String, expression: Boolean) {
  require(expression) { message }
}

/**
 * Writes the lowest count bytes of value in big-endian order. For example, count 2 with 0x1234
 * gives [0x12, 0x34]. Higher bytes are dropped when count is under 8. With count over 8, the
 * leading bytes are zero because ushr shifts in zeros.
 */
public fun longToBytes(count: Int, value: Long): ByteArray {
  var l = value
  val bytes = ByteArray(count)
  for (i in count - 1 downTo 0) {
    bytes[i] = l.toByte()
    l = l ushr 8
  }
  return bytes
}

/**
 * Returns the same instance when there is no uppercase ASCII letter. Otherwise it copies once and
 * converts only from the first match onward, because earlier characters are already known to be
 * lowercase.
 */
public fun String.toLowerAsciiCase(): String {
  for (i in indices) {
    if (isUpperAsciiLetter(this[i])) {
      val chars = toCharArray()
      for (j in i..chars.lastIndex) {
        val c = chars[j]
        if (isUpperAsciiLetter(c)) {
          // ASCII upper and lower case letters differ only in bit 0x20, so the XOR maps 'A' (65)
          // to 'a' (97). Non-ASCII letters are left unchanged.
          chars[j] = (c.code xor 0x20).toChar()
        }
      }
      return String(chars)
    }
  }
  return this
}

public fun String.toUpperAsciiCase(): String {
  for (i in this.indices) {
    // Mirrors toLowerAsciiCase. The XOR with 0x20 maps 'a' to 'A', and the original instance is
    // returned when nothing needs to change.
    if (isLowerAsciiLetter(this[i])) {
      val chars = this.toCharArray()
      for (j in i..chars.lastIndex) {
        val c = chars[j]
        if (isLowerAsciiLetter(c)) {
          chars[j] = (c.code xor 0x20).toChar()
        }
      }
      return String(chars)
    }
  }
  return this
}

/**
 * Attaches at most one DiagnosticException to this throwable and returns true only when it
 * attaches one built from a non-empty trace. A throwable that already has one suppressed is left
 * unchanged, so repeated calls add no duplicates.
 */
public fun Throwable.addSuppressedSafely(traceProvider: () -> ComposeTrace?): Boolean {
  val suppressed = this.suppressedExceptions
  for (i in suppressed.indices) {
    if (suppressed[i] is DiagnosticException) {
      return false
    }
  }
  var added = false
  val diagnosticException: Throwable? = try {
    val trace = traceProvider()
    if (trace != null && !trace.frames.isEmpty()) {
      added = true
    }
    if (added) DiagnosticException(trace!!) else null
  } catch (e: Throwable) {
    e
  }
  if (diagnosticException != null) {
    this.addSuppressed(diagnosticException)
  }
  return added
}

@Composable
public fun renderWithProviders(entry: BackStackEntry, holder: ItemClickHandler, content: @Composable () -> Unit) {
  // LocalViewModelStoreOwner must be provided here because provideViewModelContent reads it back
  // within the same scope and fails if it is missing.
  CompositionLocalProvider(
    LocalViewModelStoreOwner provides entry,
    e9.d_2.a provides entry,
    oc.a_2.a provides entry
  ) {
    provideViewModelContent(holder, content)
  }
}

@Composable
public fun <VM : ViewModel> resolveViewModel(
    modelClass: KClass<VM>,
    owner: ViewModelStoreOwner,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras
) : VM {
  // An explicit factory wins, then the owner's default factory with the given extras. Only
  // otherwise does ViewModelProvider.create(owner) run, and that path does not use the passed
  // extras.
  val provider: ViewModelProvider = if (factory != null) {
    ViewModelProvider(owner.viewModelStore, factory, extras)
  } else if (owner is HasDefaultViewModelProviderFactory) {
    ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
  } else {
    ViewModelProvider.create(owner)
  }

  // A key lets one store hold several instances of the same class. Without a key, the class alone
  // selects the instance.
  return if (key != null) {
    provider[key, modelClass]
  } else {
    provider[modelClass]
  }
}

@Composable
public fun FlowItem.renderNode(node: ParsedNodeKey) {
  // Both lambdas are keyed on node, so they are rebuilt only when the node changes, not on every
  // recomposition.
  val startMap = remember(node) {
    NodeLambda(node, 0)
  }

  val endMap = remember(node) {
    NodeLambda(node, 1)
  }

  FlowItemContent(this, null, startMap, endMap)
}

@Composable
public fun provideViewModelContent(holder: ItemClickHandler, content: @Composable () -> Unit) {
  // Remembered so the same initializer instance is reused across recompositions.
  val function = remember {
    InitializerLambda(12)
  }

  val owner = checkNotNull(LocalViewModelStoreOwner.current) {
    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
  }

  // Registers the initializer for EntryIdViewModel only. With no key passed below, each store
  // owner gets a single EntryIdViewModel that is shared across recompositions.
  val factoryBuilder = InitializerFactoryBuilder(1)
  factoryBuilder.addInitializer(EntryIdViewModel::class, function)
  val vm = resolveViewModel(
    EntryIdViewModel::class,
    owner,
    null,
    factoryBuilder.build(),
    if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
  )

  // The view model holds the handler only through a WeakReference, so it does not keep the handler
  // reachable. The reference is replaced on each composition.
  val holderRef = WeakHolder()
  holderRef.reference = WeakReference(holder)
  vm.holderRef = holderRef

  holder.provideState(vm.id, content)
}

public fun logFine(task: Task, queue: TaskQueue, message: String) {
  // Pads the message to 22 characters, left-justified, so that task names line up in the log.
  TaskRunner.logger.fine("${queue.name} ${String.format("%-22s", message)}: ${task.name}")
}

public suspend fun Lifecycle.awaitStarted() {
  // Fast path: no need to suspend if we're already started.
  if (currentState >= Lifecycle.State.STARTED) return

  // Declared outside the suspending block so that the finally block can reach the observer created
  // inside it.
  var observer: LifecycleObserver? = null
  try {
    suspendCancellableCoroutine<Unit> { cont ->
      val startObserver = StartObserver(cont, 1)
      observer = startObserver

      // Add the observer to start listening.
      addObserver(startObserver)
    }
  } finally {
    // Remove the observer once resumed, failed or cancelled.
    observer?.let { removeObserver(it) }
  }
}

/**
 * Reads the first length bytes as a big-endian number. For example, [0x12, 0x34] gives 0x1234.
 * Masking with 0xFF stops negative bytes from sign-extending, and with more than 8 bytes the
 * earliest ones are shifted out.
 */
public fun bytesToLong(length: Int, bytes: ByteArray?): Long {
  if (bytes == null) {
    throw NullPointerException("in == null")
  }
  var result: Long = 0
  for (i in 0 until length) {
    result = result shl 8 or (bytes[i].toLong() and 0xFF)
  }
  return result
}

/**
 * Element indices must lie in 0 until size. For size 3, index 3 fails here but passes
 * checkPositionIndex, which also accepts the end position.
 */
public fun checkElementIndex(index: Int, size: Int) {
  if (index < 0 || index >= size) {
    throw IndexOutOfBoundsException("index: $index, size: $size")
  }
}

public fun checkProvidesNotNull(value: Any?) {
  if (value == null) {
    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
  }
}

public fun checkPositionIndex(index: Int, size: Int) {
  if (index < 0 || index > size) {
    throw IndexOutOfBoundsException("index: $index, size: $size")
  }
}

/**
 * The range 2 to 36 matches Character.MIN_RADIX to Character.MAX_RADIX.
 */
public fun checkRadix(i: Int) {
  require(2 <= i && i <= 36) { "radix $i was not in valid range ${2..36}" }
}

/**
 * Bounds are checked before order. An out-of-range index therefore throws
 * IndexOutOfBoundsException, while fromIndex greater than toIndex within bounds throws
 * IllegalArgumentException.
 */
public fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
  if (fromIndex < 0 || toIndex > size) {
    throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
  }
  require(fromIndex <= toIndex) { "fromIndex: $fromIndex > toIndex: $toIndex" }
}

public fun ByteArray?.copyOfBytes(): ByteArray {
  if (this == null) {
    throw NullPointerException("in == null")
  }
  return ByteArray(this.size) { i: Int ->
    this[i]
  }
}

public fun Array<ByteArray?>?.deepCopyBytes(): Array<ByteArray> {
  // Rejects the whole array if any element is null, before copying anything.
  if (this == null || this.any { it == null }) {
    throw NullPointerException("in has null pointers")
  }
  // Each inner array is copied too, so writes to the result do not reach the source.
  return Array(size) { i: Int ->
    this[i]!!.copyOf()
  }
}

/**
 * Returns the factor to multiply source dimensions by. For a 200x100 source and a 100x100 target
 * the ratios are 0.5 and 1.0. FIT takes 0.5, giving 100x50 inside the target. FILL_WIDTH takes
 * 1.0, giving 200x100, which covers the target.
 */
public fun computeScale(sw: Int, sh: Int, tw: Int, th: Int, scale: ImageScale): Double {
  val widthScale = tw.toDouble() / sw
  val heightScale = th.toDouble() / sh
  return when (scale) {
    ImageScale.FILL_WIDTH -> max(widthScale, heightScale)
    ImageScale.FIT -> min(widthScale, heightScale)
  }
}

public fun copyInto(offset: Int, dest: ByteArray, src: ByteArray?) {
  if (src == null) {
    throw NullPointerException("src == null")
  }
  require(offset >= 0) { "offset hast to be >= 0" }
  // All checks run before any write, so invalid input leaves dest unchanged. For example, with
  // dest size 4 and src size 2, offset 2 is accepted and offset 3 is rejected.
  require(src.size + offset <= dest.size) { "src length + offset must not be greater than size of destination" }

  for (i in src.indices) {
    dest[offset + i] = src[i]
  }
}

public fun createErrorReporter(context: Context): ErrorReporter {
  // Both lazy values are created on first access. All five component lists share one empty list.
  val builder = g0_2(context)
  val empty = emptyList<Any>()
  return ErrorReporter(
    builder.b as Context,
    builder.c as ReporterDefaults,
    lazy(ReporterLazy(builder, 0)),
    lazy(ReporterLazy(builder, 1)),
    lazy(ReporterCallFactory.INSTANCE),
    ComponentLists(empty, empty, empty, empty, empty),
    builder.d as ReporterOptions
  )
}

/**
 * @param length  number of bytes of [data] to decode
 * @param maxSize largest allowed side, or -1 to decode at full size
 * @param data    the encoded image
 */
@Throws(IOException::class)
public fun decodeSampledBitmap(length: Int, maxSize: Int, data: ByteArray): Bitmap {
  var opts: BitmapFactory.Options? = null
  if (maxSize != -1) {
    // Decoding bitmap to get its actual size
    val options = BitmapFactory.Options()
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(data, 0, length, options)
    var largestSide = max(options.outWidth, options.outHeight)
    options.inJustDecodeBounds = false
    options.inSampleSize = 1
    // Double the sample size until the larger side fits
    while (largestSide > maxSize) {
      options.inSampleSize *= 2
      largestSide /= 2
    }
    opts = options
  }
  // Bitmap is decoded with desired size
  val bmp = BitmapFactory.decodeByteArray(data, 0, length, opts)
  opts?.inSampleSize = 1
  if (bmp == null) {
    throw CardStatusResult.withMessage(IllegalStateException(), "Could not decode image data")
  }
  // EXIF rotation is read from the whole data array, not just the first length bytes.
  val orientation = data.inputStream().use {
    ExifReader(it).rotationDegrees()
  }
  return if (orientation != 0) {
    val matrix = Matrix()
    matrix.postRotate(orientation.toFloat())
    // A non-zero rotation returns a new rotated bitmap. At 0 degrees the decoded bitmap is
    // returned as it is.
    Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, false)
  } else {
    bmp // No need to rotate if oriented normally
  }
}

/**
 * Returns true if the strings are equal, or if this string is a single group wrapped in
 * parentheses whose inner text, once trimmed, equals other. For example, "( a )" matches "a",
 * while "(a)(b)" fails because depth reaches zero before the last character.
 */
public fun String.matchesParenthesized(other: String?): Boolean =
  if (this == other) {
    true
  } else if (this.isEmpty()) {
    false
  } else {
    var depth = 0
    this.forEachIndexed { i, c ->
      if (i == 0 && c != '(') {
        // Not a parenthesized thing
        return false
      } else if (c == '(') {
        depth++
      } else if (c == ')' && --depth == 0 && i != this.lastIndex) {
        // If we drop to zero before the end of the string,
        // this is not parenthesized thing
        return false
      }
    }

    // If we get here we were always >= zero, and dropped to
    // zero at the end, so this is a parenthesized thing
    depth == 0 && this.substring(1, this.lastIndex).trim() == other
  }

@Throws(IOException::class, ClassNotFoundException::class)
public fun ByteArray.deserialize(type: Class<*>): Any? {
  // The result must be exactly one object of type. Trailing bytes or an object of another class
  // cause an IOException.
  val stream = CheckedObjectInputStream(type, ByteArrayInputStream(this))
  val o = stream.readObject()
  if (stream.available() != 0) {
    throw IOException("unexpected data found at end of ObjectInputStream")
  }
  if (!type.isInstance(o)) {
    throw IOException("unexpected class found in ObjectInputStream")
  }
  return o
}

public fun equalsCharIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
  if (char1 == char2) return true
  if (!ignoreCase) return false

  // Fast check: uppercase the chars; if equal - chars are the same
  val upperChar1 = char1.uppercaseChar()
  val upperChar2 = char2.uppercaseChar()
  // The second, lowercase comparison catches characters whose uppercase forms differ but whose
  // lowercase forms are the same.
  return upperChar1 == upperChar2 ||
    upperChar1.lowercaseChar() == upperChar2.lowercaseChar()
}

public fun String.equalsAsciiIgnoreCase(other: String): Boolean {
  if (this === other) {
    return true
  } else if (length != other.length) {
    return false
  }
  for (i in 0..lastIndex) {
    val c1 = this[i]
    val c2 = other[i]
    if (c1 != c2) {
      val l1 = ((c1.code or 0x20) - 97).toChar()
      val l2 = ((c2.code or 0x20) - 97).toChar()
      if (l1 >= '\u001a' || l1 != l2) {
        return false
      }
    }
  }
  return true
}

public fun copyRange(offset: Int, length: Int, src: ByteArray?): ByteArray {
  if (src == null) {
    throw NullPointerException("src == null")
  }
  require(offset >= 0) { "offset hast to be >= 0" }
  require(length >= 0) { "length hast to be >= 0" }
  // Everything is checked before allocating. For src size 5, offset 3 with length 2 copies src[3]
  // and src[4], and length 3 is rejected.
  require(offset + length <= src.size) { "offset + length must not be greater then size of source array" }

  val copy = ByteArray(length)
  for (i in 0 until length) {
    copy[i] = src[offset + i]
  }
  return copy
}

/**
 * Frames whose key is in codes are dropped. A frame with key 100 is never added. If the frame two
 * places after it has key 1000, the collected list is returned at once; otherwise the last
 * collected frame is removed. For example, keys [5, 100, 7, 1000] give [5], and keys [5, 100, 7,
 * 8] give [7, 8].
 */
public fun ComposeTrace.filterEvents(): ArrayList<TraceFrame> {
  val codes = intArrayOf(
    201,
    202,
    204,
    206,
    207,
    125,
    -127,
    126665345,
    200
  )

  val size = this.frames.size
  val list = ArrayList<TraceFrame>()

  this.frames.forEachIndexed { i: Int, any ->
    val frame = any as TraceFrame
    if (frame.key in codes) return@forEachIndexed

    if (frame.key == 100) {
      val next = i + 2
      val endReached = if (next < size) {
        (this.frames[next] as TraceFrame).key == 1000
      } else {
        false
      }

      if (endReached) return list

      list.removeLast()
    } else {
      list.add(frame)
    }
  }

  return list
}
