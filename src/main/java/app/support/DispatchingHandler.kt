/*
 * Bundles many unrelated handler roles into one class: an integer type chosen at construction
 * picks the role, and two untyped slots, primary and secondary, hold that role's collaborators.
 * Each method casts the slots to the types its matching constructor stored, so a method called on
 * an instance built for a different role fails with ClassCastException or NullPointerException.
 * The roles cover speaker and card repository calls, work-token lookups under a lock, camera and
 * trigger future callbacks, PEM private-key decryption, transport backend lookup from manifest
 * metadata, reflective object-constructor selection, resource string lookup and MMKV-backed reads.
 * The equals, hashCode, toString, onSuccess and onFailure methods branch on type, so those values
 * must stay in step with the constructors that set them.
 */
package app.support

import app.calendar.ViewActionTask
import ai.eltano.MmkvProvider
import ai.eltano.R
import ai.eltano.cache.PendingTodoMutation
import ai.eltano.repository.CardRepository
import ai.eltano.repository.SpeakerRepository
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.main.CardCreationItem
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.hardware.camera2.CameraCaptureSession
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.Surface
import android.view.Window
import androidx.work.impl.WorkDatabase_Impl
import asn1.DerSequence
import asn1.DerSet
import asn1.EncodableVector
import asn1.ObjectIdentifier
import atomic.AtomicFlag
import camera.CameraStateError
import camera.RequestCancelledException
import camera.SurfaceResult
import camera2.CameraImpl
import camera2.CaptureSession
import camera2.DefaultConstructor
import camerasession.SessionConfig
import camerasession.SurfaceClosedException
import cancellation.Cancellable
import checks.Preconditions
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.measurement.g5_2
import com.google.common.util.concurrent.FutureCallback
import com.tencent.mmkv.MMKV
import construct.AccessFilters
import construct.EnumConstructor
import construct.MapConstructor
import construct.ObjectConstructor
import crashlytics.FileStore
import executors.CameraExecutors
import gmscommon.ArgumentChecks
import helpers.HelperHolder
import inject.Provider
import io.sentry.SentryEnvelopeHeader
import io.sentry.SentryEnvelopeItem
import io.sentry.android.core.y_2
import io.sentry.p6_2
import io.sentry.protocol.SdkVersion
import io.sentry.protocol.SentryId
import jca.JcaHelper
import json.JsonAdapter
import json.Moshi
import json.Types
import jsonsetup.MoshiConfig
import jsonutil.Annotations
import timber.log.Timber
import logging.CameraLog
import measurement.DelayedTask
import measurement.MeasurementFlags
import measurement.MeasurementLogger
import measurement.MeasurementRuntime
import measurement.TriggerRegistrar
import measurement.TriggerUri
import pem.PasswordException
import pem.PemException
import pemkeys.KeyDerivation
import rdn.RelativeName
import reflection.ReflectionHelper
import refs.ReferenceArray
import sizes.SizeSource
import sizes.SizeSources
import source.SourceConfig
import storage.MmkvFactory
import tasks.CompletionSource
import tasks.OnCompleteListener
import tasks.Task
import typetoken.TypeToken
import util.ResultConsumer
import util.ValuePair
import work.StartStopToken
import work.StartStopTokens
import x500.NameStyle
import x500style.AttributeValues
import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.security.spec.AlgorithmParameterSpec
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.Vector
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.RC2ParameterSpec
import javax.crypto.spec.SecretKeySpec

// The role of each instance, and so the meaning of primary and secondary, is selected by [type].
class DispatchingHandler : Cancellable, FutureCallback<Any?>, OnCompleteListener, () -> Unit {
    /**
     * Fixed at construction; equals, hashCode and toString branch on 3 and 15, onSuccess and
     * onFailure on 5 and 12, and two constructors use it to pick what to store.
     */
    @JvmField
    val type: Int

    /**
     * First collaborator of the current role, cast on every use to the type its constructor
     * stored.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second collaborator; for some roles it is also the lock object or a cache that is filled
     * later.
     */
    @JvmField
    var secondary: Any? = null

    constructor(type: Int, primary: Any?, secondary: Any?) {
        this.type = type
        this.primary = secondary
        this.secondary = primary
    }

    constructor(type: Int, primary: Any?, secondary: Any?, marker: Boolean) {
        this.type = type
        this.primary = primary
        this.secondary = secondary
    }

    constructor(type: Int, flag: Boolean) {
        this.type = type
        this.primary = null
        this.secondary = null
    }

