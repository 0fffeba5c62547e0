/*
 * One class serves many unrelated roles: a JCA factory source, a fling decay animation spec, a
 * camera zoom source, a Sentry outbox and breadcrumb hook, a remote service call, a future
 * callback, and a builder for memory caches and JWT credentials. Each constructor fixes [kind] and
 * fills [target]. Each method then casts [target] to the type its role needs. So a method only
 * works on an instance built for that role, and a mismatched non-null target throws
 * ClassCastException. Only onSuccess and onFailure branch on [kind]; the other methods rely on the
 * caller having picked a matching instance.
 */
package app.dispatch4

import ai.eltano.ui.main.composable.MarkdownRenderState
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.work.impl.WorkDatabase
import app.animation.FloatDecayAnimationSpec
import app.audio.AudioAttributesApi32
import app.audio.AudioAttributesSpec
import app.auth.JwtClaims
import app.auth.JwtCredentials
import app.auth.ResultFuture
import app.auth.ServiceAccountCredentials
import app.auth.TokenResult
import app.camera.CaptureSession
import app.camera.ZoomImpl
import app.cameracompat.CameraCharacteristicsCompat
import app.cameraconfig.Camera2ConfigBuilder
import app.credentials.CredentialsProvider
import app.crypto.JcaHelper
import app.density.Density
import app.dispatch5.TaggedDelegate
import app.fling.FlingConstants
import app.fling.FlingFriction
import app.fling.FlingSpline
import app.flingcalc.FlingCalculator
import app.gmsapi.ParcelableRequest
import app.gmsbase.ParcelCompat
import app.gmsclient.ServiceClient
import app.gmsclient.ServiceProxy
import app.imagecache.PercentMaxSize
import app.imagecache.RealMemoryCache
import app.imagecache.StrongMemoryCache
import app.imagecache.WeakMemoryCache
import app.outbox.OutboxDirectoryTask
import app.quirks.Quirks
import app.sqlite.SupportOpenHelper
import app.strongcache.RealStrongMemoryCache
import app.surface.DeferrableSurface
import app.tagging.Tagged
import app.tasks.PendingResult
import app.tasks.RemoteCall
import app.tasks.TaskCompletion
import com.google.api.client.util.Clock
import com.google.common.util.concurrent.FutureCallback
import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.IScopes
import io.sentry.OutboxSender
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.a4_2
import io.sentry.m5_2
import io.sentry.transport.q_2
import io.sentry.util.e_2
import java.io.File
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.BitSet
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory

