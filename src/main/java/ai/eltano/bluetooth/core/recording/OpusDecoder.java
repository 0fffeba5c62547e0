package ai.eltano.bluetooth.core.recording;

/**
 * Abstraction over an Opus decoder used by the recording module. Implemented by {@link
 * OpusDecoderJni}; instances are obtained through an {@link OpusDecoderFactory}.
 */
public interface OpusDecoder extends AutoCloseable {

    /** Configure the underlying decoder after construction. */
    void configure(int sampleRate, int channelCount);

    /**
     * Decode a single Opus packet.
     */
    byte[] decode(byte[] packet);

    /**
     * Overrides AutoCloseable.close without a checked exception, so try-with-resources needs no
     * catch.
     */
    @Override
    void close();
}
