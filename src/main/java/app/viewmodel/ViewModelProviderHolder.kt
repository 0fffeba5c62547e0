/*
 * Wraps either an empty AtomicReference or a ProviderImpl in one untyped field. getViewModel works
 * only on the ProviderImpl form and looks models up under a default key built from the class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import g9.c_2
import kotlin.jvm.internal.e_2
import providers.ProviderImpl
import shared.ScribeSession
import java.util.concurrent.atomic.AtomicReference

class ViewModelProviderHolder {

    companion object {
        @JvmField
        val POOL = ScribeSession(6)
    }

    @JvmField
    val provider: Any

    constructor() {
        this.provider = AtomicReference<Any?>(null)
    }

    /**
     * requireNotNull throws IllegalArgumentException on null; otherwise the key is the default-key
     * prefix followed by that name.
     */
    fun getViewModel(modelClass: e_2): ViewModel {
        val impl = provider as ProviderImpl
        val name = requireNotNull(modelClass.b()) {
            "Local and anonymous classes can not be ViewModels"
        }
        return impl.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, modelClass)
    }

    constructor(store: ViewModelStore, factory: SpeechSessionRegistry, defaultCreationExtras: c_2) {
        this.provider = ProviderImpl(store, factory, defaultCreationExtras)
    }

}
