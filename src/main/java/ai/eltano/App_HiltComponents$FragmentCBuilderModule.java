/*
 * Binding that exposes the fragment builder contract as the general FragmentComponentBuilder type.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

abstract interface App_HiltComponents$FragmentCBuilderModule {
  abstract FragmentComponentBuilder bind(App_HiltComponents$FragmentC$Builder builder);
}
