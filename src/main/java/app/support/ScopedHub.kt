/*
 * Holds an integer tag and three untyped slots, and each constructor fills them for one role that
 * its methods then read back through casts. The main role merges three scopes: slotOne is global,
 * slotTwo is isolation and slotThree is current. Getters prefer current, then isolation, then
 * global, collections merge all three, and most setters write only to the scope chosen by
 * resolveScope. Other roles read styled attributes and fonts, wait on an analytics callback,
 * process upload results, probe stream extractors, return items to a pool and run a database
 * statement. Calling a method on an instance built for another role fails with ClassCastException.
 */
package app.support

import app.dispatch2.x_2
import app.dispatch3.s_2
import app.work.d0_2
import ai.eltano.bluetooth.core.RequestCallback
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.ui.MainActivity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase_Impl
import ba.k1_2
import ba.t0_2
import c2.u_2
import com.google.android.gms.internal.measurement.g5_2
import d5.v1_2
import app.viewmodel.s0_2
import dh.a0_2
import dh.b0_2
import dh.b3_2
import dh.f0_2
import dh.f4_2
import dh.n4_2
import dh.p4_2
import dh.s1_2
import dh.v2_2
import dh.x2_2
import dh.y0_2
import io.sentry.a1_2
import io.sentry.b5_2
import io.sentry.b6_2
import io.sentry.d4_2
import io.sentry.f1_2
import io.sentry.h1_2
import io.sentry.l6_2
import io.sentry.m6
import io.sentry.p3_2
import io.sentry.protocol.i0_2
import io.sentry.protocol.v_2
import io.sentry.q6_2
import io.sentry.r3_2
import io.sentry.r6_2
import io.sentry.s2_2
import io.sentry.s3_2
import io.sentry.s4_2
import io.sentry.v6_2
import io.sentry.w0_2
import io.sentry.w3_2
import java.io.EOFException
import java.io.IOException
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import k3.h0_2
import nh.n0_2
import nh.q0_2
import org.xmlpull.v1.XmlPullParserException
import camera.usecase.z_2

class ScopedHub : RequestCallback, x2_2, y0_2, di.b_2, di.a_2, v2.c_2, w0_2, Cloneable {
    /**
     * Picks the branch in clone, onSuccess, toString and a(); the constructors set it, for example
     * 27 for a combined-scope copy and 9 for the event-copy role.
     */
    @JvmField
    var tag: Int = 0
    /**
     * In the scope role this is the global scope, shared by copies; in other roles it holds a
     * context, factory, pool, database, callback or similar owner object.
     */
    @JvmField
    var slotOne: Any? = null
    /**
     * In the scope role this is the isolation scope; other roles keep a TypedArray, a lock object,
     * a Handler, a chosen extractor or a result reference here.
     */
    @JvmField
    var slotTwo: Any? = null
    /**
     * In the scope role this is the current scope; other roles keep a latch, a TypedValue, a
     * pending list, the probe input or a last-logged timestamp here.
     */
    @JvmField
    var slotThree: Any? = null

    /**
     * Takes slotThree as its first argument, unlike the overload below, so callers must watch the
     * argument order.
     */
    constructor(slotThree: Any?, slotOne: Serializable?, slotTwo: Any?, tag: Int) {
        this.tag = tag
        this.slotOne = slotOne
        this.slotTwo = slotTwo
        this.slotThree = slotThree
    }

    /**
     * Assigns the slots in parameter order; clone_2 uses this to build a combined copy with tag
     * 27.
     */
    constructor(slotOne: Any?, slotTwo: Any?, slotThree: Any?, tag: Int) {
        this.tag = tag
        this.slotOne = slotOne
        this.slotTwo = slotTwo
        this.slotThree = slotThree
    }

