/*
 * Builder contract for a component tied to a View inside a fragment: set the View with view(),
 * then call build().
 */
package ai.eltano;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

abstract interface App_HiltComponents$ViewWithFragmentC$Builder extends ViewWithFragmentComponentBuilder {
  abstract ViewWithFragmentComponent build();

  abstract ViewWithFragmentComponentBuilder view(View view);
}
