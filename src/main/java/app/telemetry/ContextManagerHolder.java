/*
 * Chooses the OpenCensus ContextManager once, when the class is initialised. It first loads the
 * OpenTelemetry shim class by name and creates it through Provider.createInstance. If that class
 * is absent, it logs at FINE and falls back to an anonymous ContextManagerImpl subclass, so
 * CONTEXT_MANAGER is set on both paths.
 */
package app.telemetry;

import io.opencensus.trace.ContextManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ContextManagerHolder {
    public static final Logger LOGGER = Logger.getLogger(ContextManagerHolder.class.getName());

    public static final ContextManager CONTEXT_MANAGER;

    static {
        // Using the class loader of ContextManager finds the shim when it is packaged alongside
        // OpenCensus.
        ClassLoader classLoader = ContextManager.class.getClassLoader();
        ContextManager instance;
        try {
            instance = (ContextManager) io.opencensus.internal.Provider.createInstance(Class.forName(
                "io.opentelemetry.opencensusshim.OpenTelemetryContextManager",
                true,
                classLoader
            ), ContextManager.class);
        } catch (ClassNotFoundException e2) {
            LOGGER.log(Level.FINE, "Couldn't load full implementation for OpenTelemetry context manager, now loading original implementation.", e2);
            instance = new io.opencensus.trace.unsafe.ContextManagerImpl() { };
        }
        CONTEXT_MANAGER = instance;
    }
}