    /**
     * Type 19 keeps the context for findBackendFactory and leaves secondary null so the backend
     * map is built on the first lookup. Any other type stores the Resources and the package name
     * that owns a known string resource, which getStringByName then uses as the package for
     * identifier lookups.
     */
    constructor(context: Context, type: Int) {
        this.type = type
        when (type) {
            19 -> {
                secondary = null
                primary = context
            }
            else -> {
                ArgumentChecks.checkNotNull(context)
                val resources = context.resources
                primary = resources
                secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            }
        }
    }

    /**
     * Type 21: the speaker methods read the repository in primary, while bindCardSpeaker and the
     * second step of createSpeaker read the card repository in secondary.
     */
    constructor(speakerRepository: SpeakerRepository, cardRepository: CardRepository) {
        this.type = 21
        this.primary = speakerRepository
        this.secondary = cardRepository
    }

    /**
     * Type 0 pairs the work database with an insert adapter built over that same database.
     */
    constructor(workDatabase: WorkDatabase_Impl) {
        this.type = 0
        this.primary = workDatabase
        this.secondary = EntityInsertAdapter(workDatabase, 3)
    }

    /**
     * Type 14: loadPendingMutation reads the provider from primary and uses the
     * PendingTodoMutation adapter in secondary to parse stored JSON.
     */
    constructor(mmkvProvider: MmkvProvider, moshi: Moshi) {
        this.type = 14
        this.primary = mmkvProvider
        this.secondary = moshi.adapter(PendingTodoMutation::class.java)
    }

    /**
     * Type 11: both arguments are checked before storing, so a null header or list fails here with
     * its own message rather than later on use.
     */
    constructor(header: SentryEnvelopeHeader, items: List<*>) {
        this.type = 11
        java.util.Objects.requireNonNull(header, "SentryEnvelopeHeader is required.")
        this.primary = header
        java.util.Objects.requireNonNull(items, "SentryEnvelope items are required.")
        this.secondary = items
    }

    constructor(session: CameraCaptureSession, surface: g5_2) {
        this.type = 13
        this.primary = session
        this.secondary = surface
    }

    /**
     * Type 4: the flag starts at 0, and cancel runs the view action only when it moves the flag
     * from 0 to 1, so repeated cancels run it at most once.
     */
    constructor(viewAction: ViewActionTask) {
        this.type = 4
        this.primary = viewAction
        this.secondary = AtomicFlag(0)
    }

    /**
     * Also type 11, but builds the header itself with a null third argument and wraps the single
     * item in a one-element list.
     */
    constructor(eventId: SentryId, sdkVersion: SdkVersion, item: SentryEnvelopeItem) {
        this.type = 11
        this.primary = SentryEnvelopeHeader(eventId, sdkVersion, null)
        val list = ArrayList<Any?>(1)
        list.add(item)
        this.secondary = list
    }

    /**
     * Type 2: a fresh private object serves as the lock in hasEntry, findById, findWorkSpecs and
     * findWorkInfo, so all token access through this instance is serialized on it.
     */
    constructor(cache: StartStopTokens) {
        this.type = 2
        this.primary = cache
        this.secondary = Any()
    }

    /**
     * Type 20 gets a reference array of 16 slots plus a queue; type 25 gets a list adapter for
     * CardCreationItem and a lazy storage factory for loadCardCreationQueue; every other type
     * points both slots at the same empty list.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            20 -> {
                this.primary = ReferenceArray(0, arrayOfNulls<Reference<*>>(16))
                this.secondary = ReferenceQueue<Any?>()
            }
            25 -> {
                val config = MoshiConfig(1)
                this.primary = Moshi(config).typedAdapter(
                    Types.newParameterizedType(List::class.java, CardCreationItem::class.java),
                    Annotations.NONE,
                    null
                )
                // Wrapping the factory in lazy defers opening storage until the first
                // loadCardCreationQueue call reads value.
                this.secondary = lazy(MmkvFactory(0))
            }
            else -> {
                this.primary = Collections.EMPTY_LIST
                this.secondary = primary
            }
        }
    }

    /**
     * Type 8 keeps only the config, in secondary; primary stays null.
     */
    constructor(config: SourceConfig) {
        type = 8
        secondary = config
        primary = null
    }

    /**
     * Type 17 stores the wrapped size source together with the raw size array.
     */
    constructor(source: SizeSource, sizes: IntArray) {
        type = 17
        primary = SizeSources.wrap(source)
        secondary = sizes
    }

