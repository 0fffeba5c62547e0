package ai.eltano

import android.content.Context
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory

/**
 * The application context held by the component's ApplicationContextModule (the module's own
 * accessor is package-private; Hilt's generated code goes through this factory as well).
 */
val ApplicationContextModule.context: Context
    get() = ApplicationContextModule_ProvideContextFactory.provideContext(this)
