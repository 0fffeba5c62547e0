/*
 * Runs one of many unrelated actions behind a single zero-argument function, chosen by kind and
 * applied to target, both fixed at construction. Each invoke casts target to the type its kind
 * expects, so a mismatched target fails with ClassCastException only when called. The actions
 * include string maps about a failed promotion or a file's presence and size, cancelling scheduled
 * jobs and resetting a work database, a bitmap decode with sampling and EXIF orientation,
 * collecting classpath roots and sizing a memory cache. Kinds 0 to 28 have their own branches, and
 * every other value falls through to a tag apply.
 */
package ai.eltano.bluetooth

import ai.eltano.ui.component.CardActionCoroutine
import ai.eltano.ui.detail.DetailDiscussPagerState
import ai.eltano.utils.ValueMapper
import android.app.ActivityManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.lifecycle.viewModelScope
import androidx.work.impl.WorkDatabase_Impl
import java.io.File
import java.net.URI
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Callable
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import tags.TagEditViewModel

/**
 * Shared zero-argument callback: [kind] selects which action runs against the captured [target].
 */
class TaskRunner(
    val target: Any?,
    val kind: Int,
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val captured = target
        return when (kind) {
            0 -> {
                // Yields a one-entry map keyed failure_reason that holds the reason's wire value
                // rather than the reason object itself.
                val wireValue = (captured as PromoteFailed).reason.wireValue
                mapOf("failure_reason" to wireValue)
            }
            1 -> {
                // Uses the same two keys as kind 2, but reads them from the ArtifactFileState
                // fields instead of touching the file system; both values are stringified, e.g.
                // "true" and "0".
                val state = captured as ArtifactFileState
                mapOf(
                    "file_exists" to state.fileExists.toString(),
                    "file_size" to state.fileSize.toString(),
                )
            }
            2 -> {
                // Queries the disk at invoke time, and File.length() is 0 for a missing file, so a
                // missing file maps to "false" and "0".
                val file = captured as File
                mapOf(
                    "file_exists" to file.exists().toString(),
                    "file_size" to file.length().toString(),
                )
            }
            3 -> (captured as DetailDiscussPagerState).state
            // Returns the target itself once it is confirmed to be a Float.
            4 -> captured as Float
            // Accepts any Number and converts it, so an Int 3 becomes 3.0f.
            5 -> ((captured as af.h_2).value as Number).toFloat()
            6 -> {
                // Builds a new OkHttpClient from the builder returned by b_4.a(), after removeAll
                // drops every element of its c list that the ValueMapper predicate accepts.
                val builder = (captured as b.j0_2).b_4.a()
                builder.c.removeAll(ValueMapper(13) as (Any?) -> Boolean)
                okhttp3.OkHttpClient(builder)
            }
            7 -> {
                (captured as t1.k_2).J(b1.a_2.g)
                Unit
            }
            8 -> {
                // Passes j_2 on only when it is non-null; otherwise this kind does nothing and
                // returns Unit.
                val pending = (captured as b4.g0_2).j_2
                if (pending != null) {
                    q6.l_2.k(pending)
                }
                Unit
            }
            // Two-level result: 1.0f once the invoked value reaches 1.0f, otherwise 0.3f, so 0.99f
            // still gives 0.3f.
            9 -> if ((captured as a5.c1_2).invoke() >= 1.0f) 1.0f else 0.3f
            10 -> {
                kd.a_2.a(captured as bd.n_2)
                Unit
            }
            11 -> {
                val workManager = captured as bd.q_2
                val database = workManager.c
                val context = workManager.a
                if (Build.VERSION.SDK_INT >= 34) {
                    ed.a_2.b(context).cancelAll()
                }
                // Cancels each job id that ed.c_2.e reports; a null or empty result skips the
                // loop.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                val jobs = ed.c_2.e(context, jobScheduler)
                if (jobs != null && !jobs.isEmpty()) {
                    for (info in jobs as ArrayList<JobInfo>) {
                        ed.c_2.b(jobScheduler, info.id)
                    }
                }
                val workSpecDao = database.w()
                val resetStatement = workSpecDao.m as jd.h_2
                val roomDatabase = workSpecDao.a as WorkDatabase_Impl
                // With no active parent span, the safe calls skip all span work and the database
                // step still runs.
                val parentSpan = io.sentry.d4_2.e()
                val span = parentSpan?.t("db.sql.room", "androidx.work.impl.model.WorkSpecDao")
                roomDatabase.b()
                // The nested finally blocks make m() and span.finish() run even when f() throws,
                // and the outer one hands the statement back through resetStatement.f; the span is
                // marked OK only when f() and p() both complete.
                val statement = resetStatement.a()
                try {
                    roomDatabase.c()
                    try {
                        statement.f()
                        roomDatabase.p()
                        span?.a(io.sentry.r6_2.OK)
                    } finally {
                        roomDatabase.m()
                        span?.finish()
                    }
                } finally {
                    resetStatement.f(statement)
                }
                // Reached only after the database step finished, because any exception above
                // leaves invoke first.
                bd.h_2.b(workManager.b, database, workManager.e)
                Unit
            }
            // Needs at least three elements; a shorter list throws IndexOutOfBoundsException, and
            // a non-Int element throws ClassCastException.
            12 -> (captured as List<*>)[2] as Int
            13 -> captured as androidx.compose.ui.geometry.Rect
            14 -> d9.n0_2.g(captured as d9.z0_2)
            15 -> (captured as Pair<*, *>).toList()
            16 -> {
                val loaderBuilder = captured as j2.i1_2
                val cacheBuilder = fq.d_2(27, false)
                val context = loaderBuilder.a as Context
                // Defaults to 0.2 and drops to 0.15 on a low-RAM device; any failure is swallowed
                // and leaves 0.2, including the NullPointerException from !! when no
                // ActivityManager comes back.
                var percent = 0.2
                try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)
                    if (activityManager!!.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                }
                cacheBuilder.k(percent, context)
                cacheBuilder.b()
            }
            // Returns the target unchanged, including null.
            17 -> captured
            18 -> {
                val toggle = captured as e4.f_2
                // Passes the negation of N to O, so when N is false, true is sent.
                toggle.O.invoke(!toggle.N)
                Unit
            }
            19 -> {
                val fileSystem = captured as fn.e_2
                val classLoader = fileSystem.c
                val systemFileSystem = fileSystem.d
                val directoryRoots = ArrayList<Pair<*, *>>()
                // Only file: URLs from the class loader become directory roots; other protocols
                // yield null and are dropped.
                for (url in Collections.list(classLoader.getResources(""))) {
                    val root = if (url.protocol != "file") {
                        null
                    } else {
                        Pair(systemFileSystem, dh.c0_2.d(File(url.toURI())))
                    }
                    if (root != null) {
                        directoryRoots.add(root)
                    }
                }
                val jarRoots = ArrayList<Pair<*, *>>()
                for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val path = url.toString()
                    var root: Pair<*, *>? = null
                    // Keeps the text between the four-character jar: prefix and the last "!", so
                    // jar:file:/lib/x.jar!/META-INF/MANIFEST.MF becomes file:/lib/x.jar; any URL
                    // without both parts is skipped.
                    if (path.startsWith("jar:file:")) {
                        val suffixStart = path.lastIndexOf("!")
                        if (suffixStart != -1) {
                            val uri = URI.create(path.substring(4, suffixStart))
                            val zipFileSystem = fn.b_2.d(dh.c0_2.d(File(uri)), systemFileSystem, ck.o(27))
                            root = Pair(zipFileSystem, fn.e_2.f)
                        }
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                // Jar roots come ahead of directory roots in the returned list.
                jarRoots + directoryRoots
            }
            20 -> captured as androidx.compose.ui.text.AnnotatedString
            21 -> (captured as g4.h1_2).d()
            22 -> g4.z1(captured as t3.f2_2, 0.0f)
            23 -> n7.j((captured as n7.k_2).c())
            // Kind 24 returns Unit after running the Runnable, while kind 25 returns whatever the
            // Callable yields and lets its exception propagate.
            24 -> {
                (captured as Runnable).run()
                Unit
            }
            25 -> (captured as Callable<*>).call()
            26 -> (captured as ad.d0_2).d()
            27 -> {
                // Reads the source up to three times: a bounds-only pass, an EXIF pass for formats
                // that carry it, and then the real decode, whose sampling and scaling are set from
                // the first two passes.
                val decoder = captured as ge.e_2
                val options = BitmapFactory.Options()
                val request = decoder.b
                val source = (decoder.d as ge.p_2).source()
                val exceptionCatcher = ge.b_2(0, source)
                val buffered = en.b_2.c(exceptionCatcher)

                // First pass only reads the image bounds and mime type.
                options.inJustDecodeBounds = true
                // The bounds pass reads through peek() so that buffered is kept for the final
                // decode; with inJustDecodeBounds set, only the out fields are filled.
                BitmapFactory.decodeStream(en.i(buffered.peek(), 1), null, options)
                // A Throwable recorded by the wrapping source during the read is rethrown here, so
                // a failed read is not taken for a missing image.
                exceptionCatcher.b?.let { throw it }
                options.inJustDecodeBounds = false

                val mimeType = options.outMimeType
                decoder.e as ge.m_2
                // Only JPEG, WebP, HEIC and HEIF get an EXIF read; other types use ge.k_2.c.
                val exifData = if (mimeType != null && (mimeType == "image/jpeg" ||
                        mimeType == "image/webp" || mimeType == "image/heic" ||
                        mimeType == "image/heif")
                ) {
                    val exif = w8.g_2(ge.l_2(en.i(buffered.peek(), 1), 0))
                    val orientation = exif.d(1, "Orientation")
                    // Orientations 2, 4, 5 and 7 are the EXIF values that include a mirror, so
                    // only they set the flip flag.
                    val flipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    ge.k_2(flipped, exif.m())
                } else {
                    ge.k_2.c
                }
                val rotationDegrees = exifData.b
                val isFlipped = exifData.a
                exceptionCatcher.b?.let { throw it }

                options.inMutable = false
                val colorSpaceKey = re.i.c
                val colorSpace = de.o.e(request, colorSpaceKey) as ColorSpace?
                val context = request.a
                if (colorSpace != null) {
                    options.inPreferredColorSpace = de.o.e(request, colorSpaceKey) as ColorSpace?
                }
                options.inPremultiplied = de.o.e(request, re.i.d) as Boolean
                // Rotation and flipping are done later by drawing on a software Canvas, which
                // cannot draw hardware bitmaps, so a missing or HARDWARE config becomes ARGB_8888.
                var config = de.o.e(request, re.i.b) as Bitmap.Config?
                if ((isFlipped || rotationDegrees > 0) &&
                    (config == null || config == Bitmap.Config.HARDWARE)
                ) {
                    config = Bitmap.Config.ARGB_8888
                }
                // JPEG has no alpha, so when the re.i.g flag is set, ARGB_8888 drops to RGB_565,
                // which halves the bytes per pixel.
                if (de.o.e(request, re.i.g) as Boolean && config == Bitmap.Config.ARGB_8888 &&
                    options.outMimeType == "image/jpeg"
                ) {
                    config = Bitmap.Config.RGB_565
                }
                val outConfig = options.outConfig
                // A source whose decoded config is RGBA_F16 keeps that config unless HARDWARE was
                // chosen.
                options.inPreferredConfig =
                    if (outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                        Bitmap.Config.RGBA_F16
                    } else {
                        config
                    }

                if (options.outWidth > 0 && options.outHeight > 0) {
                    // At 90 or 270 degrees the width and height are swapped so they match the
                    // upright image.
                    val rotated = rotationDegrees == 90 || rotationDegrees == 270
                    val srcWidth = if (!rotated) options.outWidth else options.outHeight
                    val srcHeight = if (!rotated) options.outHeight else options.outWidth
                    val scale = request.c
                    val dstSize = uh.b_2.p(srcWidth, srcHeight, request.b, scale, de.o.e(request, re.h_2.b) as se.h_2)
                    // The target size is packed into one Long, with width in the high 32 bits and
                    // height in the low 32 bits.
                    val dstWidth = (dstSize shr 32).toInt()
                    val dstHeight = (dstSize and 0xffffffffL).toInt()
                    // Each sample is the highest power of two not above the integer ratio: a
                    // 4000x3000 source with a 1500x1125 target gives 2 for both axes; ordinal 0
                    // takes the smaller sample, ordinal 1 the larger, and the result is never
                    // below 1.
                    val widthSample = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightSample = Integer.highestOneBit(srcHeight / dstHeight)
                    var sampleSize = when (scale.ordinal) {
                        0 -> Math.min(widthSample, heightSample)
                        1 -> Math.max(widthSample, heightSample)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }
                    options.inSampleSize = sampleSize
                    val sample = sampleSize.toDouble()
                    // Compares the target with the size after sampling; in the example, 1500 /
                    // (4000 / 2) = 0.75 on both axes.
                    val widthRatio = dstWidth / (srcWidth / sample)
                    val heightRatio = dstHeight / (srcHeight / sample)
                    var multiplier = when (scale.ordinal) {
                        0 -> Math.max(widthRatio, heightRatio)
                        1 -> Math.min(widthRatio, heightRatio)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // An INEXACT request never upscales, so a multiplier above 1.0 is capped at
                    // 1.0.
                    if (request.d == se.d_2.INEXACT && multiplier > 1.0) {
                        multiplier = 1.0
                    }
                    val isExact = multiplier == 1.0
                    options.inScaled = !isExact
                    // BitmapFactory scales by inTargetDensity / inDensity, so one side is pinned
                    // at Int.MAX_VALUE and the other follows the multiplier; for 0.75 the target
                    // density becomes about 0.75 * Int.MAX_VALUE.
                    if (!isExact) {
                        if (multiplier > 1.0) {
                            options.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                        }
                    }
                } else {
                    // When the bounds are unknown or zero, both sampling and scaling are turned
                    // off.
                    options.inSampleSize = 1
                    options.inScaled = false
                }

                // The final decode consumes buffered, and use closes it afterwards even if
                // decoding throws.
                var bitmap = buffered.use {
                    BitmapFactory.decodeStream(en.i(it, 1), null, options)
                }
                exceptionCatcher.b?.let { throw it }
                if (bitmap == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                // Matching the bitmap density to the display's densityDpi keeps BitmapDrawable
                // from rescaling it when drawn.
                bitmap.density = context.resources.displayMetrics.densityDpi

                // Flips before rotating, both about the centre; mapping the original bounds shows
                // where the result lands, and a translate moves its top-left corner back to 0,0.
                if (isFlipped || rotationDegrees > 0) {
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotationDegrees > 0) {
                        matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
                    }
                    val rect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(rect)
                    if (rect.left != 0.0f || rect.top != 0.0f) {
                        matrix.postTranslate(-rect.left, -rect.top)
                    }
                    // A quarter turn swaps the canvas size, so a 400x300 bitmap rotated 90 degrees
                    // is drawn into 300x400.
                    val transformed = if (rotationDegrees != 90 && rotationDegrees != 270) {
                        Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    } else {
                        Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    }
                    Canvas(transformed).drawBitmap(bitmap, matrix, ge.n_2.a)
                    // The untransformed bitmap is recycled after copying, so only the transformed
                    // one stays referenced.
                    bitmap.recycle()
                    bitmap = transformed
                }
                val image = de.o.c(BitmapDrawable(context.resources, bitmap))
                // The flag is true when the pixels were sampled down or density-scaled away from
                // the source size.
                ge.i(image, options.inSampleSize > 1 || options.inScaled)
            }
            28 -> {
                // The cast only checks the target's type; each call returns a new random UUID
                // string.
                captured as gj.n1_2
                UUID.randomUUID().toString()
            }
            else -> {
                // Every kind above 28, and any negative kind, ends up here; the apply coroutine
                // launches only when a tag is selected and isApplying is false, so a call made
                // while one is running does nothing.
                val viewModel = captured as TagEditViewModel
                val tag = viewModel.selectedTag
                if (tag != null && !(viewModel.isApplying.value as Boolean)) {
                    viewModel.viewModelScope.launch(block = CardActionCoroutine(viewModel, tag, null))
                }
                Unit
            }
        }
    }
}
