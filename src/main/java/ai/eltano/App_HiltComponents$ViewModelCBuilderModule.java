/*
 * Binding that exposes the view model builder contract as ViewModelComponentBuilder.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

abstract interface App_HiltComponents$ViewModelCBuilderModule {
  abstract ViewModelComponentBuilder bind(App_HiltComponents$ViewModelC$Builder builder);
}
