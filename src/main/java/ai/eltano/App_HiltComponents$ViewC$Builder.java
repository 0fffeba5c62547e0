/*
 * Builder contract for a view component: set the View with view(), then call build().
 */
package ai.eltano;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;

abstract interface App_HiltComponents$ViewC$Builder extends ViewComponentBuilder {
  abstract ViewComponent build();

  abstract ViewComponentBuilder view(View view);
}
