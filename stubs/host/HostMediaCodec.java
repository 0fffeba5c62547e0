package host;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the phone's audio codecs (replaces Robolectric's MediaCodec shadow; installed by
 * src/test/resources/robolectric.properties). No AAC encoder can run here, so an audio encoder of any
 * type (the app asks for AAC) hands its 16-bit PCM input on unchanged as "audio/raw" frames with the
 * configured rate and channel count, and a decoder of "audio/raw" (what the extractor stand-in reads
 * from the files these write) hands it on as PCM; other decoders are not available (IOException, as on
 * a phone without the codec). Synchronous mode: dequeue/queue input, dequeue/release output; the first
 * output dequeue after start reports INFO_OUTPUT_FORMAT_CHANGED, end of stream is passed on.
 */
@Implements(MediaCodec.class)
public class HostMediaCodec {

    private static final int INPUT_BUFFERS = 4;
    private static final int MIN_INPUT_BYTES = 64 * 1024;

    private String type;
    private boolean encoder;
    private MediaFormat outputFormat;
    private boolean started;
    private boolean formatReported;
    private ByteBuffer[] inputs;
    private final boolean[] inputFree = new boolean[INPUT_BUFFERS];
    private final ArrayDeque<Integer> pendingOutputs = new ArrayDeque<>();
    private final java.util.HashMap<Integer, Output> outputs = new java.util.HashMap<>();
    private int nextOutputIndex;

    private static final class Output {
        final ByteBuffer data;
        final int size;
        final long timeUs;
        final int flags;

        Output(ByteBuffer data, int size, long timeUs, int flags) {
            this.data = data;
            this.size = size;
            this.timeUs = timeUs;
            this.flags = flags;
        }
    }

    /**
     * MediaCodec.createByCodecName reaches this with nameIsType false, and here it always throws
     * IOException, whereas on a phone a known codec name opens.
     */
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) throws IOException {
        if (!nameIsType) throw new IOException("codec by name is not available here: " + name);
        if (!name.startsWith("audio/")) throw new IOException("no codec for " + name);
        if (!encoder && !MediaFormat.MIMETYPE_AUDIO_RAW.equals(name)) throw new IOException("no decoder for " + name);
        this.type = name;
        this.encoder = encoder;
    }

    /**
     * The surface, crypto and flags are ignored and no state is checked, so unlike MediaCodec this
     * also runs on a started codec.
     */
    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int maxInput = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
        outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
        outputFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        inputs = new ByteBuffer[INPUT_BUFFERS];
        for (int i = 0; i < INPUT_BUFFERS; i++) {
            inputs[i] = ByteBuffer.allocate(Math.max(maxInput, MIN_INPUT_BYTES));
            inputFree[i] = true;
        }
    }

    @Implementation
    protected synchronized void start() {
        if (inputs == null) throw new IllegalStateException("codec not configured");
        started = true;
        formatReported = false;
    }

    /**
     * After stop a real MediaCodec needs configure again before start; here the input buffers are
     * kept, so start may follow stop directly.
     */
    @Implementation
    protected synchronized void stop() {
        started = false;
        pendingOutputs.clear();
        outputs.clear();
        if (inputs != null) java.util.Arrays.fill(inputFree, true);
    }

    @Implementation
    protected synchronized void flush() {
        pendingOutputs.clear();
        outputs.clear();
        if (inputs != null) java.util.Arrays.fill(inputFree, true);
    }

    @Implementation
    protected synchronized void release() {
        stop();
        inputs = null;
    }

    /**
     * timeoutUs is ignored and it never waits: with all four buffers out it answers
     * INFO_TRY_AGAIN_LATER at once.
     */
    @Implementation
    protected synchronized int dequeueInputBuffer(long timeoutUs) {
        checkStarted();
        for (int i = 0; i < INPUT_BUFFERS; i++) {
            if (inputFree[i]) {
                inputFree[i] = false;
                inputs[i].clear();
                return i;
            }
        }
        return MediaCodec.INFO_TRY_AGAIN_LATER;
    }

    @Implementation
    protected synchronized ByteBuffer getInputBuffer(int index) {
        checkStarted();
        return inputs[index];
    }

    @Implementation
    protected synchronized void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        checkStarted();
        if (inputFree[index]) throw new IllegalStateException("input buffer " + index + " is not dequeued");
        ByteBuffer in = inputs[index].duplicate();
        in.limit(offset + size).position(offset);
        ByteBuffer copy = ByteBuffer.allocate(size);
        copy.put(in).flip();
        int outFlags = flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        int outIndex = nextOutputIndex++;
        // Only END_OF_STREAM and KEY_FRAME are set, so no output carries BUFFER_FLAG_CODEC_CONFIG,
        // unlike the first buffer of a real AAC encoder.
        outputs.put(outIndex, new Output(copy, size, presentationTimeUs, outFlags | (size > 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0)));
        pendingOutputs.add(outIndex);
        inputFree[index] = true;
    }

    /**
     * timeoutUs is ignored here too, so an empty queue answers INFO_TRY_AGAIN_LATER without
     * waiting.
     */
    @Implementation
    protected synchronized int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        checkStarted();
        if (!formatReported) {
            formatReported = true;
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
        }
        Integer index = pendingOutputs.poll();
        if (index == null) return MediaCodec.INFO_TRY_AGAIN_LATER;
        Output out = outputs.get(index);
        info.set(0, out.size, out.timeUs, out.flags);
        return index;
    }

    @Implementation
    protected synchronized ByteBuffer getOutputBuffer(int index) {
        Output out = outputs.get(index);
        if (out == null) throw new IllegalStateException("output buffer " + index + " is not dequeued");
        ByteBuffer view = out.data.duplicate();
        view.clear().limit(out.size);
        return view;
    }

    @Implementation
    protected synchronized void releaseOutputBuffer(int index, boolean render) {
        if (outputs.remove(index) == null) throw new IllegalStateException("output buffer " + index + " is not dequeued");
    }

    @Implementation
    protected synchronized MediaFormat getOutputFormat() {
        if (outputFormat == null) throw new IllegalStateException("codec not configured");
        return new MediaFormat(outputFormat);
    }

    @Implementation
    protected String getName() {
        return (encoder ? "host.encoder." : "host.decoder.") + type;
    }

    private void checkStarted() {
        if (!started) throw new IllegalStateException("codec not started");
    }
}
