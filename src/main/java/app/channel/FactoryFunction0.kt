/*
 * Acts as a zero-argument factory whose result depends on kind. Most kinds return null or Unit.
 * Others build a Moshi instance with the dialog adapter, look up a hidden SQLiteDatabase method by
 * reflection, create a random UUID string, or return the IO dispatcher. Kind 4 and any unlisted
 * kind throw IllegalStateException.
 */
package app.channel

import ai.eltano.websocket.model.DialogV2DataAdapter

import android.database.sqlite.SQLiteDatabase

import d5.t_2





import java.lang.reflect.Method
import java.util.UUID

import kotlinx.coroutines.Dispatchers

import com.squareup.moshi.Moshi





class FactoryFunction0(val kind: Int) : () -> Any? {

    override fun invoke(): Any? {

        when (this.kind) {
            0 -> return null
            3 -> return null
            4 -> throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
            9 -> return t_2.w(false)
            10 -> return null
            11 -> return null
            // Builds once without the adapter so the adapter's create call gets a Moshi to
            // delegate to, then builds again after registering it; only the second instance knows
            // the dialog adapter.
            12 -> {
                val builder = Moshi.Builder()
                val adapterHost = builder.build()
                builder.add(DialogV2DataAdapter.Companion.create(adapterHost))
                return builder.build()
            }
            13 -> return null

            // Any reflection failure, such as the method being absent, yields null instead of
            // propagating.
            14 -> return try {
                val method: Method =
                    SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply {
                        isAccessible = true
                    }
                method
            } catch (_: Throwable) {
                null
            }

            // Each call returns a new random UUID string.
            16 -> return UUID.randomUUID().toString()
            17 -> return null
            18 -> return null
            19 -> return true
            20 -> return Unit
            21 -> return Dispatchers.IO
            22 -> return null
            24 -> return Unit
            else -> throw IllegalStateException("FactoryFunction0 has no kind $kind")
        }
    }
}
