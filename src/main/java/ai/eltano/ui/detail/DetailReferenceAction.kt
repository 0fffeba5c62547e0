/*
 * Implements a zero-argument callback bound to a receiver, where kind picks one of thirteen
 * numbered actions or a default. Kinds 0 and 1 both reload a DetailViewModel, and 2 and 3 return
 * the language tag and the time zone ID. Kind 4 shuts down a coroutine scope and a connection, and
 * 5 to 7 test the current thread. Kind 10 resets a view model flag, 11 sets up a View's content
 * capture, and 12 recomputes focus states across a target set. The default clears a model's list
 * and text states. Each cast of receiver assumes the reference was built with the matching kind.
 */
package ai.eltano.ui.detail

import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.utils.AppLanguage
import android.os.Looper
import android.view.View
import kotlinx.coroutines.cancel
import java.util.Locale
import java.util.TimeZone

/**
 * Passes arity, flags, owner, receiver, name and signature to the base reference class and keeps
 * kind for dispatch in invoke.
 */
class DetailReferenceAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int
) : kotlin.jvm.internal.i(arity, flags, owner, boundReceiver, name, signature), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                DetailViewModel.reload(receiver as DetailViewModel)
                return Unit
            }
            1 -> {
                DetailViewModel.reload(receiver as DetailViewModel)
                return Unit
            }
            2 -> {
                // Saved language wins, else the system locale's tag
                var savedTag = AppLanguage.getSavedLanguageTag()
                // A blank saved tag counts as absent. Example: an empty saved tag with system
                // en-US passes en-US; when both are blank, null is passed to a.a_2.D.
                if (savedTag == null || savedTag.isBlank()) {
                    savedTag = null
                }
                val systemTag = Locale.getDefault().toLanguageTag()
                val fallbackTag = if (!systemTag.isBlank()) systemTag else null
                return a.a_2.D(savedTag ?: fallbackTag)
            }
            3 -> {
                // Returns the ID string of the JVM default time zone, such as Europe/Paris.
                return TimeZone.getDefault().id
            }
            4 -> {
                val hub = receiver as gc.q_2
                // The null checks behave like lateinit access: a missing scope throws before
                // hub.g() or the close can run, and the scope is always cancelled before the
                // connection is closed.
                val coroutineScope = hub.a_4
                    ?: throw UninitializedPropertyAccessException("lateinit property coroutineScope has not been initialized")
                coroutineScope.cancel()
                hub.g()
                val connectionManager = hub.e
                    ?: throw UninitializedPropertyAccessException("lateinit property connectionManager has not been initialized")
                (connectionManager.c as jc.b_2).close()
                return Unit
            }
            5 -> {
                val name = Thread.currentThread().name
                // A case-sensitive prefix test on the thread name; kind 6 does the same with the
                // blocking-thread prefix.
                return name.startsWith("Firebase Background Thread #", false)
            }
            6 -> {
                val name = Thread.currentThread().name
                return name.startsWith("Firebase Blocking Thread #", false)
            }
            7 -> {
                // True on every thread other than the main looper's.
                return !Looper.getMainLooper().isCurrentThread
            }
            8 -> {
                return (receiver as n4.d_2).F()
            }
            9 -> {
                return w5.a0_2.h1((receiver as p3.j0_2).v)
            }
            10 -> {
                val viewModel = receiver as CaseScanViewModel
                ts.c_2.a.b("[CaseScan] cancelPendingUnbind: 服务端删除失败，回滚 expectingDisconnect")
                // The flag is cleared after the log call.
                viewModel.isConnectAborted = false
                return Unit
            }
            11 -> {
                val view = receiver as View
                // 1 is View.IMPORTANT_FOR_CONTENT_CAPTURE_YES; a view without a session returns
                // null instead of a jd.r object.
                view.importantForContentCapture = 1
                val contentCaptureSession = view.contentCaptureSession
                return if (contentCaptureSession == null) null else jd.r(23, contentCaptureSession, view)
            }
            12 -> {
                val invalidation = receiver as w5.i
                // The owner and both collections come from the invalidation object; whichever
                // branch runs, both collections are reset through b() and the e flag is cleared at
                // the end.
                val pending = invalidation.c
                val targets = invalidation.d
                val owner = invalidation.a
                val focused = owner.h()
                if (focused == null) {
                    // No focused node: every target becomes inactive
                    val elements = targets.b
                    val metadata = targets.a
                    // Each metadata word holds eight one-byte slot markers; lastIndex is size - 2,
                    // so a 3-word array scans words 0 and 1, and a smaller array scans nothing.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var index = 0
                        while (true) {
                            var slot = metadata[index]
                            // The mask is unequal when at least one byte in the word has its high
                            // bit clear, meaning an occupied slot; words with none are skipped.
                            if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // count is 8 for every word before lastIndex and 7 for lastIndex
                                // itself, since (index - lastIndex).inv() ushr 31 is 1 only when
                                // the difference is 0; a short count ends the scan.
                                val count = 8 - ((index - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    // A byte below 128 marks an occupied slot whose element sits
                                    // at index * 8 + j; shifting by 8 moves on to the next byte.
                                    if ((slot and 0xffL) < 128L) {
                                        (elements[(index shl 3) + j] as w5.g_2).h0(w5.y_2.Inactive)
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (index == lastIndex) {
                                break
                            }
                            index++
                        }
                    }
                } else if (focused.n) {
                    // This branch runs only for a focused node whose n is true; when n is false,
                    // no target is touched.
                    if (pending.c(focused)) {
                        focused.f1()
                    }
                    val focusState = focused.e1()
                    if (!focused.a_4.n) {
                        n6.a_2.c("visitAncestors called on an unattached node")
                    }
                    // Walk the ancestors: the nearest one gets the focused state, the others become active parents
                    var node: r5.q_2? = focused.a_4
                    var layoutNode = q6.l_2.v(focused)
                    // depth counts nodes seen with bit 0x400 set; a matching target gets
                    // focusState while depth is at most 1, and ActiveParent beyond that.
                    var depth = 0
                    while (layoutNode != null) {
                        // A layout node whose chain head has no 0x1400 bit is passed over without
                        // walking its nodes.
                        if (((layoutNode.H.g as r5.q_2).d and 0x1400) != 0) {
                            while (node != null) {
                                val nodeFlags = node.c
                                if ((nodeFlags and 0x1400) != 0) {
                                    if ((nodeFlags and 0x400) != 0) {
                                        depth++
                                    }
                                    if (node is w5.g_2 && targets.c(node)) {
                                        if (depth <= 1) {
                                            node.h0(focusState)
                                        } else {
                                            node.h0(w5.y_2.ActiveParent)
                                        }
                                        targets.l(node)
                                    }
                                }
                                node = node.e
                            }
                        }
                        layoutNode = layoutNode.w()
                        // node is reset before moving on, so a layout node without a chain leaves
                        // it null and only the next layout node is examined.
                        node = null
                        if (layoutNode != null) {
                            val chain = layoutNode.H
                            if (chain != null) {
                                node = chain.f as q6.t1_2
                            }
                        }
                    }
                    // Targets that are not ancestors become inactive
                    val elements = targets.b
                    val metadata = targets.a
                    // Same slot scan as the one above.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var index = 0
                        while (true) {
                            var slot = metadata[index]
                            if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((index - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        (elements[(index shl 3) + j] as w5.g_2).h0(w5.y_2.Inactive)
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (index == lastIndex) {
                                break
                            }
                            index++
                        }
                    }
                }
                // owner.e() runs when nothing is focused afterwards or when owner.c is Inactive.
                if (owner.h() == null || owner.c.e1() == w5.y_2.Inactive) {
                    owner.e()
                }
                pending.b()
                targets.b()
                invalidation.e = false
                return Unit
            }
            else -> {
                // Default case: both list states get the same empty list and P gets the empty
                // string before m() is called.
                val model = receiver as x0.k3_2
                val j0 = model.j0
                val empty = emptyList<Nothing>()
                j0.value = empty
                model.n0.value = empty
                model.P.value = ""
                model.m()
                return Unit
            }
        }
    }
}
