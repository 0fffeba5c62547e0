/*
 * Gathers many unrelated interface implementations in one class. The only field is kind, and only
 * getOffset reads it. The substantive logic falls into a few groups. Companion helpers overwrite
 * files, create back-stack entries and probe whether classes can be loaded. createImageInfo turns
 * an ImagePacket into a ProcessedImage with EXIF-aware crop and rotation. keepAlive decides HTTP
 * connection reuse, parseRsaPrivateKey parses an RSA private key, and encodeParams and
 * decodeParams share one list layout. The rest find www links and collapse repeated stack frames,
 * while many other overrides are empty, return constants or throw UnsupportedOperationException.
 */
package app.media

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.Size

import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk

import app.core.Asn1ParsingException
import app.core.Asn1Sequence
import app.core.CardCategoryMappings

import geometry.IntPairs

import app.viewmodel.DetailHandler

import extractor.NameProto
import extractor.CardListLambdaB
import extractor.BluetoothConnectionManagerCompanion

import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.clientreport.f_2
import io.sentry.q4_2

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.util.HashMap
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory

import animation.DecaySpec
import animation.TimedSpec
import animation.VectorValue

import navigation.BackStackEntry
import navigation.Destination
import navigation.CreateTextCardContinuation

import navhost.HostContext

import http.HeaderParseException
import http.KnownVersions
import http.Request
import http.ReuseStrategy

import httpcontext.RequestContext

import parsing.HeaderTokens
import parsing.LinkKind

import linkscan.FoundLink
import linkscan.LinkScanner

import tracing.TraceFilter
import metrics.Recorder
import lifecycle.Startable

import temporal.TimeAccessor
import temporal.TimeField
import temporal.TimeQueries
import temporal.TimeQuery

import zones.FixedOffset
import zones.Zone

import chrono.CalendarSystem

import modules.VersionPolicy
import modules.VersionSource

import selection.SelectionResult

import keys.KeyPairData
import keys.PrivateKeyParser

import saving.SaverContext
import saving.Value

import crypto.CryptoFactory

import app.support.DispatchingHandler

import pkcs.PkcsIdentifiers
import pkcs.PrivateKeyData
import pkcs.RsaPrivateKeyStructure
import pkcs.RsaPublicKeyStructure

import x509.AckFailureCallback
import x509.AlgorithmId

import imaging.Exif
import imaging.FormatUtils
import imaging.Transforms

import metadata.CardTaskContinuation

import async.AppContextHolder

import quirks.LanguageRepository

import camera.state.CaptureResultInfo

import processing.ProcessedImage

import pipeline.ImagePacket

import core.BreadcrumbFactory
import core.CaptureFailedException

import records.SavedEntry

/**
 * kind is fixed at construction and selects the branch taken in getOffset: 16, 22 or anything
 * else.
 */
