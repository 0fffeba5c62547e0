package ai.eltano.bluetooth.core.recording;

/** Default factory that produces a JNI-backed {@link OpusDecoderJni} instance. */
public final class OpusDecoderFactoryImpl implements OpusDecoderFactory {
    public static final OpusDecoderFactoryImpl INSTANCE = new OpusDecoderFactoryImpl();

    private OpusDecoderFactoryImpl() {
    }

    @Override
    public OpusDecoder create() {
        // Returns a new JNI decoder on every call, so callers never share an instance.
        return new OpusDecoderJni();
    }
}
