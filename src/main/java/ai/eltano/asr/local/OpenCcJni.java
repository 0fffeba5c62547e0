/*
 * Singleton with two native methods: one opens a handle from a config path, the other converts
 * text using a handle. Two volatile load-state fields sit beside them.
 */
package ai.eltano.asr.local;

public final class OpenCcJni {
    public static final OpenCcJni INSTANCE = new OpenCcJni();

    public static volatile Throwable loadError;
    public static volatile boolean initialized;

    public final native String nativeConvert(long handle, String input);

    public final native long nativeOpen(String configPath);
}