class MediaHandler(@JvmField val kind: Int) :
    TraceFilter, BluetoothConnectionManagerCompanion, f_2, Recorder, LinkScanner, TimedSpec, ReuseStrategy,
    Startable, TimeQuery, VersionPolicy, PrivateKeyParser, Value, CryptoFactory, DecaySpec {
    companion object {
        /**
         * Any existing target is deleted before renaming because File.renameTo onto an existing
         * file is platform-dependent. The delete result is ignored; only the rename result decides
         * success.
         */
        @JvmStatic
        @Throws(CaptureFailedException::class)
        fun overwriteFile(file: File, targetFile: File): Uri {
            if (targetFile.exists()) {
                targetFile.delete()
            }
            val renamingSucceeded = file.renameTo(targetFile)
            // A failed rename throws with a null cause and leaves the source file where it was. By
            // then the old target may already be gone.
            if (!renamingSucceeded) {
                throw CaptureFailedException(
                    "Failed to overwrite the file: " + targetFile.absolutePath,
                    null
                )
            }
            return Uri.fromFile(targetFile)
        }

        @JvmStatic
        fun newNavigationEntry(
            context: HostContext?,
            destination: Destination,
            bundle: Bundle?,
            hostLifecycleState: DetailHandler,
            viewModel: CreateTextCardContinuation?
        ): BackStackEntry {
            // Every call draws a new random UUID, so entries built from the same destination and
            // bundle still get different ids. The last constructor argument is always null here.
            val id = UUID.randomUUID().toString()
            return BackStackEntry(
                context,
                destination,
                bundle,
                hostLifecycleState,
                viewModel,
                id,
                null
            )
        }

        @JvmStatic
        fun hasClass(options: SentryOptions?, className: String): Boolean {
            // A null options object gives a null logger, so the class is still looked up but
            // failures are not logged.
            val logger = options?.logger
            return isClassAvailable(className, logger)
        }

        @JvmStatic
        fun isClassAvailable(className: String, logger: ILogger?): Boolean {
            return loadClass(className, logger) != null
        }

        /**
         * Returns null instead of throwing for every failure. A missing class goes to the logger
         * at INFO. An UnsatisfiedLinkError or any other Throwable, including one raised during the
         * static initialisation that Class.forName performs, goes at ERROR along with the
         * exception.
         */
        @JvmStatic
        fun loadClass(className: String, logger: ILogger?): Class<*>? {
            try {
                return Class.forName(className)
            } catch (e: ClassNotFoundException) {
                logger?.m(SentryLevel.INFO, "Class not available: $className")
            } catch (e: UnsatisfiedLinkError) {
                logger?.h(SentryLevel.ERROR, "Failed to load (UnsatisfiedLinkError) $className", e)
            } catch (e: Throwable) {
                logger?.h(SentryLevel.ERROR, "Failed to initialize $className", e)
            }
            return null
        }
    }

    override fun selectStart(
        t: Long,
        start: VectorValue,
        end: VectorValue,
        distance: VectorValue
    ): VectorValue {
        // Returns start only for negative t; t of zero or more gives end.
        return if (t < 0 * 1000000L) start else end
    }

    override fun unsupported() {
       
        throw UnsupportedOperationException()
    }

    override fun getDuration(v: Float): Long {
        
        // Constant 0 regardless of v.
        return 0L
    }

    override fun getScale(a: Float, b: Float): Float {
        
        return 0f
    }

    override fun createSurface(input: Int, position: Int): CardListLambdaB {
        
        throw UnsupportedOperationException()
    }

    override fun getProgress(v: Long, f: Float): Float {
        
        return 0f
    }

    override fun getAlgorithmParameters(algorithm: String): AlgorithmParameters {
        // Each call performs a fresh JCA lookup; an unknown algorithm name makes getInstance throw
        // NoSuchAlgorithmException.
        return AlgorithmParameters.getInstance(algorithm)
    }

    override fun onTick(x: Long, y: String) {
        
    }

    /**
     * input must be an ImagePacket, or the cast throws ClassCastException. EXIF is parsed only for
     * JPEG frames. If the rotation quirk is absent and the frame is JPEG, size, crop rect and
     * matrix are recomputed against the EXIF rotation; otherwise the packet's own output transform
     * is used unchanged.
     */
    @Throws(CaptureFailedException::class)
    fun createImageInfo(input: Any): Any {
        val packet = input as ImagePacket

        val imageProxy = packet.image
        val outputTransform = packet.transform
        val exif: Exif?
        if (FormatUtils.isJpegFormat(imageProxy.format)) {
            exif = try {
                val byteBuffer = imageProxy.getPlanes()[0].getBuffer()
                // Rewinding first makes the copy start at position zero regardless of earlier
                // reads.
                byteBuffer.rewind()
                // The array is sized by capacity, not remaining, so the whole backing buffer is
                // copied.
                val byteArray = ByteArray(byteBuffer.capacity())
                byteBuffer.get(byteArray)
                val inputStream = ByteArrayInputStream(byteArray)
                val exifData = Exif(CardTaskContinuation(inputStream))
                // Rewinding again leaves the plane readable from the start for whoever consumes
                // the image next.
                imageProxy.getPlanes()[0].getBuffer().rewind()
                exifData
            } catch (e: IOException) {
                // A parse failure becomes a CaptureFailedException that carries the IOException as
                // its cause.
                throw CaptureFailedException("Failed to extract EXIF data.", e)
            }
        } else {
            exif = null
        }
        // A non-null lookup means the device has ImageCaptureRotationOptionQuirk. That branch is
        // empty, so control falls through to the output-transform path below.
        if (LanguageRepository.instance.get(
                ImageCaptureRotationOptionQuirk::class.java
            ) != null
        ) {
            //   Use the output transform if the device has the quirk.
        } else if (FormatUtils.isJpegFormat(imageProxy.format)) {
           
            // A JPEG frame always has exif here, because parsing above either returned a value or
            // threw.
            AppContextHolder.requireNonNull(exif, "JPEG image must have exif.")

            var size = Size(imageProxy.width, imageProxy.getHeight())
            val rotationDegreesFromExif = exif!!.getRotation()
            // The angle still to apply is the output rotation minus what EXIF already records. For
            // example, 180 and 90 give 90, while 90 and 90 give 0, which leaves the size
            // unswapped.
            val targetRotationDegrees =
                outputTransform.rotationDegrees - rotationDegreesFromExif
            
            if (Transforms.isSideways(
                    Transforms.normalizeDegrees(
                        targetRotationDegrees
                    )
                )
            ) {
                // Swaps axes when the normalized angle counts as sideways, so a 4000x3000 buffer
                // becomes 3000x4000.
                size = Size(size.height, size.width)
            }
            //   Map the crop rect into the coordinates of the rotated image.
            val matrixFromImageToUserFacingScreen = Transforms.rectToRect(
                RectF(
                    0f,
                    0f,
                    imageProxy.width.toFloat(),
                    imageProxy.getHeight().toFloat()
                ),
                RectF(0f, 0f, size.width.toFloat(), size.height.toFloat()),
                targetRotationDegrees,
                false
            )
            val originalCropRect = outputTransform.cropRect
            val fullSensorRect = RectF(originalCropRect)
            matrixFromImageToUserFacingScreen.mapRect(fullSensorRect)
            // Rotating can leave left greater than right or top greater than bottom; sort restores
            // ordered edges before round converts them to whole pixels.
            fullSensorRect.sort()
            val cropRect = Rect()
            fullSensorRect.round(cropRect)
            // On this path rotationDegrees comes from EXIF, not from the output transform.
            val rotationDegrees = exif.getRotation()
            val matrixFromImageToUserFacingViewport =
                Matrix(outputTransform.sensorToBufferTransform)
            matrixFromImageToUserFacingViewport.postConcat(
                matrixFromImageToUserFacingScreen
            )
            // Uses the wrapped delegate when the image info is a CaptureResultInfo, otherwise a
            // new AckResultSupplier built with 24.
            val captureResult =
                if (imageProxy.getImageInfo() is CaptureResultInfo) (imageProxy.getImageInfo() as CaptureResultInfo)
                    .delegate else AckResultSupplier(
                    24
                )
            imageProxy.format

            return ProcessedImage(
                imageProxy,
                exif,
                imageProxy.format,
                size,
                cropRect,
                rotationDegrees,
                matrixFromImageToUserFacingViewport,
                captureResult
            )
        }
        //   It is either a non-JPEG image, or Exif rotation is not supported. Use
        //   the output transform and don't rotate the crop rect.
        val cropRect = outputTransform.cropRect
        // Crop, rotation and matrix are taken straight from the packet, and size stays the
        // unrotated buffer size.
        val rotationDegrees = outputTransform.rotationDegrees
        val sensorToBufferTransform = outputTransform.sensorToBufferTransform
        val captureResult = if (imageProxy.getImageInfo() is CaptureResultInfo) (imageProxy.getImageInfo() as CaptureResultInfo)
            .delegate else AckResultSupplier(24)
        val size = Size(imageProxy.width, imageProxy.getHeight())
        // Repeats the JPEG exif requirement for frames that came through the quirk branch, where
        // the earlier check did not run.
        if (FormatUtils.isJpegFormat(imageProxy.format)) {
            AppContextHolder.requireNonNull(exif, "JPEG image must have Exif.")
        }
        return ProcessedImage(
            imageProxy,
            exif,
            imageProxy.format,
            size,
            cropRect,
            rotationDegrees,
            sensorToBufferTransform,
            captureResult
        )
    }

    /**
     * Checks run in a fixed order, and the first one that decides returns. First, a response whose
     * a().b is 204 is rejected if it has a positive Content-Length or any Transfer-Encoding. Next,
     * a Close token in the request Connection header rejects reuse, as does a Transfer-Encoding
     * other than chunked. Then the Content-Length header is validated. After that, Close or
     * Keep-Alive in the response Connection or Proxy-Connection header decides. Failing all of
     * these, the protocol version decides.
     */
    fun keepAlive(
        response: org.apache.http.message.f_2,
        context: RequestContext
    ): Boolean {
        if (response.a().b == 204) {
            val contentLength = response.getFirstHeader("Content-Length")
            if (contentLength != null) {
                try {
                    // On a 204, an unparsable Content-Length does not block reuse; only a parsed
                    // value above zero does.
                    if (contentLength.value.toInt() > 0) {
                        return false
                    }
                } catch (e: NumberFormatException) {
                    // An unparsable length is ignored here
                }
            }
            if (response.getFirstHeader("Transfer-Encoding") != null) {
                return false
            }
        }

        // The request is read from the http.request attribute. Without it, the request Connection
        // check is skipped and the HEAD exemption below cannot apply.
        val request = context.getAttribute("http.request") as Request?

        //   The only explicit Connection value honoured on the request is Close
        if (request != null) {
            try {
                val tokens = HeaderTokens(request.headerIterator("Connection"))
                while (tokens.hasNext()) {
                    if ("Close".equals(tokens.nextToken(), ignoreCase = true)) {
                        return false
                    }
                }
            } catch (e: HeaderParseException) {
                // A malformed request Connection header blocks reuse.
                return false
            }
        }

        val version = response.a().a
        val transferEncoding = response.getFirstHeader("Transfer-Encoding")
        if (transferEncoding != null) {
            // Compared case-insensitively, so CHUNKED passes while gzip or identity return false.
            if (!"chunked".equals(transferEncoding.value, ignoreCase = true)) {
                return false
            }
        } else if (request == null ||
            !(request.requestLine as org.apache.http.message.k_2).b.equals("HEAD", ignoreCase = true)
        ) {
            // Reached only with no Transfer-Encoding and a request that is absent or not HEAD. For
            // a().b of 200 or more, other than 204, 304 and 205, there must be exactly one
            // Content-Length with a non-negative number. Zero headers, two headers, -1 or abc all
            // return false.
            val status = response.a().b
            if (status >= 200 && status != 204 && status != 304 && status != 205) {
                val lengths = response.getHeaders("Content-Length")
                if (lengths.size != 1) {
                    return false
                }
                try {
                    if (lengths[0].value.toLong() < 0L) {
                        return false
                    }
                } catch (e: NumberFormatException) {
                    return false
                }
            }
        }

        val connectionHeaders = response.headerIterator("Connection")
        // Connection takes precedence. Proxy-Connection is consulted only when the response has no
        // Connection header at all.
        val headers = if (!connectionHeaders.hasNext()) response.headerIterator("Proxy-Connection") else connectionHeaders
        if (headers.hasNext()) {
            try {
                val tokens = HeaderTokens(headers)
                var keepAliveSeen = false
                while (tokens.hasNext()) {
                    val token = tokens.nextToken()
                    // Close returns at once, so it wins even if Keep-Alive appeared earlier in the
                    // same list.
                    if ("Close".equals(token, ignoreCase = true)) {
                        return false
                    }
                    if ("Keep-Alive".equals(token, ignoreCase = true)) {
                        keepAliveSeen = true
                    }
                }
                // Keep-Alive allows reuse even for versions the final check would reject.
                if (keepAliveSeen) {
                    return true
                }
            } catch (e: HeaderParseException) {
                return false
            }
        }
        // With no deciding header, reuse is allowed only for versions above
        // KnownVersions.BASELINE.
        return !version.isAtMost(KnownVersions.BASELINE)
    }

    override fun onStart() {
        
    }

    override fun transform(value: DispatchingHandler): DispatchingHandler {
        // Identity: the argument is returned unchanged.
        return value
    }

    override fun e(reason: io.sentry.clientreport.d_2, category: io.sentry.l_2) {
        
    }

    /**
     * Parses bytes as an ASN.1 sequence that must have exactly 9 elements. The public key is built
     * from the modulus and public exponent of the private key, and both key infos share one
     * rsaEncryption AlgorithmId. IOExceptions are rethrown as they are. Any other exception is
     * wrapped in an Asn1ParsingException whose message embeds the original.
     */
    override fun parseRsaPrivateKey(bytes: ByteArray): KeyPairData {
        
        try {
            val sequence = Asn1Sequence.fromBytes(bytes)
            if (sequence.size() != 9) {
                throw Asn1ParsingException("malformed sequence in RSA private key", 2)
            }
            val privateKey = RsaPrivateKeyStructure.fromSequence(sequence)
            val modulus = privateKey.modulus
            val publicExponent = privateKey.publicExponent
            val publicKey = RsaPublicKeyStructure()
            publicKey.modulus = modulus
            publicKey.publicExponent = publicExponent
            val algorithm = AlgorithmId(
                PkcsIdentifiers.rsaEncryption,
                CardCategoryMappings.INSTANCE
            )
            val publicKeyInfo = AckFailureCallback(algorithm, publicKey)
            val privateKeyInfo = PrivateKeyData(algorithm, privateKey, null, null)
            return KeyPairData(publicKeyInfo, privateKeyInfo)
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            val error = "problem creating RSA private key: $e"
            throw Asn1ParsingException(error, e, 2)
        }
    }

    override fun g(reason: io.sentry.clientreport.d_2, envelope: DispatchingHandler) {
        
    }

    override fun getCipher(algorithm: String): Cipher {
        // Like the other factory getters, this performs a fresh provider lookup by name and throws
        // for an unknown transformation.
        return Cipher.getInstance(algorithm)
    }

    override fun interpolate(a: Float, b: Float, t: Long): Float {
        
        return 0f
    }

    override fun j(
        reason: io.sentry.clientreport.d_2,
        category: io.sentry.l_2,
        count: Long
    ) {
        
    }

    override fun selectEnd(t: Long, start: VectorValue, end: VectorValue, distance: VectorValue): VectorValue {
        
        // Returns the distance vector, not end.
        return distance
    }

    override fun onAttach(a: NameProto) {
        throw UnsupportedOperationException()
    }

    override fun m(reason: io.sentry.clientreport.d_2, item: q4_2) {
        
    }

    /**
     * A local version wins. If it is non-zero, choice becomes -1 and the remote lookup never runs.
     * Otherwise a non-zero remote version sets choice to 1. When both are 0, both fields are
     * recorded as 0 and choice keeps the default from SelectionResult.
     */
    override fun resolveOptions(context: Context, target: String, source: VersionSource): SelectionResult {
        val result = SelectionResult()

        result.localVersion = source.getLocalVersion(context, target)
        if (result.localVersion != 0) {
            result.choice = -1
            return result
        }
        result.remoteVersion = source.getRemoteVersion(context, target, true)
        if (result.remoteVersion != 0) {
            result.choice = 1
            return result
        }
        return result
    }

    override fun getSecretKeyFactory(keyFactoryAlgorithm: String): SecretKeyFactory {
        
        return SecretKeyFactory.getInstance(keyFactoryAlgorithm)
    }

    override fun getKeyFactory(keyFactoryAlgorithm: String): KeyFactory {
        return KeyFactory.getInstance(keyFactoryAlgorithm)
    }

    /**
     * For kind 16 this returns the accessor's zone, or null when there is none or it is a
     * FixedOffset. For kind 22 it queries the accessor with this object itself and casts the
     * result to CalendarSystem. Any other kind builds a FixedOffset from OFFSET_SECONDS when the
     * accessor supports that field, and returns null when it does not.
     */
    override fun getOffset(accessor: TimeAccessor): Any? {
        when (kind) {
            16 -> {
                val zone = accessor.query(TimeQueries.zone) as Zone?
                return if (zone == null || zone is FixedOffset) {
                    null
                } else zone
            }

            22 -> return accessor.query(this) as CalendarSystem?
            else -> {
                val field = TimeField.OFFSET_SECONDS
                return if (accessor.isSupported(field)) FixedOffset.ofSeconds(accessor.get(field)) else null
            }
        }
    }

    override fun getName(): String? {
        return null
    }

    /**
     * Expects the eight-slot list that encodeParams writes: id, label, detail, two ints for start,
     * two for end, then time. Each int pair goes to IntPairs.pack. A shorter list or a wrong
     * element type throws.
     */
    override fun decodeParams(params: Any?): Any {
        val list = params as List<*>
        val id = list[0] as Int
        val label = list[1] as String
        val detail = list[2] as String
        val startFirst = list[3] as Int
        val start = IntPairs.pack(startFirst, list[4] as Int)
        val endFirst = list[5] as Int
        val end = IntPairs.pack(endFirst, list[6] as Int)
        val time = list[7] as Long
        return SavedEntry(id, label, detail, start, end, time)
    }

    override fun getMinValue(): Int {
        
        return 0
    }

    override fun getMaxValue(): Float {
        
        return 0f
    }

    /**
     * For example, start 0x0000000500000007 is stored as 5 then 7. toInt keeps the low word's
     * bits, so a low word of 0xffffffff is stored as -1.
     */
    override fun encodeParams(context: SaverContext, data: Any): Any {
        val entry = data as SavedEntry
        val start = entry.start
        val end = entry.end
        // Each packed long is stored as its high and low 32 bits
        return listOf(
            entry.id,
            entry.label,
            entry.detail,
            (start shr 32).toInt(),
            (start and 0xffffffffL).toInt(),
            (end shr 32).toInt(),
            (0xffffffffL and end).toInt(),
            entry.time
        )
    }

    override fun getCount(): Int {
        
        return 0
    }

    override fun findWww(index: Int, start: Int, input: CharSequence): FoundLink? {
        /** WWW prefix check code. */
        var index = index
        val indexPlus3 = index + 4
        // indexPlus3, which is index + 4, must be inside input, so at least one character must
        // follow the dot.
        if (indexPlus3 >= input.length ||
            input[index + 1] != 'w' ||
            input[index + 2] != 'w' ||
            input[index + 3] != '.'
        ) {
            return null
        }

        // A preceding dot, ASCII letter or digit means the match is inside a longer token, as in
        // xwww.a.b, so it is rejected.
        if (index != start) {
            val c = input[index - 1]
            if (c == '.' ||
                c in 'A'..'Z' ||
                c in 'a'..'z' ||
                c in '0'..'9'
            ) {
                index = -1
            }
        }

        if (index == -1) {
            return null
        }

        //   The domain must contain a dot after the "www." prefix
        val domainIndex = BreadcrumbFactory.findDomainEnd(input, indexPlus3)
        // -1 from findDomainEnd means no domain was found, so there is no link.
        if (domainIndex == -1) {
            return null
        }
        var dotIndex = domainIndex - 1
        while (dotIndex > indexPlus3) {
            if (input[dotIndex] == '.') {
                return FoundLink(LinkKind.WWW, index, domainIndex + 1)
            }
            dotIndex--
        }

        return null
    }

    /**
     * Reduces recurring sequences of elements, keeping at most 10 repetitions of each sequence.
     */
    override fun collapseRepeats(machinelog: Array<StackTraceElement>): Array<StackTraceElement> {
        // depth caps how many copies of one repeating block are kept.
        val depth = 10
        val n = machinelog.size
        var weight: Int
        var newlen = 0
        val tmp = arrayOfNulls<StackTraceElement>(n)
        var offset = 0
        var repeats = 1
        // map holds each element's latest index. The gap from that index to i gives weight, the
        // length of the candidate repeating block.
        val map: MutableMap<StackTraceElement, Int> = HashMap()

        var i = 0
        outer@ while (i < machinelog.size) {
            val elem = machinelog[i]
            val lastoffset = map[elem]
            if (lastoffset != null) {
                weight = i - lastoffset!!
                // The candidate block must fit within the array, or the element is kept on its
                // own.
                if (i + weight <= machinelog.size) {
                    //   Does weight match?
                    for (k in 0 until weight) {
                        // A mismatch means no repeat: only the current element is kept, the count
                        // restarts and the scan moves to the next index.
                        if (machinelog[lastoffset!! + k] != machinelog[i + k]) {
                            tmp[newlen++] = machinelog[i]
                            repeats = 1
                            offset = i
                            map[elem] = i
                            i = offset + 1
                            continue@outer
                        }
                    }
                    //   The sequence is equal
                    if (repeats < depth) {
                        weight = i - lastoffset
                        System.arraycopy(machinelog, i, tmp, newlen, weight)
                        newlen += weight
                        repeats++
                    }
                    // i then jumps past the block whether or not it was copied, which is how
                    // blocks beyond depth are dropped. For example, A,B,A,B,A,B keeps A,B and
                    // copies the blocks at 2 and 4 (repeats 2 and 3), so nothing is lost.
                    offset = i + weight - 1
                    map[elem] = i
                } else {
                    tmp[newlen++] = machinelog[i]
                    repeats = 1
                    offset = i
                    map[elem] = i
                }
            } else {
                tmp[newlen++] = machinelog[i]
                repeats = 1
                offset = i
                map[elem] = i
            }
            i = offset + 1
        }

        val result = arrayOfNulls<StackTraceElement>(newlen)
        System.arraycopy(tmp, 0, result, 0, newlen)
        // When nothing was dropped, the same input array instance is returned. Otherwise the
        // trimmed copy is returned, all of whose newlen slots were written.
        return if (newlen < machinelog.size) result.requireNoNulls() else machinelog
    }
}
