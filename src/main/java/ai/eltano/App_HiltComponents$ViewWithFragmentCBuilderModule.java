/*
 * Binding that exposes the view-with-fragment builder contract as the general
 * ViewWithFragmentComponentBuilder type.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

abstract interface App_HiltComponents$ViewWithFragmentCBuilderModule {
  abstract ViewWithFragmentComponentBuilder bind(App_HiltComponents$ViewWithFragmentC$Builder builder);
}
