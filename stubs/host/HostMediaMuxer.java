package host;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for MediaMuxer (replaces Robolectric's shadow; installed by
 * src/test/resources/robolectric.properties). It writes the one audio track it is given, 16-bit PCM
 * ("audio/raw", what the codec stand-in puts out and the extractor stand-in reads), as a RIFF/WAVE file
 * at the path the app names, whatever its extension or the output format asked for ({@link Wav}). The
 * samples are appended in the order written as they come; stop() closes the header.
 */
@Implements(MediaMuxer.class)
public class HostMediaMuxer {

    private String path;
    private RandomAccessFile out;
    private int sampleRate;
    private int channels;
    private boolean hasTrack;
    private boolean started;
    private long dataBytes;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        if (path == null) throw new IllegalArgumentException("path must not be null");
        this.path = path;
        out = new RandomAccessFile(new File(path), "rw");
        out.setLength(0);
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        if (started) throw new IllegalStateException("muxer already started");
        if (hasTrack) throw new IllegalStateException("the muxer stand-in writes one audio track");
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (!MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
            throw new IllegalStateException("the muxer stand-in writes 16-bit PCM (audio/raw) only, not " + mime);
        }
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        hasTrack = true;
        return 0;
    }

    @Implementation
    protected void start() {
        if (!hasTrack) throw new IllegalStateException("no track added");
        try {
            Wav.writeHeader(out, sampleRate, channels, 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
        started = true;
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (!started) throw new IllegalStateException("muxer not started");
        if (trackIndex != 0) throw new IllegalArgumentException("track index " + trackIndex);
        if (bufferInfo.size <= 0) return;
        ByteBuffer data = byteBuf.duplicate();
        data.limit(bufferInfo.offset + bufferInfo.size).position(bufferInfo.offset);
        byte[] bytes = new byte[bufferInfo.size];
        data.get(bytes);
        try {
            out.seek(44 + dataBytes);
            out.write(bytes);
            dataBytes += bytes.length;
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
    }

    @Implementation
    protected void stop() {
        if (!started) throw new IllegalStateException("muxer not started");
        try {
            Wav.writeHeader(out, sampleRate, channels, dataBytes);
        } catch (IOException e) {
            throw new IllegalStateException("cannot close " + path, e);
        }
        started = false;
    }

    @Implementation
    protected void release() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // Closing a file that was written is all that is left to do.
            }
            out = null;
        }
    }
}
