package frames;

/**
 * Same fields as SizedBuffer, but a separate type, so not interchangeable.
 */
public final class SizedBufferAlt extends io.sentry.config.a_2 {
    public int size;
    public byte[] bytes;
}
