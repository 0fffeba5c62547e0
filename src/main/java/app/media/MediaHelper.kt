/*
 * Bundles many unrelated interface implementations in one class whose capacity value, fixed by the
 * constructor used, switches how query and toString behave. It finds e-mail addresses around a
 * given index by scanning outward, reads DSA key pairs from ASN.1 sequences, turns YUV or JPEG
 * capture results into upright bitmaps, reads a Keep-Alive timeout from HTTP headers, and wraps
 * named components with a dispatching factory. Calls do not depend on one another. The only state
 * is the constructor-set capacity and the companion's volatile instance.
 */
package app.media

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.media.CamcorderProfile
import android.media.ImageReader
import android.view.GestureDetector
import android.view.ViewConfiguration
import androidx.camera.core.ImageProcessingUtil
import app.core.ActionLambda
import app.core.Asn1Encodable
import app.core.Asn1Exception
import app.core.Asn1InputStream
import app.core.Asn1Integer
import app.core.BinaryAsn1Value
import app.core.DetailRefreshLambda
import app.dispatch2.CaptureResult
import app.dispatch2.DispatchingTask
import autolink.EmailMatch
import autolink.EmailMatcher
import camera.ConfigProvider
import capture.CardStatusResult
import capture.ImageConversionException
import cardcreation.CreateCardContinuation
import cards.CreateTextCardContinuation
import chrono.EpochDateFactory
import com.google.android.gms.internal.measurement.i4_2
import com.google.cloud.speech.v2.stub.d_2
import com.google.firebase.components.ComponentRegistrar
import components.Component
import dsa.AckFailureCallback
import dsa.AlgorithmIdentifier
import dsa.DsaParameters
import errors.ErrorListener
import extractor.BluetoothConnectionManagerCompanion
import extractor.CardListLambdaA
import extractor.CardListLambdaB
import extractor.ScoreEvent
import feedback.CardFeedbackContinuation
import gestures.TouchGestureListener
import headers.HeaderElementIter
import imagewriter.ImageWriterHolder
import imaging.ImageUtils
import io.sentry.hints.i
import java.io.IOException
import java.nio.ByteBuffer
import java.util.NoSuchElementException
import keys.DsaKeyPair
import keys.KeyParser
import linktypes.MatchType
import names.NameProto
import oids.DsaObjectIds
import org.apache.http.message.c_2
import org.apache.http.message.f_2
import org.json.JSONObject
import privatekeys.DsaPrivateKeyInfo
import publickeys.PublicKeyParams
import resolver.ResolverConfig
import resolver.ResultResolver
import retry.RetryPolicy
import scoring.ScoreConfig
import scoring.ScoreProvider
import tasks.CardTaskContinuation
import temporal.ChronoField
import temporal.TemporalAccessor
import temporal.TemporalLookup

/**
 * The secondary constructors fix capacity at 1 or 21. In query, 22 selects delegation, and in
 * toString, 16 selects a fixed name.
 */