// Each member's behaviour depends on [kind]; [target] holds the wrapped object.
class Dispatcher : RemoteCall, a4_2, m5_2, ZoomImpl, app.util3.Marker, JcaHelper, FutureCallback<Any?>,
    FloatDecayAnimationSpec, Tagged {

    /**
     * Set once by a constructor and never changed. onSuccess and onFailure give kinds 3 and 14
     * their own branches and treat every other value alike.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable, so setMaxSizePercent can replace whatever the constructor stored.
     */
    @JvmField
    var target: Any? = null

    /**
     * Kinds 9, 10 and 11 build their own target. Any other value gets a fresh PendingResult, so
     * this constructor never leaves target null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> target = Handler(Looper.getMainLooper())
            10 -> target = e_2(CredentialsProvider(25))
            11 -> target = q_2()
            else -> target = PendingResult()
        }
    }

    fun setMaxSizePercent(percent: Double,context:Context) {
        // Out-of-range input throws IllegalArgumentException before target is touched, so a failed
        // call keeps the previous target.
        require(percent in 0.0..1.0) { "percent must be in the range [0.0, 1.0]." }

         // createCache reads this factory back.
         target=PercentMaxSize(percent,context)
    }
    fun createRequestConfig(
        claims: Any?):JwtCredentials {

        // A null claims argument passes this cast but fails at the !! below with
        // NullPointerException.
        val requestClaims = claims as JwtClaims?
        val initMarker = JwtCredentials.initMarker
        // The builder is filled step by step and then handed to JwtCredentials. Later assignments
        // win, so the final lifetime and clock are defaultLifetime and the credentials' own clock,
        // not the one-hour value and system clock set first.
        val builder =MarkdownRenderState(14, false)
        builder.clock = Clock.SYSTEM
        builder.lifetimeSeconds = TimeUnit.HOURS.toSeconds(1)
        // Target must be ServiceAccountCredentials. A null privateKey or clock throws
        // NullPointerException at its !!.
        val credentials = target as ServiceAccountCredentials
        builder.privateKey =credentials.privateKey!!
        builder.privateKeyId=credentials.privateKeyId
        builder.claims = requestClaims!!
        builder.lifetimeSeconds=ServiceAccountCredentials.defaultLifetime
        builder.clock=credentials.clock!!

        return JwtCredentials(builder)

    }
    /**
     * Both levels share one weak cache. The strong level's byte budget comes from the
     * PercentMaxSize stored by setMaxSizePercent.
     */
    fun createCache(): RealMemoryCache {
        val weakCache = WeakMemoryCache(0)
        val maxSizeFactory = target as PercentMaxSize?
        if (maxSizeFactory == null) {
            // A null target fails here. A target of another type fails earlier, in the cast, with
            // ClassCastException.
            throw IllegalStateException("maxSizeBytesFactory == null")
        }
        val maxSizeBytes = (maxSizeFactory.invoke() as Number).toLong()
        // A positive size gets a bounded strong cache in front of the weak one. Zero or a negative
        // size falls back to a delegate tagged 29 over the weak cache alone.
        val strongCache: StrongMemoryCache= if (maxSizeBytes > 0L) {
            RealStrongMemoryCache(maxSizeBytes, weakCache)
        } else {
            TaggedDelegate(weakCache,29)
        }

        return RealMemoryCache(strongCache, weakCache)
    }
    /**
     * Logs an error and returns null when the outbox path is missing or fails the a4_2.u check.
     * Otherwise it builds a sender from the options' reader, serializer, logger, flush timeout and
     * queue size, and returns a task over that directory.
     */
    override fun r(scopes: IScopes, options: SentryOptions): OutboxDirectoryTask? {
        // Each null argument throws NullPointerException carrying the given message.
        java.util.Objects.requireNonNull(scopes, "Scopes are required")
        java.util.Objects.requireNonNull(options, "SentryOptions is required")
        // The path comes from field b of the n_2 target.
        val outboxPath = (target as io.sentry.android.core.n_2).b.getOutboxPath()
        if (outboxPath == null || !a4_2.u(outboxPath, options.getLogger())) {
            options.getLogger().m(SentryLevel.ERROR, "No outbox dir path is defined in options.")
            return null
        }
        val outboxSender: OutboxSender = OutboxSender(
            scopes,
            options.getEnvelopeReader(),
            options.getSerializer(),
            options.getLogger(),
            options.getFlushTimeoutMillis(),
            options.getMaxQueueSize()
        )
        val logger: ILogger = options.getLogger()
        val file: File = File(outboxPath)
        return OutboxDirectoryTask(logger, outboxPath, outboxSender, file)
    }

    /**
     * Clones the set, so changes through the returned holder do not reach this instance's BitSet.
     */
    fun copyBitSetHolder():TaggedDelegate= TaggedDelegate((target as BitSet).clone()as BitSet,17)

    /**
     * A Dispatcher held in target filters first. Its result, possibly null, which drops the
     * breadcrumb, is what gets checked here. With no parent the breadcrumb passes through. A
     * surviving breadcrumb whose e or g equals "http" marks the hint, which must then be non-null.
     */
    fun filterBreadcrumb(breadcrumb: Breadcrumb, hint: Hint?): Breadcrumb? {
        val parent = (target as m5_2?)
        val result: Breadcrumb? = if (parent != null) {
            (parent as Dispatcher).filterBreadcrumb(breadcrumb, hint)
        } else {
            breadcrumb
        }
        if (result != null) {
            if (!("http" == result.e) && !("http" == result.g)) {
                return result
            }
            hint!!.b("sentry:replayNetworkDetails")
        }
        return result
    }

    /**
     * Nanoseconds are cut to whole milliseconds (999999 ns gives 0 ms). Dividing by the duration
     * gives progress, for example 150 ms of a 300 ms fling gives 0.5. The spline coefficient at
     * that progress scales the total distance in the velocity's direction. A zero duration counts
     * as finished, with fraction 1.
     */
    override fun getValueFromNanos(initialValue: Float, initialVelocity: Float, playTimeNanos: Long): Float {
        val playTimeMillis = playTimeNanos / 1000000
        val info = (target as FlingCalculator).flingInfo(initialVelocity)
        val duration: Long = info.duration
        val fraction = if (duration > 0) {
            (playTimeMillis.toFloat()) / duration
        } else 1.0f
        val distance = info.distance
        return Math.signum(info.initialVelocity) * distance * FlingSpline.flingPosition(fraction).distanceCoefficient + initialValue
    }

    /**
     * Uses the same progress fraction as getValueFromNanos. The coefficient times distance, over
     * the duration in milliseconds, times 1000, gives a rate per second, signed by the initial
     * velocity.
     */
    override fun getVelocityFromNanos(playTimeNanos: Long, initialVelocity: Float): Float {

        val playTimeMillis = playTimeNanos / 1000000
        val info = (target as FlingCalculator).flingInfo(initialVelocity)
        val duration: Long = info.duration
        val velocityCoefficient = FlingSpline.flingPosition(
            if (duration > 0) playTimeMillis.toFloat() / duration else 1.0f
        ).velocityCoefficient
        return Math.signum(
            info.initialVelocity
        ) * velocityCoefficient * info.distance / duration * 1000.0f
    }

    /**
     * exp(deceleration / (rate - 1)) is taken as seconds, scaled to milliseconds and truncated,
     * then turned into nanoseconds. So the result is always a whole number of milliseconds.
     */
    override fun getDurationNanos(initialVelocity: Float): Long {
        val deceleration = (target as FlingCalculator).splineDeceleration(initialVelocity)
        val exp = Math.exp(deceleration / (FlingConstants.decelerationRate - 1.0))
        return (exp * 1000.0).toLong() * 1000000L
    }

    /**
     * The total distance is exp(rate / (rate - 1) * deceleration) times friction times
     * physicalCoefficient. It is added to the start value in the direction of the velocity's sign.
     */
    override fun getTargetValue(initialValue: Float, initialVelocity: Float): Float {
        val calculator = target as FlingCalculator
        val deceleration = calculator.splineDeceleration(initialVelocity)
        val rate = FlingConstants.decelerationRate
        val scale = calculator.friction * calculator.physicalCoefficient
        val distance = (Math.exp(rate / (rate - 1.0) * deceleration) * scale).toFloat()
        return Math.signum(initialVelocity) * distance + initialValue
    }

    /**
     * A missing key and a value below 1 both report 1.0, so the maximum never falls under
     * getMinZoom's value.
     */
    override fun getMaxZoom(): Float {
        val zoom: Float? =
            (target as CameraCharacteristicsCompat).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
        if (zoom == null) {
            return 1.0f
        }
        if (zoom < 1.0f) {
            return 1.0f
        }
        return zoom
    }

    /**
     * Fixed values and no-op hooks; this role reports only a maximum zoom.
     */
    override fun getMinZoom(): Float = 1f
    override fun absVelocityThreshold(): Float = 0f
    override fun  resetZoom() {}

    override fun addRequestOption(builder: Camera2ConfigBuilder) {

    }

    override fun onCaptureResult(totalCaptureResult: TotalCaptureResult) {
    }

    /**
     * The parcel carries the interface token, then a 0 or 1 presence flag, then the request's own
     * parcel form when present. It is sent as transaction code 1 with flag 1 and no reply parcel.
     */
    override fun accept(client: Any?, completion: Any?) {
        val serviceClient = client as ServiceClient
        val taskCompletion = completion as TaskCompletion
        val service = serviceClient.getService() as ServiceProxy
        val request = target as ParcelableRequest?
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.e)
        val initMarker = ParcelCompat.initMarker
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        // finally recycles the parcel even if transact throws. In that case the task result below
        // is never set.
        try {
            service.d.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskCompletion.task.setResult(null)
    }

    /**
     * Target must be a Provider. Java's getInstance rejects a null provider with
     * IllegalArgumentException. An algorithm the provider lacks gives NoSuchAlgorithmException.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun createSecretKeyFactory(algorithm: String): SecretKeyFactory =
        SecretKeyFactory.getInstance(algorithm, target as Provider?)

    @Throws(NoSuchAlgorithmException::class)
    override fun createAlgorithmParameters(algorithm: String): AlgorithmParameters =
        AlgorithmParameters.getInstance(algorithm, target as Provider?)

    @Throws(NoSuchAlgorithmException::class)
    override fun createKeyFactory(algorithm: String): KeyFactory = KeyFactory.getInstance(algorithm, target as Provider?)

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun createCipher(transformation: String): Cipher = Cipher.getInstance(transformation, target as Provider?)


    /**
     * Kind 3 completes the task in the TaggedDelegate's payload. Kind 14 ignores success. Every
     * other kind hands the result, cast to TokenResult, to the ResultFuture in target.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            3-> {
                // Void has no instances, so this cast passes only for null.
                result as Void?
                ((target as TaggedDelegate).payload as TaskCompletion).task.complete()
                return
            }
            14 -> {
                 (result as Void?)
                return
            }
            else -> {
                (target as ResultFuture).set(result as TokenResult?)
                return
            }
        }
    }

    /**
     * Kind 14 tears down a CaptureSession. Every other kind forwards the throwable to the
     * ResultFuture in target.
     */
    override fun onFailure(t: Throwable) {
      when(kind){
          14 ->{
              val session = target as CaptureSession
              // Surfaces are released and cleared under the session's lock, so a repeat pass finds
              // null and does nothing.
              synchronized(session.lock) {
                  val surfaces = session.deferrableSurfaces
                  if (surfaces != null) {
                      for (surface in surfaces as List<DeferrableSurface>) {
                          surface.release()
                      }
                      session.deferrableSurfaces = null
                  }
              }
              // The closer runs outside the lock.
              session.sessionCloser.close()
              val repository = session.repository
              // Sessions ahead of this one in the snapshot get the same teardown. The loop stops
              // at this session, so later ones are untouched. If the session is absent from the
              // snapshot, every listed session is torn down.
              for (other in repository.sessionsSnapshot() as ArrayList<CaptureSession>) {
                  if (other === session) {
                      break
                  }
                  synchronized(other.lock) {
                      val surfaces = other.deferrableSurfaces
                      if (surfaces != null) {
                          for (surface in surfaces as List<DeferrableSurface>) {
                              surface.release()
                          }
                          other.deferrableSurfaces = null
                      }
                  }
                  other.sessionCloser.close()
              }
              // Finally the session leaves the creating set, under the repository's own lock.
              synchronized(repository.lock) {
                  (repository.creatingSessions as LinkedHashSet<Any?>).remove(session)
              }
              return

          }
          else ->{
              (target as ResultFuture).setException(t)
          }
      }
    }


    companion object{
        /**
         * A new empty set tagged 17, the kind that the holder constructor gives.
         */
        @JvmStatic
        fun newBitSetHolder ():TaggedDelegate= TaggedDelegate(BitSet(),17)

    }

    /**
     * Stores any target as-is; the caller must pair kind with a matching target type.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target

    }

    /**
     * Only the callback is kept. filterBreadcrumb chains to it, and a null callback means no
     * parent.
     */
    constructor(replayOptions: io.sentry.android.replay.d_2, callback: m5_2?) {
        kind = 8
        target=callback

    }

    /**
     * Target stays null for instances built this way.
     */
    constructor(kind:Int,flag:Boolean){
        this.kind = kind
    }

    /**
     * The holder's payload must be a BitSet. copyBitSetHolder clones it later.
     */
    constructor(holder: TaggedDelegate) {
        kind = 17
        target =holder.payload as BitSet

    }

    constructor(openHelper: SupportOpenHelper){
        kind = 16
        target=openHelper

    }


    constructor(workDatabase:WorkDatabase){
        kind = 20
        target=workDatabase

    }
    constructor(matcher:Matcher){
        kind = 25
        target=matcher
    }

    /**
     * The four fling methods read this calculator.
     */
    constructor(density: Density) {
        kind = 26
        target = FlingCalculator(
            FlingFriction.value,
            density
        )

    }

    /**
     * Target is the quirk's a value, or null when the device has no such quirk.
     */
    constructor(quirks: Quirks) {
        kind = 29
        val quirk =
            quirks.get(AeFpsRangeLegacyQuirk::class.java) as AeFpsRangeLegacyQuirk?

        target = if (quirk == null) null else quirk.a

    }
    /**
     * Media usage, unknown content type, no flags, and capture allowed by all.
     */
    constructor(spec:AudioAttributesSpec){
        kind = 24
        val usage = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .setFlags(0)
            .setUsage(AudioAttributes.USAGE_MEDIA)

        usage.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL)

        // These two helpers run only on API 32 (S_V2) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            AudioAttributesApi32.setSpatializationBehavior(usage)
            AudioAttributesApi32.setHapticChannelsMuted(usage)
        }
        target =usage.build()

    }
}
