/*
 * A single method that fills the injected fields of an App instance.
 */
package ai.eltano;

public abstract interface App_GeneratedInjector {
  abstract void injectApp(App app);
}
