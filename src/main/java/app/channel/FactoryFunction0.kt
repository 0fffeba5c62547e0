package app.channel

import ai.eltano.websocket.model.DialogV2DataAdapter

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal

import d5.t_2

import app.viewmodel.q0_2

import app.sequence.m_2

import hi.o

import ii.t1_2

import java.lang.reflect.Method
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.ServiceConfigurationError
import java.util.UUID

import kotlinx.coroutines.Dispatchers

import app.eltano.coroutines.f0_2
import app.eltano.coroutines.h1_2
import app.eltano.coroutines.o1_2

import pm.y_2

import u4.u0_2

import app.navigation.routes.n_2

class FactoryFunction0(val kind: Int) : () -> Any? {

    override fun invoke(): Any? {

        when (this.kind) {
            0 -> return null
            1 -> return ne.c_2.a
            2 -> return o5.c_2(LinkedHashMap())
            3 -> return null
            // This always throws when the local is read without a provider.
            4 -> throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
            5 -> return f0_2.a
            6 -> return h1_2()
            7 -> return o1_2(0)
            8 -> {
                return qe.b_2(y_2())
            }
            9 -> return t_2.w(false)
            10 -> return null
            11 -> return null
            12 -> {
                val builder = o(1)
                val adapterHost = jk.d0_2(builder)
                builder.a(DialogV2DataAdapter.Companion.create(adapterHost))
                return jk.d0_2(builder)
            }
            13 -> return null

            // Any failure, including the method not existing, yields null, so callers must handle
            // null.
            14 -> return try {
                val method: Method =
                    SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply {
                        isAccessible = true
                    }
                method
            } catch (_: Throwable) {
                null
            }

            15 -> return try {

                // If the lazy lookup found no method, the nested lookup yields null too.
                val method = (sc.b_2.d as Lazy<*>).value as Method?

                method?.returnType?.getDeclaredMethod(

                    "beginTransaction", Int::class.javaPrimitiveType,

                    SQLiteTransactionListener::class.java,
                    Int::class.javaPrimitiveType, CancellationSignal::class.java
                )
            } catch (_: Throwable) {
                null
            }

            // Each call gives a new random UUID string.
            16 -> return UUID.randomUUID().toString()
            17 -> return null
            18 -> return null
            19 -> return true
            20 -> return Unit
            21 -> return Dispatchers.IO
            22 -> return null
            23 -> return u0_2.b
            24 -> return Unit
            25 -> {
                val iterator = try {
                    Arrays.asList(qe.c_2()).iterator()
                } catch (e: Throwable) {
                    // Failures while building the list are rethrown as ServiceConfigurationError,
                    // keeping the original cause.
                    throw ServiceConfigurationError(e.message, e)
                }
                return t1_2.B(m_2.d0(m_2.W(iterator)))
            }
            26 -> {
                val iterator = try {
                    // This starts from an empty array, so the result holds no entries.
                    Arrays.asList(*arrayOf<ve.b_2>()).iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                return t1_2.B(m_2.d0(m_2.W(iterator)))
            }
            27 -> {
                // The nextInt bound is exclusive, so the range is 65536 to 2147418111 + 65536 =
                // 2147483647 (Int.MAX_VALUE). Values below 65536 never occur.
                return zl.d_2.a.c().nextInt(2147418112) + 65536
            }

            28 -> return q0_2()
            else -> {
                val builder = bd.j(1)
                builder.b(wb.b_2::class, n_2(20))
                return builder.c()
            }
        }
    }
}