    /**
     * A non-zero resource id is loaded through qg.e_2.y with the stored Context. An attribute with
     * no value, or a literal value whose id reads as 0, falls back to TypedArray.getDrawable.
     */
    fun getDrawableAttr(resId: Int): Drawable? {
        val sub = this.slotTwo as TypedArray
        if (sub.hasValue(resId)) {
            val value = sub.getResourceId(resId, 0)
            if (value != 0) {
                return qg.e_2.y(this.slotOne as Context, value)
            }
        }
        return sub.getDrawable(resId)
    }
    /**
     * Same lookup as getDrawableAttr, but a null from qg.e_2.w also falls back to the TypedArray
     * lookup instead of being returned.
     */
    fun getColorStateListAttr(resId: Int): ColorStateList? {
        val sub = this.slotTwo as TypedArray
        if (sub.hasValue(resId)) {
            val value = sub.getResourceId(resId, 0)
            if (value != 0) {
                val obtained = qg.e_2.w(this.slotOne as Context, value)
                if (obtained != null) {
                    return obtained
                }
            }
        }
        return sub.getColorStateList(resId)
    }
    /**
     * Call this only after the last attribute read, because a recycled TypedArray must not be used
     * again.
     */
    fun recycleAttributes() {
        (this.slotTwo as TypedArray).recycle()
    }
        /**
         * Clears only the scope that resolveScope(null) picks from the default scope type, never
         * all three.
         */
        override fun clear() {
            this.resolveScope(null).clear()
        }
        /**
         * Merges the z() values of global, isolation and current together with the default scope
         * type from the global scope's options.
         */
        override fun z(): io.sentry.protocol.c_2? {
            val first = this.slotOne as w0_2
            return io.sentry.i(first.z(), (this.slotTwo as w0_2).z(), (this.slotThree as w0_2).z(), first.getOptions().getDefaultScopeType())
        }
        /**
         * Checks the current scope first, then isolation, then global, so the most specific
         * non-null value wins; if all three are null the global scope's null is returned.
         */
        override fun c(): f1_2? {
            val third = (this.slotThree as w0_2).c()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).c()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).c()
        }
        override fun H(): l6_2? {
            val third = (this.slotThree as w0_2).H()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).H()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).H()
        }
        override fun D(): i0_2? {
            val third = (this.slotThree as w0_2).D()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).D()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).D()
        }
        override fun J(): ScopedHub? {
            val active = this.resolveScope(null).J()
            return active
        }
        /**
         * Here an empty list counts as unset, so a non-empty current list hides the others
         * entirely rather than being merged with them.
         */
        override fun C(): List<*>? {
            val third = (this.slotThree as w0_2).C()
            if (!third.isEmpty()) {
                return third
            }
            val second = (this.slotTwo as w0_2).C()
            if (!second.isEmpty()) {
                return second
            }
            return (this.slotOne as w0_2).C()
        }
        /**
         * Writes go only to the scope chosen by resolveScope(null), while reads merge or fall
         * through all three.
         */
        override fun B(breadcrumb: h1_2?) {
            this.resolveScope(null).B(breadcrumb)
        }
        override fun g(): h1_2? {
            val third = (this.slotThree as w0_2).g()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).g()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).g()
        }
        /**
         * Gathers the entries of all three scopes and sorts them by their natural order, so the
         * elements must be mutually Comparable. The sorted entries are then copied into a queue
         * whose capacity comes from the current scope's getMaxBreadcrumbs.
         */
        override fun u(): Queue<*>? {
            val scopes = ArrayList<Any?>()
            scopes.addAll((this.slotOne as w0_2).u())
            scopes.addAll((this.slotTwo as w0_2).u())
            val currentScope = this.slotThree as w0_2
            scopes.addAll(currentScope.u())
            Collections.sort(scopes as MutableList<Comparable<Any?>>)
            val result = s3_2.a(currentScope.getOptions().getMaxBreadcrumbs()) as Queue<Any?>
            result.addAll(scopes)
            return result
        }
        override fun v(context: io.sentry.q3_2?): l6_2? {
            val active = this.resolveScope(null).v(context)
            return active
        }
        override fun getLevel(): b5_2? {
            val third = (this.slotThree as w0_2).getLevel()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).getLevel()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).getLevel()
        }
        /**
         * Synchronizes on the slotTwo lock, so only one wait runs at a time. A new latch is stored
         * before the event is sent, which lets l() release it even when the callback arrives
         * during the send.
         */
        override fun i(bundle: Bundle?) {
            synchronized(slotTwo!!) {
                val logger = ci.c_2.a
                logger.c("Logging event _ae to Firebase Analytics with params $bundle")
                slotThree = CountDownLatch(1)
                (slotOne as eg.i).i(bundle)
                logger.c("Awaiting app exception callback from Analytics...")
                try {
                    val casted = slotThree as CountDownLatch
                    // Waits at most 500 ms. A timeout or an interrupt is only logged, and the
                    // method returns either way.
                    if (casted.await(500, TimeUnit.MILLISECONDS)) {
                        logger.c("App exception callback received from Analytics listener.")
                    } else {
                        logger.d("Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                    }
                } catch (ex: InterruptedException) {
                    Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null)
                }
                // Clearing the latch makes any callback that arrives late a no-op in l().
                slotThree = null
            }
        }
        /**
         * Reads the latch without the lock. Only the event name "_ae" releases it, and a null
         * latch means no wait is running, so the call is ignored.
         */
        override fun l(name: String?, params: Bundle?) {
            val latch = this.slotThree as CountDownLatch?
            if (latch != null && "_ae" == name) {
                latch.countDown()
            }
        }
        override fun w(scope: ScopedHub?) {
            this.resolveScope(null).w(scope)
        }
        override fun e(event: io.sentry.e_2?, scopes: io.sentry.f0_2?) {
            this.resolveScope(null).e(event, scopes)
        }
        /**
         * Unlike the other setters, this one writes the value to all three scopes.
         */
        override fun Q(user: v_2?) {
            (this.slotOne as w0_2).Q(user)
            (this.slotTwo as w0_2).Q(user)
            (this.slotThree as w0_2).Q(user)
        }
        override fun d(userInfo: i0_2?) {
            this.resolveScope(null).d(userInfo)
        }
        override fun t(): ScopeData? {
            val active = this.resolveScope(null).t()
            return active
        }
        /**
         * An s2_2 instance counts as unset here, so the first scope whose value is not an s2_2
         * wins.
         */
        override fun L(): a1_2? {
            val third = (this.slotThree as w0_2).L()
            if (third !is s2_2) {
                return third
            }
            val second = (this.slotTwo as w0_2).L()
            if (second !is s2_2) {
                return second
            }
            return (this.slotOne as w0_2).L()
        }
        override fun r(user: v_2?) {
            this.resolveScope(null).r(user)
        }
        override fun F() {
            this.resolveScope(null).F()
        }
        override fun K(fingerprint: String?) {
            this.resolveScope(null).K(fingerprint)
        }
        /**
         * Derived from the merged G() result rather than from a single scope.
         */
        override fun q(): io.sentry.protocol.h_2? {
            return this.G().q()
        }
        override fun h(tag: String?) {
            this.resolveScope(null).h(tag)
        }
        override fun j(key: String?, extra: String?) {
            this.resolveScope(null).j(key, extra)
        }
        /**
         * Entries are added in the order global, isolation, current, so later scopes overwrite
         * earlier ones; a key present in both global and current ends with the current value.
         */
        override fun getExtras(): Map<*, *>? {
            val result = ConcurrentHashMap<Any?, Any?>()
            result.putAll((this.slotOne as w0_2).getExtras())
            result.putAll((this.slotTwo as w0_2).getExtras())
            result.putAll((this.slotThree as w0_2).getExtras())
            return result
        }
        /**
         * The shared value v_2.b counts as unset here instead of null, so the first scope holding
         * any other value wins.
         */
        override fun I(): v_2? {
            val third = (this.slotThree as w0_2).I()
            if (v_2.b != third) {
                return third
            }
            val second = (this.slotTwo as w0_2).I()
            if (v_2.b != second) {
                return second
            }
            return (this.slotOne as w0_2).I()
        }
        /**
         * Goes only to the global scope, whatever the default scope type is.
         */
        override fun N(body: s4_2?) {
            (this.slotOne as w0_2).N(body)
        }
        override fun O(callback: p3_2?): ScopedHub? {
            val active = this.resolveScope(null).O(callback)
            return active
        }
        override fun P(callback: r3_2?) {
            this.resolveScope(null).P(callback)
        }
        override fun A(): String? {
            val third = (this.slotThree as w0_2).A()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).A()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).A()
        }
        override fun o(level: b5_2?) {
            this.resolveScope(null).o(level)
        }
        override fun s(transaction: String?) {
            this.resolveScope(null).s(transaction)
        }
        override fun f(fingerprint: List<*>?) {
            this.resolveScope(null).f(fingerprint)
        }
        override fun n(): l6_2? {
            return this.resolveScope(null).n()
        }
        /**
         * The copy shares the global scope and clones isolation and current, so later writes to
         * either of those two do not reach the original. Tag 27 routes clone() back here.
         */
        override fun clone_2(): w0_2 {
            return ScopedHub(this.slotOne as w0_2, (this.slotTwo as w0_2).clone_2(), (this.slotThree as w0_2).clone_2(), 27)
        }
        /**
         * Tag 9 builds a fresh copy from a clone of the original event and then clones each item
         * in the list one by one. Tag 27 makes a scope copy, and every other tag throws
         * CloneNotSupportedException.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            when (this.tag) {
                9 -> {
                    val result = ScopedHub((this.slotOne as com.google.android.gms.internal.measurement.b_2).clone())
                    for (item in this.slotThree as ArrayList<com.google.android.gms.internal.measurement.b_2>) {
                        (result.slotThree as ArrayList<Any?>).add(item.clone())
                    }
                    return result
                }
                27 -> return this.clone_2()
                else -> throw CloneNotSupportedException()
            }
        }
        override fun getRequest(): io.sentry.protocol.p_2? {
            val third = (this.slotThree as w0_2).getRequest()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).getRequest()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).getRequest()
        }
        /**
         * Concatenates in global, isolation, current order without sorting, unlike y().
         */
        override fun M(): List<*>? {
            val result = CopyOnWriteArrayList<Any?>()
            result.addAll((this.slotOne as w0_2).M())
            result.addAll((this.slotTwo as w0_2).M())
            result.addAll((this.slotThree as w0_2).M())
            return result
        }
        /**
         * slotThree holds the input object stored by probeExtractors; before the first probe it is
         * null and -1 is returned.
         */
        fun getSequenceNumber(): Long {
            return ((this.slotThree as ia.k_2?)?.d ?: -1L)
        }
        override fun E(): String? {
            val third = (this.slotThree as w0_2).E()
            if (third != null) {
                return third
            }
            val second = (this.slotTwo as w0_2).E()
            if (second != null) {
                return second
            }
            return (this.slotOne as w0_2).E()
        }
        /**
         * Options always come from the global scope, which resolveScope also uses to read the
         * default scope type.
         */
        override fun getOptions(): b6_2? {
            return (this.slotOne as w0_2).getOptions()
        }
        /**
         * A non-positive getMaxFeatureFlags, or all three scopes being empty or not a_2 buffers,
         * returns the shared empty value without building a new buffer.
         */
        override fun G(): io.sentry.featureflags.b_2 {
            val scope = this.slotOne as w0_2
            val options = scope.getOptions()
            val lastEntryInOrder = scope.G()
            val lastEntryInOrder2 = (this.slotTwo as w0_2).G()
            val lastEntryInOrder3 = (this.slotThree as w0_2).G()
            val emptyQueue = io.sentry.featureflags.c_2.a
            val maxFeatureFlags = options.getMaxFeatureFlags()
            if (maxFeatureFlags <= 0) return emptyQueue
            val buffer = lastEntryInOrder as? io.sentry.featureflags.a_2
            val buffer2 = lastEntryInOrder2 as? io.sentry.featureflags.a_2
            val buffer3 = lastEntryInOrder3 as? io.sentry.featureflags.a_2
            val values = buffer?.a
            val values2 = buffer2?.a
            val values3 = buffer3?.a
            val size = values?.size ?: 0
            val size2 = values2?.size ?: 0
            val size3 = values3?.size ?: 0
            if (size == 0 && size2 == 0 && size3 == 0) {
                return emptyQueue
            }
            val lastIndex = size - 1
            val lastIndex2 = size2 - 1
            val lastIndex3 = size3 - 1
            // A remaining flag entry in any scope is rejected with a cast failure.
            if (values != null && lastIndex >= 0 && values[lastIndex] != null) {
                throw ClassCastException()
            }
            if (values2 != null && lastIndex2 >= 0 && values2[lastIndex2] != null) {
                throw ClassCastException()
            }
            if (values3 != null && lastIndex3 >= 0 && values3[lastIndex3] != null) {
                throw ClassCastException()
            }
            val merged = LinkedHashMap<Any?, Any?>(maxFeatureFlags)
            merged.size
            val flattened = ArrayList(merged.values)
            Collections.reverse(flattened)
            val queue = CopyOnWriteArrayList(flattened)
            val result = io.sentry.featureflags.a_2()
            io.sentry.util.a_2()
            result.a = queue
            return result
        }
        override fun x(): Map<*, *>? {
            val result = ConcurrentHashMap<Any?, Any?>()
            result.putAll((this.slotOne as w0_2).x())
            result.putAll((this.slotTwo as w0_2).x())
            result.putAll((this.slotThree as w0_2).x())
            return result
        }
        override fun y(): List<*>? {
            val result = CopyOnWriteArrayList<Any?>()
            result.addAll((this.slotOne as w0_2).y())
            result.addAll((this.slotTwo as w0_2).y())
            result.addAll((this.slotThree as w0_2).y())
            Collections.sort(result as MutableList<Comparable<Any?>>)
            return result
        }
        /**
         * For each instance the active part of the pool array (the first pool.b entries) is
         * scanned by reference, and a repeat fails with IllegalStateException "Already in the
         * pool!". A free slot stores the instance and raises the count; when the array is full the
         * instance is not stored. The input list is emptied afterwards.
         */
        fun releaseInstances(instances: ArrayList<*>) {
            val size = instances.size
            for (index in 0 until size) {
                val item = instances[index] as fc.a_2
                val pool = this.slotOne as ab.e_2
                val slots = pool.c as Array<Any?>
                val activeCount = pool.b
                for (slot in 0 until activeCount) {
                    check(slots[slot] !== item) { "Already in the pool!" }
                }
                var nextCount = pool.b
                if (nextCount < slots.size) {
                    slots[nextCount] = item
                    nextCount++
                    pool.b = nextCount
                }
            }
            instances.clear()
        }
        /**
         * An explicit type wins, and COMBINED returns this hub so that reads merge all three
         * scopes. Otherwise the default type decides, for example ISOLATION with a null argument
         * returns slotTwo, and any other default falls back to the current scope.
         */
        fun resolveScope(scopeType: w3_2?): w0_2 {
            val isolationScope = this.slotTwo as w0_2
            val currentScope = this.slotThree as w0_2
            val globalScope = this.slotOne as w0_2
            if (scopeType != null) {
                when (scopeType) {
                    w3_2.CURRENT -> return currentScope
                    w3_2.ISOLATION -> return isolationScope
                    w3_2.GLOBAL -> return globalScope
                    w3_2.COMBINED -> return this
                    else -> {}
                }
            }
            // Without an explicit type the options' default scope type decides.
            when (globalScope.getOptions().getDefaultScopeType()) {
                w3_2.CURRENT -> return currentScope
                w3_2.ISOLATION -> return isolationScope
                w3_2.GLOBAL -> return globalScope
                else -> {}
            }
            return currentScope
        }
        /**
         * Locks on the slotThree object from the kind-25 constructor. The cache is rebuilt when it
         * is empty or when LocaleList.getDefault() returns a different instance, compared by
         * identity, so an equal but distinct list still causes a rebuild.
         */
        fun getLocaleSnapshot(): i7.b_2? {
            val localeList = LocaleList.getDefault()
            var snapshot: i7.b_2?
            synchronized(this.slotThree as gq.b_2) {
                snapshot = this.slotTwo as i7.b_2?
                if (snapshot == null || localeList !== (this.slotOne as LocaleList?)) {
                    val localeCount = localeList.size()
                    val localeValues = ArrayList<i7.a_2>(localeCount)
                    var localeIndex = 0
                    while (localeIndex < localeCount) {
                        localeValues.add(i7.a_2(localeList[localeIndex]))
                        localeIndex += 1
                    }
                    val fresh = i7.b_2(localeValues)
                    slotOne = localeList
                    slotTwo = fresh
                    // The new snapshot is returned from inside the lock, after both the list and
                    // the snapshot have been stored.
                    return fresh
                }
            }
            return snapshot
        }
        /**
         * slotTwo is the wrapper built by the tag-24 constructor. The result is null when the
         * wrapper or its a field is null.
         */
        fun getDatabaseHandle(): rc.c_2? {
            val wrapper = this.slotTwo as jc.b_2?
            val castWrapper = wrapper as? jc.b_2
            val database = castWrapper?.a
            if (database != null) {
                return database.b as rc.c_2
            }
            return null
        }
        /**
         * slotOne's a6.c_2 holds the RecyclerView in its b field, and this method and
         * getChildViewAt both read it.
         */
        fun getChildCount2(): Int {
            return ((this.slotOne as a6.c_2).b as RecyclerView).childCount
        }
        fun getChildViewAt(index: Int): View? {
            return ((this.slotOne as a6.c_2).b as RecyclerView).getChildAt(index)
        }
        fun checkPendingFrom(result: Int, start: Int): Int {
            val pending = this.slotThree as ArrayList<*>
            val size = pending.size
            var index = start
            while (index < size) {
                pending[index] as fc.a_2
                index += 1
            }
            return result
        }
        /**
         * Any runnable still stored from the previous call is run at once, before it is replaced.
         * The new runnable is then posted to the front of the main-thread queue.
         */
        fun postRunnable(task: androidx.lifecycle.Lifecycle.Event) {
            (this.slotThree as s0_2?)?.run()
            val runnable = s0_2(this.slotOne as d9.u_2, task)
            (this.slotThree) = (runnable)
            (this.slotTwo as Handler).postAtFrontOfQueue(runnable)
        }
        /**
         * Builds the feed from the crop, rotation and mirroring of the entry's key, and passes the
         * producer only when consumer.c is true. The emitter's j flag is set right after the check
         * that carries the message "Consumer can only be linked once.", and completion is then
         * attached as a listener to the returned future.
         */
        fun linkConsumer(consumer: x_2, emitter: Map.Entry<*, *>) {
            val value = emitter.value as x_2
            val builder = consumer.g.a
            val cropRect = (emitter.key as c3.b_2).d
            val producerProxy = (if (consumer.c) (this.slotTwo) as z_2 else null)
            val rotation = (emitter.key as c3.b_2).f
            val mirroring = (emitter.key as c3.b_2).g
            val feed = q2.g_2(builder, cropRect, producerProxy, rotation, mirroring)
            val channel = (emitter.key as c3.b_2).c
            xm.c_2.h()
            value.a()
            u2.f_2.V("Consumer can only be linked once.", !value.j)
            value.j = (true)
            val hostFeed = value.l
            val receipt = v2.i.f(hostFeed.c(), a3.u_2(value, hostFeed, channel, feed, null), m9.b_2.D())
            val completion = io.sentry.internal.debugmeta.c_2(1, this, value)
            val executor = m9.b_2.D()
            receipt.addListener(v2.h_2(0, receipt, completion), executor)
        }
        // Reports one API call at most every 30 minutes.
        @Synchronized
        fun logApiCall(resultCode: Int, extraCode: Int, startTime: Long, endTime: Long) {
            // elapsedRealtime is used so that changes to the wall clock do not affect the interval
            // check.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val lastLogged = this.slotThree as AtomicLong
            // -1 means nothing has been reported yet. For example, with the last report at
            // 1,000,000 ms, a call at 2,700,000 is skipped (1,700,000 ≤ 1,800,000) and a call at
            // 2,800,001 is sent. The timestamp is only passed to the listener; this method never
            // updates it.
            if (lastLogged.get() == -1L || elapsedRealtime - lastLogged.get() > 1800000L) {
                val task = (this.slotTwo as kg.b_2)
                    .c(ig.m_2(0, Arrays.asList(ig.j(36301, resultCode, 0, startTime, endTime, null, null, 0, extraCode))))
                val listener = dh.s0_2(this, elapsedRealtime, 0)
                task.a(gh.l_2.a, listener)
            }
        }
        /**
         * This method and the next accessors read and write the fields of slotThree's a6.b_2.a
         * from the tag-2 constructor. Each getter reads the field written by the matching setter:
         * c for setPrimaryState, a for setSecondaryState, b for setTertiaryState and d for
         * setMaxAge.
         */
        fun setTertiaryState(state: n7.m_2) {
            (this.slotThree as a6.b_2).a.b = (state)
        }
        fun setSecondaryState(state: n7.c_2) {
            (this.slotThree as a6.b_2).a.a = (state)
        }
        fun getLocaleSnapshotDefault(): y5.o {
            return (this.slotThree as a6.b_2).a.c
        }
        fun setPrimaryState(state: y5.o) {
            (this.slotThree as a6.b_2).a.c = (state)
        }
        fun getRetryPolicy(): n7.c_2 {
            return (this.slotThree as a6.b_2).a.a
        }
        fun getBatchPolicy(): n7.m_2 {
            return (this.slotThree as a6.b_2).a.b
        }
        fun setMaxAge(maxAge: Long) {
            (this.slotThree as a6.b_2).a.d = (maxAge)
        }
        /**
         * Passes the sorted, merged list from y() to xm.c_2.H.
         */
        override fun R(): List<*>? {
            return xm.c_2.H(this.y() as CopyOnWriteArrayList<*>)
        }
        fun getMaxBatchAge(): Long {
            return (this.slotThree as a6.b_2).a.d
        }
        /**
         * A zero resource id returns null at once. The TypedValue is created once and then reused
         * from slotThree.
         */
        fun loadFontResource(resId: Int, xmlId: Int, callback: u_2): Typeface? {
            val resolvedId = (this.slotTwo as TypedArray).getResourceId(resId, 0)
            var loadedFont: Typeface? = null
            if (resolvedId == 0) return (null)
            if ((this.slotThree) == null) {
                (this.slotThree) = (TypedValue())
            }
            val context = this.slotOne as Context
            val value = this.slotThree as TypedValue
            // A restricted context returns null without calling the callback.
            if (context.isRestricted) {
                return loadedFont
            }
            val resources = context.resources
            resources.getValue(resolvedId, value, true)
            // A resource with no string path throws Resources.NotFoundException. A path outside
            // "res/" reports -3 to the callback.
            val path = value.string?.toString() ?: throw Resources.NotFoundException("Resource \"${resources.getResourceName(resolvedId)}\" (${Integer.toHexString(resolvedId)}) is not a Font: $value")
            if (!path.startsWith("res/")) {
                callback.b(-3)
                return loadedFont
            }
            val cacheKey = x7.d_2.d(resources, resolvedId, path, value.assetCookie, xmlId)
            val cachedFont = x7.d_2.b.c(cacheKey) as Typeface?
            if (cachedFont != null) {
                Handler(Looper.getMainLooper()).post(o9.n_2(25, callback, cachedFont))
                return cachedFont
            }
            try {
                // An XML resource is parsed as a font family and loaded through x7.d_2.b. Any
                // other file is loaded directly, and a null result reports -3.
                if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                    val familyData = w7.b_2.f(resources.getXml(resolvedId), resources) ?: run {
                        Log.e("ResourcesCompat", "Failed to find font-family tag")
                        callback.b(-3)
                        return loadedFont
                    }
                    return x7.d_2.b(context, familyData, resources, resolvedId, path, value.assetCookie, xmlId, callback, true)
                }
                val loadedBinaryFont = x7.d_2.c(resources, resolvedId, path, value.assetCookie, xmlId)
                if (loadedBinaryFont != null) {
                    Handler(Looper.getMainLooper()).post(o9.n_2(25, callback, loadedBinaryFont))
                } else {
                    callback.b(-3)
                }
                return loadedBinaryFont
            } catch (ex: XmlPullParserException) {
                Log.e("ResourcesCompat", "Failed to parse xml resource $path", ex)
            } catch (ex: IOException) {
                Log.e("ResourcesCompat", "Failed to read xml resource $path", ex)
            }
            // Parse and read errors are only logged, then -3 is reported and null is returned.
            callback.b(-3)
            return loadedFont
        }
        /**
         * A null slotThree callback means the ack is dropped.
         */
        override fun onAckReceived(ackData: EventAckResult) {
            val callback = this.slotThree as Function1<Any?, Any?>?
            if (callback != null) {
                callback.invoke(ackData)
            }
        }
        override fun onError(http_status: Int, message: String) {
            (this.slotTwo as (Any?, Any?) -> Unit).invoke(http_status, message)
        }
        /**
         * Clears the pending future first. Each stored entry is then handed to slotTwo's c and the
         * list is emptied, so the entries are not handed over twice.
         */
        override fun onFailure(exception: Throwable?) {
            (this.slotThree as ai.eltano.ui.detail.CaptureState).pendingFuture = null
            val entries = this.slotOne as ArrayList<*>
            if (!entries.isEmpty()) {
                for (entry in entries) {
                    (this.slotTwo as s2.x_2).c(entry as s2.j)
                }
                entries.clear()
            }
        }
        /**
         * Tag 3 forwards the result to the function in slotOne. Every other tag ignores the result
         * and only clears the pending future.
         */
        override fun onSuccess(result: Any?) {
            when (this.tag) {
                3 -> {
                    (this.slotOne as Function1<Any?, Any?>).invoke(result)
                    return
                }
                else -> {
                    (this.slotThree as ai.eltano.ui.detail.CaptureState).pendingFuture = null
                }
            }
        }
        // Tries each extractor in turn until one recognizes the stream.
        fun probeExtractors(extractors: r9.h_2, uri: Uri, playerCompat: Map<*, *>?, state: Long, changeOwner: Long, maxCapacity: t0_2) {
            // A new input is stored in slotThree on every call, so getSequenceNumber reflects the
            // latest probe even when an extractor was already chosen earlier.
            val n = ia.k_2(extractors, state, changeOwner)
            (this.slotThree) = (n)
            // Once an extractor has been chosen, later calls skip probing and leave it unused for
            // this call.
            if ((this.slotTwo) != null) {
                return
            }
            val result = (this.slotOne as ia.q_2).a(uri, playerCompat)
            val length = result.size
            nh.u_2.e(length, "expectedSize")
            val transform = n0_2(length)
            // A single candidate is taken without sniffing. An empty candidate list falls through
            // to the loop, finds nothing and throws the failure.
            if (result.size == 1) {
                (this.slotTwo) = (result[0])
            } else {
                var index = 0
                while (index < length) {
                    val node = result[index]
                    try {
                        // The first extractor that accepts the input is kept. n.f is reset to 0
                        // after every attempt, so each extractor starts reading from the same
                        // place.
                        if (node.a(n)) {
                            (this.slotTwo) = (node)
                            n.f = 0
                            break
                        }
                        transform.d(node.i())
                    } catch (error: EOFException) {
                        // The next extractor gets its turn.
                    } catch (error: Throwable) {
                        o9.b_2.i((this.slotTwo) != null || n.d == state)
                        n.f = 0
                        throw error
                    }
                    o9.b_2.i((this.slotTwo) != null || n.d == state)
                    n.f = 0
                    index += 1
                }
                // The error message lists every candidate, joined with ", ".
                if ((this.slotTwo) == null) {
                    val exceptionMessage = "None of the available extractors (" +
                        lh.q_2(", ").b(nh.u_2.z(q0_2.n(result), ba.b_2(0))) + ") could read the stream."
                    val sniffFailures = transform.g()
                    val failure = k1_2(1, exceptionMessage, null, false)
                    q0_2.m(sniffFailures)
                    throw failure
                }
            }
            ((this.slotTwo as ia.n_2)).e(maxCapacity)
        }
        /**
         * Tag 15 handles one upload row, tag 16 forwards to the service in slotThree, and every
         * other tag handles a batch from the upload queue.
         */
        override fun a(error: String?, callbackToken: Int, code: Throwable?, responseBytes: ByteArray?, snapshot: Map<*, *>?) {
            when (this.tag) {
                15 -> {
                    val networkError = code
                    val uploader = this.slotOne as v2_2
                    uploader.H()
                    val item = this.slotThree as f4_2
                    val outcome: b3_2
                    // Status 200, 204 or 304 with no exception counts as SUCCESS. Otherwise the
                    // status becomes BACKOFF when its text appears in the comma-separated list
                    // from f0_2.u, for example 503 with a list containing "503", and FAILURE in
                    // any other case.
                    if ((callbackToken == 200 || callbackToken == 204 || callbackToken == 304) && networkError == null) {
                        val ownerScope = (uploader.b as s1_2).f
                        s1_2.m(ownerScope)
                        ownerScope.o.c(item.a, "[sgtm] Upload succeeded for row_id")
                        outcome = b3_2.SUCCESS
                    } else {
                        val ownerScope = (uploader.b as s1_2).f
                        s1_2.m(ownerScope)
                        ownerScope.j.e("[sgtm] Upload failed for row_id. response, exception", item.a, callbackToken, networkError)
                        val fallbackCodesText = f0_2.u.a(null) as String
                        val fallbackCodes = Arrays.asList(*fallbackCodesText.split(",").toTypedArray())
                        outcome = if (fallbackCodes.contains(callbackToken.toString())) b3_2.BACKOFF else b3_2.FAILURE
                    }
                    val outcomeRef = this.slotTwo as AtomicReference<Any?>
                    val successState = uploader.b as s1_2
                    val handler = successState.p()
                    val rowId = item.a
                    // Stores the outcome's code for the row through the handler before a waiting
                    // thread is released.
                    val payload = dh.e_2(outcome.a, rowId, item.f)
                    handler.H()
                    handler.I()
                    val context = handler.X(true)
                    val entry = a8.m_2(handler, context, payload, (9))
                    handler.V(entry)
                    val ownerScope = successState.f
                    s1_2.m(ownerScope)
                    ownerScope.o.d("[sgtm] Updated status for row_id", rowId, outcome)
                    // The outcome is set and notifyAll is called under the reference's monitor, so
                    // a thread waiting on it wakes and reads the result.
                    synchronized(outcomeRef) {
                        outcomeRef.set(outcome)
                        (outcomeRef as java.lang.Object).notifyAll()
                    }
                }
                16 -> {
                    (this.slotThree as n4_2).y(true, callbackToken, code, responseBytes, this.slotOne as String, this.slotTwo as ArrayList<*>)
                }
                else -> {
                    val batchId = (this.slotTwo as p4_2).a
                    val service = this.slotThree as n4_2
                    val globalPackage = this.slotOne as String

                    service.b().H()
                    service.l0()
                    try {
                        val statusCode = callbackToken
                        // A null body is treated as empty, so the failure summary below is an
                        // empty string.
                        val body = responseBytes ?: ByteArray(0)
                        // Unlike tag 15, a 304 here counts as a failure. On success the batch is
                        // removed with O, and when b0() and N(globalPackage) both hold,
                        // t(globalPackage) handles the rest and N() is skipped.
                        if ((statusCode == 200 || statusCode == 204) && code == null) {
                            val queue = service.c
                            n4_2.U(queue)
                            queue.O(batchId)
                            service.a().o.d("Successfully uploaded batch from upload queue. appId, status", globalPackage, statusCode)
                            val uploadState = service.b
                            n4_2.U(uploadState)
                            if (uploadState.b0()) {
                                val pendingQueue = service.c
                                n4_2.U(pendingQueue)
                                if (pendingQueue.N(globalPackage)) {
                                    service.t(globalPackage)
                                    return
                                }
                            }
                            service.N()
                            return
                        }
                        val bodyText = String(body, StandardCharsets.UTF_8)
                        // Logs at most the first 32 characters of the body, and only when there is
                        // no exception. For example, a 60-character body logs its first 32.
                        val fallbackSummary = bodyText.substring(0, Math.min((32), bodyText.length))
                        service.a().l.e("Network upload failed. Will retry later. appId, status, error", globalPackage, statusCode, if (code == null) fallbackSummary else code)
                        val queue = service.c
                        n4_2.U(queue)
                        // A failed batch goes to T rather than being removed, and N() is called as
                        // on success.
                        queue.T(batchId)
                        service.N()
                    } finally {
                        service.u = (false)
                        service.O()
                    }
                }
            }
        }
        // Runs the shared statement inside a traced Room transaction.
        fun onUploadFailure() {
            val statementHolder: d0_2 = this.slotThree as WorkStatement
            val database: gc.q_2 = this.slotOne as WorkDatabase_Impl
            var transaction: f1_2? = null
            // A child span is opened only when a span is active, and every transaction step checks
            // it for null.
            val activeSpan = d4_2.e()
            if (activeSpan != null) {
                transaction = activeSpan.t("db.sql.room", "androidx.work.impl.model.WorkProgressDao")
            }
            database.b()
            val statement: sc.i = statementHolder.a()
            try {
                database.c()
                try {
                    // The span is marked OK only when the statement and p() both complete without
                    // an exception. The span is then finished in the inner finally.
                    statement.f()
                    database.p()
                    if (transaction != null) {
                        transaction.a(r6_2.OK)
                    }
                } finally {
                    database.m()
                    if (transaction != null) {
                        transaction.finish()
                    }
                }
            } finally {
                // The statement goes back to its holder even when acquiring the transaction
                // throws.
                statementHolder.f(statement)
            }
        }
        /**
         * Handled only by the global scope.
         */
        override fun p(throwable: Throwable?, scopes: m6?, type: String?) {
            (this.slotOne as w0_2).p(throwable, scopes, type)
        }
        override fun toString(): String {
            return when (this.tag) {
                // Tag 21 shows the description of slotTwo and the size of the hidden list; every
                // other tag uses the default text.
                21 -> (this.slotTwo as dh.s0_2).toString() + ", hidden list:" + (this.slotThree as ArrayList<*>).size
                else -> super.toString()
            }
        }

    constructor(context: Context, b1: s1_2) {
        tag = 14
        // -1 marks that nothing has been reported yet, which logApiCall checks.
        slotThree = AtomicLong(-1L)
        val apiOptions = ig.n_2("measurement:api")
        slotTwo = kg.b_2(context, null, kg.b_2.k, apiOptions, gg.e_2.c)
        slotOne = b1
    }

    /**
     * Keeps the original event in slotOne and a working clone in slotTwo, with an empty list that
     * clone() fills with cloned items.
     */
    constructor(event: com.google.android.gms.internal.measurement.b_2) {
        tag = 9
        slotOne = event
        slotTwo = event.clone()
        slotThree = ArrayList<Any?>()
    }

    constructor(source: v1_2) {
        tag = 11
        slotOne = l5.a_2(0)
        slotTwo = ai.eltano.ui.main.composable.ComposableActions(15)
        slotThree = a4.n_2(12, this, source)
    }

    /**
     * The Handler is on the main looper. slotThree stays empty until the first postRunnable.
     */
    constructor(listener: d9.v_2) {
        tag = 12
        slotOne = d9.u_2(listener, true)
        slotTwo = Handler(Looper.getMainLooper())
    }

    /**
     * slotThree's statement is the one run by onUploadFailure.
     */
    constructor(database: WorkDatabase_Impl) {
        tag = 0
        slotOne = database
        WorkEntityAdapter(database, 4)
        slotTwo = WorkStatement(database, 2)
        slotThree = WorkStatement(database, 3)
    }

    /**
     * The adapter callback is appended after the caller's callbacks, and a null list is treated as
     * empty. The config is rebuilt with all other fields unchanged.
     */
    constructor(config: gc.a_2, openHelperFactory: s_2) {
        tag = 24
        val journalMode = config.g
        val callbacks = config.e
        val emptyList = emptyList<Any?>()
        slotOne = callbacks ?: emptyList
        val callbackAdapter = s_2(this, 23)
        val callbackList = callbacks ?: emptyList
        val wrappedCallbacks = callbackList + bd.a_2(callbackAdapter)
        val adjusted = gc.a_2(config.a, config.b, config.c, config.d, wrappedCallbacks, config.f, journalMode, config.h, config.i,
            config.j, config.k, config.l, config.m, config.n, config.o, config.p, config.q, config.r, config.s, config.t, config.u)
        slotTwo = jc.b_2(fq.d_2(openHelperFactory.invoke(adjusted) as rc.c_2))
        // Write-ahead logging is enabled only for the WRITE_AHEAD_LOGGING journal mode, and only
        // when a handle exists.
        val writeAheadLogging = journalMode == gc.p_2.WRITE_AHEAD_LOGGING
        val handle = getDatabaseHandle()
        if (handle != null) {
            handle.setWriteAheadLoggingEnabled(writeAheadLogging)
        }
    }

    constructor(sampling: v6_2, rate: Double?) {
        tag = 29
        slotOne = sampling
        slotTwo = rate
        slotThree = Collections.EMPTY_MAP
    }

    /**
     * slotTwo is a plain lock object for i(). slotThree holds a latch only while a wait is
     * running.
     */
    constructor(analytics: eg.i) {
        tag = 18
        slotTwo = Any()
        slotOne = analytics
    }

    constructor(host: a6.c_2) {
        tag = 21
        slotOne = host
        slotTwo = dh.s0_2()
        slotThree = ArrayList<Any?>()
    }

    constructor(view: View) {
        tag = 23
        slotOne = view
        // LazyThreadSafetyMode.NONE does not synchronize, so the value must be first read from a
        // single thread.
        slotTwo = lazy(LazyThreadSafetyMode.NONE, ad.f0_2(this, 4))
        slotThree = a6.c_2(view)
    }

    /**
     * slotTwo starts as null, so the first probeExtractors call runs the probe.
     */
    constructor(factory: ia.q_2) {
        tag = 7
        slotOne = factory
    }

    constructor(state: a6.b_2) {
        tag = 2
        slotThree = state
        slotOne = a6.c_2(this, 0)
    }

    /**
     * Used by obtainAttributes. The caller must call recycleAttributes once reading is done.
     */
    constructor(context: Context, attributes: TypedArray) {
        tag = 8
        slotOne = context
        slotTwo = attributes
    }

    constructor(action: Runnable) {
        tag = 19
        slotTwo = CopyOnWriteArrayList<Any?>()
        slotThree = HashMap<Any?, Any?>()
        slotOne = action
    }

    /**
     * slotOne is the pool that releaseInstances fills, and slotThree is the pending list.
     */
    constructor(owner: b0_2) {
        tag = 20
        slotOne = ab.e_2(30, 3)
        slotTwo = ArrayList<Any?>()
        slotThree = ArrayList<Any?>()
        a0_2(this, 23)
    }

    constructor(traceId: v_2, spanId: q6_2, baggage: io.sentry.c_2?) {
        tag = 28
        slotOne = traceId
        slotTwo = spanId
        slotThree = g5_2.n(baggage, null, null, null)
    }

    /**
     * linkConsumer reads the producer from slotTwo only when the consumer asks for it.
     */
    constructor(producer: z_2, node: a3.n_2) {
        tag = 1
        slotTwo = producer
        slotOne = node
    }

    /**
     * Copies the three slot references into a new tag-28 object; the baggage is passed through
     * g5_2.n again.
     */
    constructor(source: ScopedHub) : this(source.slotOne as v_2, source.slotTwo as q6_2, source.slotThree as io.sentry.c_2?)

    /**
     * Unlisted kinds put an h0_2 in slotOne. Kind 26 leaves all three slots null, and kind 25
     * creates the lock used by getLocaleSnapshot.
     */
    constructor(kind: Int) {
        tag = kind
        when (kind) {
            5 -> slotOne = null
            9 -> {
                slotOne = com.google.android.gms.internal.measurement.b_2("", 0L, null)
                slotTwo = com.google.android.gms.internal.measurement.b_2("", 0L, null)
                slotThree = ArrayList<Any?>()
            }
            25 -> slotThree = gq.b_2(7)
            26 -> {}
            28 -> {
                slotOne = v_2()
                slotTwo = q6_2()
                slotThree = g5_2.n(null as io.sentry.c_2?, null, null, null)
            }
            else -> slotOne = h0_2()
        }
    }

    constructor(activity: MainActivity) {
        tag = 6
        slotOne = executor.SharedActions(7)
        slotThree = b8.a_2(this, activity)
    }

    companion object {
        @JvmField
        var instance: ScopedHub? = null

        /**
         * Passes 0 as the default style resource. The returned object owns the TypedArray, so call
         * recycleAttributes after the last read.
         */
        @JvmStatic
        fun obtainAttributes(context: Context, attrs: AttributeSet?, styleable: IntArray, i: Int): ScopedHub {
            return ScopedHub(context, context.obtainStyledAttributes(attrs, styleable, i, 0))
        }
    }
}
