/*
 * Packs one deferred call into a Runnable, with `a` choosing which call runs when it is executed.
 * `c` is the receiver and `d` the payload, each cast to the type that branch needs. `b` is the
 * integer argument passed along, such as a list position, a status code or a request code. The
 * branches cover listener notifications, a Bluetooth characteristic read result, and
 * activity-result delivery to a registry.
 */
package com.google.common.util.concurrent

import ai.eltano.ui.detail.AudioPlaybackHandler

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.content.IntentSender

import java.io.Serializable
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Fields are read only inside run, and a mismatch between `a` and the types of `c` and `d` fails
 * with a ClassCastException.
 */
class d0_2(
    @JvmField val b: Int,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?
) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val client = c as i0_2
                val future = d as y0_2
                client.l(b, future)
            }
            1 -> {
                val delegate = (c as AudioPlaybackHandler).listener as adapter.ItemListener
                delegate.onItem(b, d)
            }
            2 -> {
                val wrapper = c as app.bluetooth.BlePeripheralWrapper
                val characteristic = d as BluetoothGattCharacteristic
                wrapper.cancelTimeout()
                // The timeout and pending flag are cleared first so processQueue can start the
                // next operation.
                wrapper.operationPending = false
                // 00002a19 is the battery level characteristic
                if (b == 0 &&
                    em.StringMatcher.matches(characteristic.uuid.toString().lowercase(Locale.ROOT), "00002a19", false)
                ) {
                    // Reads the first byte as unsigned, so byte -1 becomes 255 and 0x64 becomes
                    // 100; a null or empty value leaves batteryLevel untouched.
                    characteristic.value
                        ?.takeIf { it.isNotEmpty() }
                        ?.get(0)
                        ?.toInt()
                        ?.and(0xFF)
                        ?.let { wrapper.batteryLevel.setValue(it) }
                    // Both outcomes call processQueue, so a failed or unrelated read never stalls
                    // the queue.
                    wrapper.processQueue()
                } else {
                    if (b != 0) {
                        val logger = state.AppLog.tree
                        logger.tag("BlePeripheralWrapper")
                        logger.error("\u7279\u5f81\u503c\u8bfb\u53d6\u5931\u8d25: status=$b")
                        // Recovery is signalled only for statuses 5 or 15 while the device
                        // bondState is 12, the state the warning text labels BONDED.
                        if (b == 5 || b == 15) {
                            val bondState = wrapper.device.bondState
                            if (bondState == 12) {
                                logger.tag("BlePeripheralWrapper")
                                logger.warn("\u8bfb\u53d6 status=$b + BONDED\uff0c\u89e6\u53d1 bond \u6062\u590d")
                                wrapper.bondRecoveryEvents.tryEmit(numeric.Signal.INSTANCE)
                            }
                        }
                    }
                    wrapper.processQueue()
                }
            }
            3 -> {
                val listener = c as camera.usecase.EventListener
                val session = d as app.media.SessionInfo
                listener.onSessionEvent(b, session)
            }
            4 -> {
                val listener = c as camera.usecase.EventListener
                val channel = d as camera.usecase.ChannelInfo
                listener.onChannelEvent(b, channel)
            }
            5 -> {
                val listeners = c as CopyOnWriteArraySet<o9.ListenerEntry>
                val event = d as o9.ListenerEvent
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during invoke do not affect this pass.
                for (registration in listeners) {
                    // -1 means no flag is recorded, but every registration is still marked as
                    // needing a finish event.
                    if (b != -1) registration.flags.add(b)
                    registration.needsFinishEvent = true
                    event.invoke(registration.listener)
                }
            }
            6 -> {
                val registry = c as s1.ResultRegistry
                val value = (d as app.util3.SynchronousResult).value as Serializable
                // An unknown request code maps to no key, and then the result is silently dropped.
                val canonicalId = registry.requestCodeToKey[b] as String?
                if (canonicalId != null) {
                    val contract = registry.keyToCallback[canonicalId] as camera.bundle.CallbackAndContract?
                    if (contract?.callback == null) {
                        // With no live callback, the value is parked in parsedPendingResults for
                        // later delivery.
                        registry.pendingResults.remove(canonicalId)
                        registry.parsedPendingResults[canonicalId] = value
                    } else {
                        val callback = contract.callback
                        // Delivery happens only if the key was still marked launched, so a result
                        // reaches the callback at most once per launch.
                        if (registry.launchedKeys.remove(canonicalId)) {
                            callback.onResult(value)
                        }
                    }
                }
            }
            else -> {
                val registry = c as s1.ResultRegistry
                val e = d as IntentSender.SendIntentException
                // Reached for a of 7 or more, or negative; the send failure is wrapped in an
                // intent and dispatched as result code 0 for request code b.
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e)
                registry.dispatchResult(b, 0, intent)
            }
        }
    }
}
