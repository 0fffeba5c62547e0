package frames;

/**
 * Nothing here ties size to bytes.length; the two are set independently.
 */
public final class SizedBuffer extends io.sentry.config.a_2 {
    public int size;
    public byte[] bytes;
}
