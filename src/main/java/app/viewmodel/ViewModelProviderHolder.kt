package app.viewmodel

import app.viewmodel.t0_2
import app.viewmodel.y0_2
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
     * Only works on instances built with the three-argument constructor, because the no-argument
     * one stores an AtomicReference and the cast to ProviderImpl would fail.
     */
    fun getViewModel(modelClass: e_2): t0_2 {
        val impl = provider as ProviderImpl
        // Local and anonymous classes have no name here, so this throws IllegalArgumentException
        // for them.
        val name = requireNotNull(modelClass.b()) {
            "Local and anonymous classes can not be ViewModels"
        }
        // The key pairs a fixed prefix with the class name, so each class gets one instance per
        // store.
        return impl.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, modelClass)
    }

    constructor(store: y0_2, factory: SpeechSessionRegistry, defaultCreationExtras: c_2) {
        this.provider = ProviderImpl(store, factory, defaultCreationExtras)
    }

}
