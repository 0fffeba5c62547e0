/*
 * Binding that exposes the view builder contract as ViewComponentBuilder.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;

abstract interface App_HiltComponents$ViewCBuilderModule {
  abstract ViewComponentBuilder bind(App_HiltComponents$ViewC$Builder builder);
}
