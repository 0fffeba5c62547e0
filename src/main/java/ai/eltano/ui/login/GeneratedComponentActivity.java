/*
 * Abstract ComponentActivity that also serves as a Hilt GeneratedComponentManager, adding no
 * members.
 */
package ai.eltano.ui.login;

import androidx.activity.ComponentActivity;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class GeneratedComponentActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
}
