package ai.eltano.bluetooth.core.recording;

/** Factory that constructs an {@link OpusDecoder}. */
public interface OpusDecoderFactory {

    /**
     * The result is AutoCloseable; the caller closes it when done.
     */
    OpusDecoder create();
}
