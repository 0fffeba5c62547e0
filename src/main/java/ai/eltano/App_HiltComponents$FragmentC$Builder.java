/*
 * Builder contract for a fragment component: give it the Fragment through fragment(), which
 * returns the builder, then call build().
 */
package ai.eltano;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

abstract interface App_HiltComponents$FragmentC$Builder extends FragmentComponentBuilder {
  abstract FragmentComponent build();

  abstract FragmentComponentBuilder fragment(Fragment fragment);
}