class MediaHelper(@JvmField val capacity: Int) : ConfigProvider, BluetoothConnectionManagerCompanion,
    i,
    ErrorListener, EmailMatcher, ScoreProvider, CardFeedbackContinuation, CreateCardContinuation,
    ResultResolver, KeyParser, TemporalLookup {

    override fun findEmail(
        start: Int,
        end: Int,
        text: CharSequence
    ): EmailMatch? {
        // Find the local-part backwards
        var startEmail = -1
        var lastWasDot = true // set to true at the beginning to avoid a start by dot.
        // A dot is accepted only after a non-dot, so "a..b" stops at the second dot. A dot
        // directly left of start also ends the scan.
        for (i in start - 1 downTo end) {
            val c = text[i]
            if (c.isLetterOrDigit() || c.code >= 0x80 || c in "!#\$%&'*+-/=?^_`{|}~") {
                // startEmail moves only on non-dot characters, so a leading dot such as in ".ab"
                // is left out of the match.
                startEmail = i
                lastWasDot = false
            } else if (c == '.' && !lastWasDot) {
                lastWasDot = true
            } else {
                break
            }
        }
        // Nothing valid to the left of start means there is no local part and no match.
        if (startEmail == -1) {
            return null
        }

        var atLabelStart = true
        var lastWasAlnum = false
        var endEmail = -1
        var firstGroup = -1
        for (i in start + 1 until text.length) {
            val c = text[i]
            if (atLabelStart) {
                // Each domain label must open with a letter, a digit or a non-ASCII character. A
                // hyphen or dot here ends the domain.
                if (!c.isLetterOrDigit() && c.code < 0x80) {
                    break
                }
                endEmail = i
                atLabelStart = false
            } else {
                when {
                    c == '.' -> {
                        // Two dots in a row, or a dot after a hyphen, end the domain at the last
                        // accepted character.
                        if (!lastWasAlnum) {
                            break
                        }
                        atLabelStart = true
                        // firstGroup records only the first dot, which the final check compares
                        // with endEmail.
                        if (firstGroup == -1) {
                            firstGroup = i
                        }
                        continue
                    }
                    c == '-' -> {
                        // A hyphen never moves endEmail, so trailing hyphens are left out of the
                        // match. A following letter makes the label valid again.
                        lastWasAlnum = false
                        continue
                    }
                    !c.isLetterOrDigit() && c.code < 0x80 -> break
                    else -> endEmail = i
                }
            }
            lastWasAlnum = true
        }
        // The domain needs at least one dot before its last character
        if (firstGroup == -1 || firstGroup > endEmail) {
            // For "a@b." the dot is at 3 while endEmail is 2, so no match is returned.
            endEmail = -1
        }
        return if (endEmail != -1) {
            EmailMatch(MatchType.EMAIL, startEmail, endEmail + 1)
        } else null
    }

    override fun onScoreUpdated(event: ScoreEvent) = Unit
    /**
     * Reads the view's touch slop and builds a gesture detector that reports to this instance.
     * Neither result is kept.
     */
    constructor(context: Context, stub: d_2) : this(1) {
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context,
            TouchGestureListener(this))
    }

    @Throws(IOException::class)
    constructor(bs: ByteArray) : this(21) {
        val stream = Asn1InputStream(bs)
        PublicKeyParams(stream.readObject().getEncoded())
        val primitive = stream.readObject()
        if (primitive != null) {
            val enumeration = DetailRefreshLambda.getInstance(primitive.getEncoded()).getObjects()
            while (enumeration.hasMoreElements()) {
                val element = enumeration.nextElement() as Asn1Encodable
                if (element is DetailRefreshLambda) {
                    DetailRefreshLambda.getInstance(element)
                    continue
                }
                if (element is ActionLambda) {
                    val sequence = DetailRefreshLambda.TYPE.getContextInstance(element, false) as DetailRefreshLambda
                    continue
                }
                if (element is BinaryAsn1Value) {
                    element.getString()
                }
            }
        }
    }

    // Reads the bytes as Latin-1 characters up to the first zero byte.
    override fun decode(data: ByteArray): String {
        val sb = StringBuilder(data.size)
        for (b in data) {
            val binary = b.toInt()
            if (binary == 0) {
                break
            }
            sb.append((binary and 0xFF).toChar())
        }
        return sb.toString()
    }

    override fun track(id: Int, type: Int): CardListLambdaB {
        return CardListLambdaA()
    }

    /**
     * The sequence must have exactly six elements. Element 0 is not read, and elements 1 to 5 are
     * p, q, g, the public value and the private value. Both halves get their own algorithm
     * identifier built from the same p, q and g.
     */
    override fun parseKeyPair(encoded: ByteArray): DsaKeyPair {
        try {
            val sequence = DetailRefreshLambda.getInstance(encoded)
            if (sequence.size() !=6){
                throw Asn1Exception(
                    "malformed sequence in DSA private key",
                    2
                )
            }
            val p = Asn1Integer.getInstance(sequence.getObjectAt(1))
            val q = Asn1Integer.getInstance(sequence.getObjectAt(2))
            val g = Asn1Integer.getInstance(sequence.getObjectAt(3))
            val publicValue = Asn1Integer.getInstance(sequence.getObjectAt(4))
            val privateValue = Asn1Integer.getInstance(sequence.getObjectAt(5))
            return DsaKeyPair(
                AckFailureCallback(
                    AlgorithmIdentifier(
                        DsaObjectIds.ID_DSA, DsaParameters(p.getValue(), q.getValue(), g.getValue())
                    ), publicValue
                ),
                DsaPrivateKeyInfo(
                    AlgorithmIdentifier(
                        DsaObjectIds.ID_DSA, DsaParameters(p.getValue(), q.getValue(), g.getValue())
                    ), privateValue, null, null
                )
            )
        }catch (e: IOException) {
            // IOException passes through unchanged. Any other failure, including the size check's
            // own Asn1Exception, is wrapped with its text in the message.
            throw e
        }
        catch (e: Exception) {
            throw Asn1Exception(
                "problem creating DSA private key: " + e.toString(),
                e,
                2
            )
        }
    }

    override fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile {
        return CamcorderProfile.get(cameraId, quality)
    }

    /**
     * The JSON argument is ignored, and every call gets a fresh default config.
     */
    override fun parseScoreConfig(proto: NameProto, json: JSONObject): ScoreConfig {
        return MediaHelper.createDefaultConfig(proto)
    }

    override fun query(temporal: TemporalAccessor): Any? {
        return when (this.capacity) {
            // With capacity 22 this instance is handed to the temporal as its own query.
            22 -> temporal.query(this)
            else -> {
                val epochDay = ChronoField.EPOCH_DAY;
                // Temporals without an epoch-day field yield null instead of throwing.
                if (temporal.isSupported(epochDay)) {
                    return EpochDateFactory.fromEpochDay(temporal.getLong(epochDay));
                }
                return null;
            }
        }
    }

    @Throws(Exception::class)
    fun toBitmap(image: Any?): Any? {
        // The cast throws ClassCastException for any other input. That exception is not caught
        // below, so it reaches the caller.
        val captureResponse = image as CaptureResult
        var processor: ImageWriterHolder? = null
        return try {
            val outputImage = captureResponse.image
            val rotationDegrees = captureResponse.rotation

            if (captureResponse.format == ImageFormat.YUV_420_888) {
                val cm = outputImage as CardStatusResult
                // A 90° or 270° rotation swaps the output size, so a 640x480 frame at 90° gets a
                // 480x640 reader.
                val isSwapped = rotationDegrees % 180 != 0
                val thumbWidth = if (isSwapped) cm.height else cm.width
                val thumbHeight = if (isSwapped) cm.width else cm.height
                val format = PixelFormat.RGBA_8888

                // The reader holds up to two RGBA images, and the holder around its writer is
                // closed in the finally block.
                val reader = ImageReader.newInstance(thumbWidth, thumbHeight, format, 2)
                val dynamicWriter = i4_2(reader)
                processor = ImageWriterHolder(dynamicWriter)

                // RGBA uses four bytes per pixel, and rotation does not change the area. A 640x480
                // frame needs 1,228,800 bytes.
                val bufferSize = cm.width * cm.height * 4
                val directBuffer = ByteBuffer.allocateDirect(bufferSize)
                val plane = ImageProcessingUtil.c(cm, processor, directBuffer, rotationDegrees)
                // The source image is closed before the null check, so it is released even when
                // conversion fails.
                cm.close()
                if (plane == null) {
                    throw ImageConversionException("Can't covert YUV to RGB", null)
                }

                val bitmap = ImageUtils.toBitmap(plane)
                plane.close()
                bitmap
            } else {
                if (captureResponse.format == ImageFormat.JPEG) {
                    val ipManager = outputImage as CardStatusResult
                    val original = ImageUtils.toBitmap(ipManager)
                    ipManager.close()

                    // Post-rotate the final image to the result image based on the rotation degrees.
                    val matrix = android.graphics.Matrix()
                    // JPEG frames are decoded first and then rotated by the full angle. The final
                    // true argument asks for filtered scaling.
                    matrix.postRotate(rotationDegrees.toFloat())
                    android.graphics.Bitmap.createBitmap(original, 0, 0, original.width,
                        original.height, matrix, true)
                } else {
                    // This exception is not caught below, so only UnsupportedOperationException is
                    // reported as ImageConversionException.
                    throw IllegalArgumentException(
                        "Invalid postview image format : ${captureResponse.format}")
                }
            }
        } catch (e: UnsupportedOperationException) {
            // Any format other than YUV_420_888 is labelled "JPEG" in the message.
            val formatString = if (captureResponse.format == ImageFormat.YUV_420_888) "YUV" else "JPEG"
            throw ImageConversionException("Can't convert $formatString to bitmap", e)
        } finally {
            // processor stays null on the JPEG path, so closing only happens after a YUV reader
            // was made.
            processor?.close()
        }
    }


    /**
     * Returns the first numeric timeout parameter among the Keep-Alive header elements, multiplied
     * by 1000. For example, "timeout=5" gives 5000. Returns -1 if no such parameter exists.
     */
    fun parseKeepAliveTimeout(message: f_2): Long {
        val it = HeaderElementIter(
            message.headerIterator(
                "Keep-Alive"
            )
        )
        while (true) {
            val hasNext = it.hasNext()
            if (!hasNext) {
                return -1
            }
            // An element is parsed only when none is buffered. Clearing it afterwards makes the
            // next pass advance to the following element.
            if (it.currentElement == null) {
                it.parseNext()
            }
            val next = it.currentElement as c_2?
                ?: throw NoSuchElementException("No more header elements available")
            it.currentElement = null
            val paramName = next.a
            val paramValue = next.b
            // Elements with a null value or a different name are skipped. The name comparison
            // ignores case.
            if (paramValue != null && paramName.equals("timeout", ignoreCase = true)) {
                try {
                    return paramValue.toLong() * 1000
                } catch (ex: NumberFormatException) {
                    // not a number, look at the next element
                }

            }
        }
    }

    /**
     * Both counts come from config for the same name, and the local count is requested with true.
     */
    override fun resolveStatus(
        context: Context,
        name: String,
        config: ResolverConfig
    ): CardTaskContinuation {
        val result = CardTaskContinuation()
        result.remoteCount = config.remoteCount(context, name)
        result.localCount = config.localCount(context, name, true)

        // 0 means both counts are zero, and -1 means remote is at least local, so 3 and 3 gives
        // -1. 1 means local is larger.
        result.selection = when {
            result.remoteCount == 0 && result.localCount == 0 -> 0
            result.remoteCount >= result.localCount -> -1
            else -> 1
        }

        return result
    }

    /**
     * Forwards directly to the platform's profile check for this camera id and quality.
     */
    override fun hasCamcorderProfile(i1: Int, i2: Int): Boolean {
        return CamcorderProfile.hasProfile(i1, i2)
    }

    override fun endTracks() {

    }

    override fun toString(): String {
        return when (this.capacity) {
            16 -> "CompositionErrorContext"
            else -> {
                super.toString()
            }
        }
    }

    /**
     * The output keeps the registrar's order. Each named component is rebuilt with identical
     * metadata and a DispatchingTask factory wrapping the original. Unnamed components are added
     * unchanged.
     */
    fun wrapComponents(registrar: ComponentRegistrar): List<Component<*>> {
        val componentArrayList = ArrayList<Component<*>>()
        @Suppress("UNCHECKED_CAST")
        for (component in registrar.getComponents() as List<Component<*>>) {
            val name = component.name
            if (name != null) {
                val factory = DispatchingTask(25, name, component)
                componentArrayList.add(Component(name, component.providedInterfaces, component.dependencies,
                    component.instantiation, component.type, factory, component.publishedEvents))
            } else {
                componentArrayList.add(component)
            }
        }

        return componentArrayList
    }

    companion object {
        /**
         * Volatile makes a write by one thread visible to later reads on other threads. Nothing in
         * this class assigns it.
         */
        @Volatile
        @JvmField
        var instance: MediaHelper? = null

        @JvmStatic
        fun createDefaultConfig(proto: NameProto): ScoreConfig {
            // The proto argument is not read. Every config gets the same fixed retry policy and
            // numeric settings.
            val textCardContinuation = CreateTextCardContinuation(8)
            val retryPolicy = RetryPolicy(true, false, false)
            // 3,600,000 ms is one hour, so the config expires one hour after creation.
            val expiresAt = System.currentTimeMillis() + 3600000
            return ScoreConfig(expiresAt, textCardContinuation, retryPolicy, 10.0, 1.2, 60)
        }
    }
}