    /**
     * Type 6: the insets controller is read once here, so a later change to the window's
     * controller is not seen through primary.
     */
    constructor(window: Window) {
        type = 6
        val insetsController = window.insetsController
        primary = insetsController
        secondary = window
    }

    companion object {
        @JvmStatic
        fun explainUninstantiable(rawType: Class<*>): String? {
            val modifiers = rawType.modifiers
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for" +
                        " this type. Interface name: " + rawType.name
            } else if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Adjust the R8 configuration or register" +
                        " an InstanceCreator or a TypeAdapter for this type. Class name: " + rawType.name + "\n" +
                        "See " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class"
            }
            return null
        }
    }

    /**
     * Builds one relative-name entry: the identifier and its parsed value form a two-element DER
     * sequence in that order, the sequence is wrapped in a DER set, and the set becomes the
     * entry's value. The entry is appended to the Vector in secondary, so call order fixes the
     * order of entries.
     */
    fun enqueueTask(task: ObjectIdentifier, exceptionHandler: String) {
        primary as NameStyle
        val value = AttributeValues.fromString(task, exceptionHandler)
        val dq = (secondary as Vector<Any?>)
        val entry = RelativeName()
        val vector = EncodableVector(2)
        vector.add(task)
        vector.add(value)
        val sequence = DerSequence(vector, 0)
        sequence.encodedLength = -1
        val jobResult = DerSet(sequence)
        jobResult.encodedLength = -1
        entry.value = jobResult
        dq.addElement(entry)
    }

    /**
     * Delegates to the card repository held in secondary by the type 21 constructor.
     */
    suspend fun bindCardSpeaker(cardId: Int, speakerId: Int, offset: Int): Result<Any?> =
        (secondary as CardRepository).bindCardSpeaker(cardId, speakerId, offset)

    /**
     * The view action runs only for the call that wins the 0 to 1 change on the flag; any later
     * call finds 1 and does nothing.
     */
    override fun cancel() {
        if ((secondary as AtomicFlag).compareAndSet(0, 1)) {
            (primary as ViewActionTask).invoke()
        }
    }

    /**
     * Locks on secondary before reading the token map; the !! throws NullPointerException if an
     * instance without a lock object reaches here.
     */
    fun hasEntry(id: WorkGenerationalId): Boolean {
        synchronized(secondary!!) {
            return (primary as StartStopTokens).runs.containsKey(id)
        }
    }

    /**
     * primary holds the marker name and secondary the FileStore whose directory receives it.
     * createNewFile returns false without throwing when the file already exists, and an
     * IOException is only logged, so the caller cannot tell whether a marker was made.
     */
    fun createMarkerFile() {
        val fileName = primary as String
        try {
            with(secondary as FileStore) {
                val fileDir = filesDir as File
                File(fileDir, fileName).createNewFile()
            }
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".plus(fileName), e)
        }
    }

    /**
     * For type 3 an instance equals a ValuePair, not another handler, when both strings match by
     * value, with null matching null; every other type uses identity.
     */
    override fun equals(other: Any?): Boolean {
        return when (type) {
            3 -> other is ValuePair && other.first == primary as String? && other.second == secondary as String?
            else -> super.equals(other)
        }
    }

    /**
     * Two steps: create the speaker, and on failure return that failure without binding; otherwise
     * bind the card to the new speaker's id at the given offset and return the binding's result.
     */
    suspend fun createSpeaker(cardId: Int, name: String, offset: Int): Result<Any?> {
        val result: SpeakerListItem = (primary as SpeakerRepository).createSpeaker(name).getOrElse {
            return Result.failure(it)
        }
        return (secondary as CardRepository).bindCardSpeaker(cardId, result.id, offset)
    }

    /**
     * primary holds the PEM cipher name, for example "AES-256-CBC", and secondary holds the
     * password first and a helper holder second. The default is CBC with PKCS5 padding and the
     * salt as IV; suffixes and prefixes then adjust mode, key type and key length before a JCA
     * cipher decrypts data.
     */
    fun decryptPrivateKey(data: ByteArray, SALT: ByteArray): ByteArray {
        val holder = secondary as ValueHolder
        // A missing password stops the method here, before any key derivation.
        val password = holder.first as CharArray? ?: throw PasswordException("Password is null, but a password is required", 2)
        val provider = (holder.second as HelperHolder).helper as JcaHelper
        val adec = primary as String

        var blockMode = "CBC"
        var padding = "PKCS5Padding"
        var ivSpec: AlgorithmParameterSpec? = IvParameterSpec(SALT)

        // The suffix checks run in sequence: CFB and OFB drop padding, while ECB, and the bare
        // names "DES-EDE" and "DES-EDE3", also drop the IV.
        if (adec.endsWith("-CFB")) {
            blockMode = "CFB"
            padding = "NoPadding"
        }
        if (adec.endsWith("-ECB") || "DES-EDE" == adec || "DES-EDE3" == adec) {
            blockMode = "ECB"
            ivSpec = null
        }
        if (adec.endsWith("-OFB")) {
            blockMode = "OFB"
            padding = "NoPadding"
        }

        var type: String
        var key: SecretKeySpec
        // DES-EDE must be tested before "DES-" because it also starts with "DES-". Example:
        // "DES-EDE3-CBC" gives DESede with a 24-byte key and false as the last argument; "DES-EDE"
        // gives ECB, no IV and true.
        if (adec.startsWith("DES-EDE")) {
            type = "DESede"
            key = KeyDerivation.deriveKey(provider, password, type, 24, SALT, !adec.startsWith("DES-EDE3"))
        } else if (adec.startsWith("DES-")) {
            type = "DES"
            key = KeyDerivation.deriveKey(provider, password, type, 8, SALT, false)
        } else if (adec.startsWith("BF-")) {
            type = "Blowfish"
            key = KeyDerivation.deriveKey(provider, password, type, 16, SALT, false)
        } else if (adec.startsWith("RC2-")) {
            // RC2 defaults to 128 bits: "RC2-40-CBC" gives 40 bits and a 5-byte key. The parameter
            // spec carries the effective bit count, together with the salt as IV unless ECB
            // already removed the IV.
            var keyBits = 128
            if (adec.startsWith("RC2-40-")) {
                keyBits = 40
            } else if (adec.startsWith("RC2-64-")) {
                keyBits = 64
            }
            type = "RC2"
            key = KeyDerivation.deriveKey(provider, password, type, keyBits / 8, SALT, false)
            ivSpec = when {
                ivSpec == null -> RC2ParameterSpec(keyBits)
                else -> RC2ParameterSpec(keyBits, SALT)
            }
        } else if (adec.startsWith("AES-")) {
            // Only the key derivation sees the salt cut to its first 8 bytes; a 16-byte salt still
            // serves whole as the cipher IV set above.
            var iv = SALT
            if (iv.size > 8) {
                iv = ByteArray(8)
                System.arraycopy(SALT, 0, iv, 0, 8)
            }
            // The key size comes from the name, for example "AES-192-CBC" gives 192 bits, so a
            // 24-byte key; any other AES size throws.
            val keyBits = when {
                adec.startsWith("AES-128-") -> 128
                adec.startsWith("AES-192-") -> 192
                adec.startsWith("AES-256-") -> 256
                else -> throw PemException("unknown AES encryption with private key", 2)
            }
            type = "AES"
            key = KeyDerivation.deriveKey(provider, password, type, keyBits / 8, iv, false)
        } else {
            throw PemException("unknown encryption with private key", 2)
        }

        // Example: "BF-CBC" becomes "Blowfish/CBC/PKCS5Padding" and "AES-128-CFB" becomes
        // "AES/CFB/NoPadding".
        val algorithm = "$type/$blockMode/$padding"

        return try {
            val cipher: Cipher = provider.createCipher(algorithm)
            // ECB has no IV, so the cipher is started without parameters.
            if (ivSpec == null) {
                cipher.init(Cipher.DECRYPT_MODE, key)
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
            }
            cipher.doFinal(data)
        } catch (e: Exception) {
            // Every failure here, including a padding error caused by a wrong password, is
            // rethrown as PemException with the original exception kept in underlying.
            throw PemException("exception using cipher - please check password and data.", 2).apply { underlying = e }
        }
    }


    /**
     * Delegates to the speaker repository held in primary.
     */
    suspend fun deleteSpeaker(speakerId: Int): Result<Any?> =
        (primary as SpeakerRepository).deleteSpeaker(speakerId)

    /**
     * For type 3 the hash XORs the two string hashes, counting null as 0, so ("a", "a") hashes to
     * 0 and the order of the pair does not matter.
     */
    override fun hashCode(): Int {
        return when (type) {
            3 -> (primary.let { it as String? }?.hashCode() ?: 0) xor (secondary.let { it as String? }?.hashCode() ?: 0)
            else -> super.hashCode()
        }
    }

    /**
     * On the first call secondary is null (type 19), so the map from backend name to class name is
     * built from the discovery service's metadata and cached in secondary. When the metadata
     * cannot be read, an empty map is cached, so every later lookup returns null without asking
     * the package manager again.
     */
    fun findBackendFactory(name: String): CctBackendFactory? {
        if (secondary as Map<*, *>? == null) {
            val context = primary as Context
            var metadata: Bundle? = null
            try {
                val packageManager: PackageManager? = context.getPackageManager()
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                } else {
                    val serviceInfo: ServiceInfo? =
                        packageManager.getServiceInfo(
                            ComponentName(
                                context,
                                TransportBackendDiscovery::class.java
                            ),
                            PackageManager.GET_META_DATA
                        )
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                    } else {
                        metadata = serviceInfo.metaData
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
            }
            val map: Map<*, *>
            if (metadata == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends.",
                )
                map = Collections.EMPTY_MAP
            } else {
                val backends: MutableMap<String, String> = HashMap()
                // Example: key "backend:Foo" with value " a , b" maps both "a" and "b" to "Foo";
                // substring(8) removes the 8-character "backend:" prefix. If two keys list the
                // same name, whichever key comes later in iteration wins.
                for (key in metadata.keySet()) {
                    val value: Any? = metadata[key]
                    if (value is String && key.startsWith("backend:")) {
                        val names = value.split(",")
                        for (entry in names) {
                            // Trimming everything up to the space character also strips control
                            // characters, and empty pieces such as the one after a trailing comma
                            // are skipped.
                            val trimmed = entry.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                backends[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                map = backends
            }
            secondary = map
        }
        val className = (secondary as Map<*, *>)[name] as String?
        if (className == null) {
            return null
        }
        // Creates an instance through the no-argument constructor; reflection failures are logged
        // and give null. A class that is not a CctBackendFactory makes asSubclass throw
        // ClassCastException, which none of these handlers catch.
        return try {
            Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor()
                .newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
            null
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            null
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            null
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate ".plus(className), e)
            null
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate ".plus(className), e)
            null
        }
    }

    /**
     * primary is a map keyed by type and secondary a list of access filters. If the map holds the
     * full type or its raw class, the method throws ClassCastException. Otherwise it tries, in
     * order, enum containers, a no-argument constructor for concrete classes, a default
     * implementation for collection and map types, and finally the uninstantiable message or a
     * generic fallback.
     */
    fun createAdapter(typeToken: TypeToken): ObjectConstructor {
        val type = typeToken.type
        val rawType = typeToken.rawType
        if ((primary as Map<*, *>).get(type) != null) {
            throw ClassCastException()
        } else if ((primary as Map<*, *>).get(rawType) != null) {
            throw ClassCastException()
        }

        // EnumSet matches any subtype, while EnumMap must be the exact class.
        if (EnumSet::class.java.isAssignableFrom(rawType)) {
            return EnumConstructor(0, type)
        }
        if (rawType == EnumMap::class.java) {
            return EnumConstructor(1, type)
        }

        AccessFilters.check(secondary as List<*>)

        // Abstract classes and interfaces skip this step and go straight to the
        // default-implementation choice.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                // A failure to make the constructor accessible is turned into a message and passed
                // on to the returned constructor rather than thrown here.
                val message: String? = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + ReflectionHelper.constructorToString(declaredConstructor) +
                            "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                            e.message + ReflectionHelper.troubleshootingNote(e)
                }
                if (message != null) {
                    return p6_2(message, 4)
                }
                return io.sentry.util.f_2(declaredConstructor, 20)
            }
        }

        var newDefaultImplementationConstructor: ObjectConstructor? = null
        // Only types that have no usable no-argument constructor get here. SortedSet is tested
        // before Set because it is also a Set, and Queue after both; for example, a declared List
        // ends up in the last branch.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            newDefaultImplementationConstructor = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                DefaultConstructor(25)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                DefaultConstructor(26)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                DefaultConstructor(27)
            } else {
                DefaultConstructor(28)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is tested before ConcurrentMap for the same reason. A
            // parameterized map whose key is not a String, such as Map<Int, X>, gets its own
            // constructor, while Map<String, X> and raw maps fall to the last branch.
            if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                newDefaultImplementationConstructor = DefaultConstructor(29)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                newDefaultImplementationConstructor = MapConstructor(0)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                newDefaultImplementationConstructor = MapConstructor(1)
            } else if (type is ParameterizedType &&
                !String::class.java.isAssignableFrom(TypeToken.get(type.actualTypeArguments[0]).rawType)
            ) {
                newDefaultImplementationConstructor = MapConstructor(2)
            } else {
                newDefaultImplementationConstructor = DefaultConstructor(24)
            }
        }
        // A type that is neither a collection nor a map gets the uninstantiable message if it is
        // an interface or abstract; a concrete class without a no-argument constructor goes to the
        // fallback built from rawType.
        return newDefaultImplementationConstructor ?: let {
            val message = explainUninstantiable(rawType)
            if (message != null) {
                return p6_2(message, 3)
            }
            io.sentry.util.f_2(rawType, 21)
        }
    }

    /**
     * Looks up a string resource by name in the package stored in secondary; getIdentifier returns
     * 0 for an unknown name, which becomes null.
     */
    fun getStringByName(str: String): String? {
        val stringResourceName: String = secondary as String
        val resources: Resources = primary as Resources
        val identifier: Int = resources.getIdentifier(str, "string", stringResourceName)
        return if (identifier == 0) {
            null
        } else {
            resources.getString(identifier)
        }
    }

    /**
     * Every outcome other than a parsed list gives an empty list: a missing or empty stored
     * string, a JSON null, and any storage or parse exception, which is logged instead of thrown.
     */
    fun loadCardCreationQueue(): List<*> {
        val emptyList = emptyList<Any?>()
        return try {
            val jsonString = ((secondary as Lazy<*>).value as MMKV).i("card_creation_queue", "")
            if (jsonString.isNullOrEmpty()) {
                Timber.d("本地无卡片创建队列数据")
                return emptyList
            }

            val adapter = primary as JsonAdapter
            val queue = adapter.fromJson(jsonString) as List<*>? ?: emptyList

            Timber.d("加载卡片创建队列成功，共${queue.size}个项目")
            queue
        } catch (e: Exception) {
            Timber.e(e, "加载卡片创建队列失败")
            emptyList
        }
    }

    /**
     * Delegates to the speaker repository held in primary.
     */
    suspend fun mergeSpeaker(cardId: Int, speakerId: Int): Result<Any?> {
        return (primary as SpeakerRepository).mergeSpeaker(cardId, speakerId)
    }

    /**
     * Asks the repository for the speaker list with true and discards the result, so this call is
     * used only for its effect on the repository.
     */
    suspend fun refreshSpeakerList() {
        (primary as SpeakerRepository).getSpeakerList(true)
    }

    /**
     * Removes and returns the token under the lock, so a second call with the same id finds
     * nothing.
     */
    fun findById(id: WorkGenerationalId): StartStopToken? {
        synchronized(secondary!!) {
            return (primary as StartStopTokens).remove(id)
        }
    }

    /**
     * Ignores the task outcome and always removes the completion source in primary from the map
     * held second in secondary's holder.
     */
    override fun onComplete(token: Task) {
        ((secondary as ValueHolder).second as MutableMap<Any?, Any?>).remove(primary as CompletionSource)
    }

    /**
     * Type 5 sorts the failure into a class i: 1 for IllegalStateException, a "garbage collected"
     * message or ServiceUnavailableException; 3 for SecurityException unless the message ends with
     * READ_DEVICE_CONFIG; otherwise 2. With the classification flag off, or a null message, i
     * stays 2, which takes the doubling-retry branch.
     */
    override fun onFailure(throwable: Throwable) {
        when (type) {
            5 -> {
                val trigger = primary as TriggerUri
                val registrar = secondary as TriggerRegistrar
                registrar.checkOnWorker()
                registrar.registeringTrigger = false
                val runtime = registrar.runtime as MeasurementRuntime
                val config = runtime.config
                val logger = runtime.logger
                var i = 2
                if (config.isEnabled(null, MeasurementFlags.TRIGGER_ERROR_CLASSIFICATION)) {
                    val message = throwable.message
                    // backgroundRestricted is cleared only while classification is on, and set
                    // again only for class 1 errors whose message mentions "Background".
                    registrar.backgroundRestricted = false
                    if (message != null) {
                        if (throwable is IllegalStateException || message.contains("garbage collected") || throwable.javaClass.simpleName.equals("ServiceUnavailableException")) {
                            if (message.contains("Background")) {
                                registrar.backgroundRestricted = true
                            }
                            i = 1
                        } else if (throwable is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                            i = 3
                        }
                    }
                }
                when (i - 1) {
                    // retriable: queue the trigger again
                    0 -> {
                        MeasurementRuntime.requireInitialized(logger)
                        logger.warn.log(
                            "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                            MeasurementLogger.wrap(runtime.identity().getAppId()),
                            MeasurementLogger.wrap(throwable.toString())
                        )
                        // Class 1 resets the delay and queues the trigger again but schedules no
                        // task here.
                        registrar.retryDelaySeconds = 1
                        registrar.pendingTriggers().add(trigger)
                    }

                    // retry with a doubling delay
                    1 -> {
                        registrar.pendingTriggers().add(trigger)
                        // Example with a limit of 10: delays 1, 2, 4 and 8 schedule 1000, 2000,
                        // 4000 and 8000 ms, each time doubling the delay; at 16 the delay resets
                        // to 1 and the trigger stays queued with only a warning.
                        val value = MeasurementFlags.TRIGGER_RETRY_LIMIT.get(null) as Int
                        if (registrar.retryDelaySeconds > value) {
                            registrar.retryDelaySeconds = 1
                            MeasurementRuntime.requireInitialized(logger)
                            logger.warn.log(
                                "registerTriggerAsync failed. May try later. App ID, throwable",
                                MeasurementLogger.wrap(runtime.identity().getAppId()),
                                MeasurementLogger.wrap(throwable.toString())
                            )
                        } else {
                            MeasurementRuntime.requireInitialized(logger)
                            logger.warn.logWithDetail(
                                "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                                MeasurementLogger.wrap(runtime.identity().getAppId()),
                                MeasurementLogger.wrap(registrar.retryDelaySeconds.toString()),
                                MeasurementLogger.wrap(throwable.toString()),
                            )
                            val k = registrar.retryDelaySeconds
                            // The retry task is created once and reused for every later schedule.
                            if (registrar.retryTask == null) {
                                registrar.retryTask = DelayedTask(registrar, runtime, 1)
                            }
                            registrar.retryTask.schedule(k * 1000L)
                            registrar.retryDelaySeconds *= 2
                        }
                    }

                    // not retriable: drop the trigger
                    else -> {
                        MeasurementRuntime.requireInitialized(logger)
                        logger.error.log(
                            "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                            MeasurementLogger.wrap(runtime.identity().getAppId()),
                            throwable
                        )
                        // Even a dropped trigger still has its source and timestamp recorded
                        // before the delay is reset and the next trigger starts.
                        dispatchUriTriggers()
                        registrar.retryDelaySeconds = 1
                        registrar.registerNextTrigger()
                    }
                }
            }

            // Type 12 handles a camera configure failure. A closed surface leads to the first
            // attached session config that contains it; that config's error listener, if any, is
            // posted to the main thread, and the method returns with no state change or error log.
            12 -> {
                if (throwable is SurfaceClosedException) {
                    val camera = secondary as CameraImpl
                    val configs = camera.attachState.getAttachedSessionConfigs() as Collection<SessionConfig>
                    val closedSurface = throwable.surface
                    var matching: SessionConfig? = null
                    val it = configs.iterator()
                    while (it.hasNext()) {
                        val next = it.next()
                        if (next.getSurfaces().contains(closedSurface)) {
                            matching = next
                            break
                        }
                    }
                    if (matching != null) {
                        val executorService = CameraExecutors.mainThreadExecutor()
                        val errorListener = matching.errorListener
                        if (errorListener != null) {
                            (secondary as CameraImpl).debugLog("Posting surface closed", Throwable())
                            executorService.execute(y_2(22, errorListener, matching))
                            return
                        }
                    }
                    return
                } else if (throwable is CancellationException) {
                    (secondary as CameraImpl).debugLog("Unable to configure camera cancelled", null)
                } else {
                    if ((secondary as CameraImpl).state == 9) {
                        (secondary as CameraImpl).setState(9, CameraStateError(4, throwable), true)
                    }
                    CameraLog.error("Camera2CameraImpl", "Unable to configure camera " + (secondary as CameraImpl), throwable)
                    // The capture session is reset only when the failed session is still the
                    // camera's current one, compared by identity, so a newer session is left
                    // alone.
                    if ((secondary as CameraImpl).captureSession === (primary as CaptureSession)) {
                        (secondary as CameraImpl).resetCaptureSession()
                    }
                }
            }

            else -> {
                // For the other types only a RequestCancelledException passes the precondition;
                // the consumer then receives a SurfaceResult with code 1 for the surface held in
                // secondary.
                Preconditions.checkState(
                    "Camera surface session should only fail with request cancellation. Instead failed due to:\n$throwable",
                    throwable is RequestCancelledException
                )
                (primary as ResultConsumer).accept(SurfaceResult(1, secondary as Surface))
            }
        }
    }

    /**
     * Type 5 saves this trigger's timestamp before clearing the registering flag and the delay, so
     * the saved state already includes it when registerNextTrigger starts the next one.
     */
    override fun onSuccess(result: Any?) {
        when (type) {
            5 -> {
                val registrar = secondary as TriggerRegistrar
                registrar.checkOnWorker()
                dispatchUriTriggers()
                registrar.registeringTrigger = false
                registrar.retryDelaySeconds = 1
                val logger = (registrar.runtime as MeasurementRuntime).logger
                MeasurementRuntime.requireInitialized(logger)
                logger.verbose.logValue((primary as TriggerUri).uri, "Successfully registered trigger URI")
                registrar.registerNextTrigger()
            }

            // Type 12 changes the camera state only when both the session type and the current
            // state match the values tested here.
            12 -> {
                if ((secondary as CameraImpl).cameraConfig.sessionType == 2 && (secondary as CameraImpl).state == 9) {
                    (secondary as CameraImpl).changeState(10)
                }
            }

            else -> {
                (primary as ResultConsumer).accept(SurfaceResult(0, secondary as Surface))
            }
        }
    }

    /**
     * Removes and returns every token for the work spec id under the same lock as the single-id
     * lookups.
     */
    fun findWorkSpecs(workSpecId: String): List<*> {
        synchronized(secondary!!) {
            return (primary as StartStopTokens).removeAll(workSpecId)
        }
    }

    /**
     * Each card has its own key, for example cardId 42 reads "pending_todo_mutation_card_42". A
     * null read skips parsing, and any exception from the provider, storage or adapter is logged
     * and gives null.
     */
    fun loadPendingMutation(cardId: Int): PendingTodoMutation? {
        return runCatching {
            ((primary as Provider).get() as MMKV)
                .i("pending_todo_mutation_card_$cardId", null)
                ?.let { (secondary as JsonAdapter).fromJson(it) as PendingTodoMutation? }
        }.getOrElse { error ->
            Timber.w(error, "读取 pending todo mutation 失败，cardId=$cardId")
            null
        }
    }

    /**
     * Delegates to the speaker repository held in primary.
     */
    suspend fun saveSelfSpeaker(cardId: Int): Result<Any?> =
        (primary as SpeakerRepository).saveSelfSpeaker(cardId)

    /**
     * Unlike findById, this reads the token without removing it.
     */
    fun findWorkInfo(id: WorkGenerationalId): StartStopToken? {
        synchronized(secondary!!) {
            return (primary as StartStopTokens).tokenFor(id)
        }
    }

    /**
     * Delegates to the speaker repository held in primary.
     */
    suspend fun updateSpeaker(speakerId: Int, newName: String): Result<Any?> =
        (primary as SpeakerRepository).updateSpeaker(speakerId, newName)

    /**
     * Type 3 prints both strings, for example "Pair{a b}"; type 15 prints the map in primary.
     */
    override fun toString(): String {
        return when (type) {
            3 -> "Pair{" + (primary as String?) + " " + (secondary as String?) + "}"
            15 -> (primary as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    /**
     * Merges this trigger into the saved source-to-timestamp table and writes the whole table back
     * as two parallel arrays. A source already present has its timestamp replaced. Example: saved
     * {1: 100} plus source 2 at 200 gives sources [1, 2] and timestamps [100, 200], in ascending
     * key order because SparseArray keeps its keys sorted.
     */
    fun dispatchUriTriggers() {
        val runtime = (secondary as TriggerRegistrar).runtime as MeasurementRuntime
        val preferences = runtime.preferences
        // Readiness is checked before each use of the preferences, once for the read and once for
        // the save.
        MeasurementRuntime.requireReady(preferences)
        val uriTimestamps = preferences.readTriggerUris() as SparseArray<Long>
        val trigger = primary as TriggerUri
        uriTimestamps.put(trigger.source, trigger.timestamp)
        val savedPreferences = runtime.preferences
        MeasurementRuntime.requireReady(savedPreferences)
        val sources = IntArray(uriTimestamps.size())
        val timestamps = LongArray(uriTimestamps.size())
        for (i in 0 until uriTimestamps.size()) {
            sources[i] = uriTimestamps.keyAt(i)
            timestamps[i] = uriTimestamps.valueAt(i)
        }
        val bundle = Bundle()
        bundle.putIntArray("uriSources", sources)
        bundle.putLongArray("uriTimestamps", timestamps)
        savedPreferences.triggerUris.save(bundle)
    }
}
