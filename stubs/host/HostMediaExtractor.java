package host;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for MediaExtractor (replaces Robolectric's shadow; installed by
 * src/test/resources/robolectric.properties). It reads the RIFF/WAVE files that the muxer stand-in
 * writes ({@link Wav}): one "audio/raw" track (16-bit PCM, its rate, channels and duration), read in
 * samples of 1024 frames, each a sync sample; anything else fails in setDataSource as an unsupported
 * file does on a phone.
 */
@Implements(MediaExtractor.class)
public class HostMediaExtractor {

    static final int FRAMES_PER_SAMPLE = 1024;

    private File file;
    private Wav wav;
    private boolean selected;
    private long frame;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        // Each path is read as a local file, so an http URL that MediaExtractor would stream fails
        // here as a missing file.
        open(new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path));
    }

    /**
     * The headers are ignored, as only local files are read.
     */
    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) throws IOException {
        setDataSource(path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) throw new IOException("Failed to instantiate extractor.");
        open(new File(uri.getPath()));
    }

    private void open(File source) throws IOException {
        try {
            wav = Wav.read(source);
        } catch (IOException e) {
            throw new IOException("Failed to instantiate extractor.", e);
        }
        file = source;
        selected = false;
        frame = 0;
    }

    @Implementation
    protected int getTrackCount() {
        return wav == null ? 0 : 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        if (wav == null || index != 0) throw new IllegalArgumentException("no track " + index);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, wav.sampleRate, wav.channels);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        format.setLong(MediaFormat.KEY_DURATION, wav.durationUs());
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAMES_PER_SAMPLE * wav.frameBytes());
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        if (wav == null || index != 0) throw new IllegalArgumentException("no track " + index);
        selected = true;
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected = false;
    }

    private boolean atEnd() {
        return wav == null || !selected || frame >= wav.frames();
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (atEnd()) return -1;
        int frames = (int) Math.min(FRAMES_PER_SAMPLE, wav.frames() - frame);
        byte[] bytes = new byte[frames * wav.frameBytes()];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(wav.dataOffset + frame * wav.frameBytes());
            in.readFully(bytes);
        } catch (IOException e) {
            return -1;
        }
        buffer.position(offset);
        buffer.put(bytes);
        buffer.limit(offset + bytes.length).position(offset);
        return bytes.length;
    }

    @Implementation
    protected long getSampleTime() {
        return atEnd() ? -1L : frame * 1_000_000L / wav.sampleRate;
    }

    @Implementation
    protected long getSampleSize() {
        return atEnd() ? -1L : Math.min(FRAMES_PER_SAMPLE, wav.frames() - frame) * wav.frameBytes();
    }

    @Implementation
    protected int getSampleFlags() {
        return atEnd() ? -1 : MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return atEnd() ? -1 : 0;
    }

    @Implementation
    protected boolean advance() {
        if (atEnd()) return false;
        frame += FRAMES_PER_SAMPLE;
        return !atEnd();
    }

    /**
     * Only SEEK_TO_NEXT_SYNC rounds up, so SEEK_TO_CLOSEST_SYNC goes to the earlier sample
     * boundary like SEEK_TO_PREVIOUS_SYNC, even when the later one is nearer.
     */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (wav == null) return;
        long target = Math.max(0L, timeUs) * wav.sampleRate / 1_000_000L;
        long sample = target / FRAMES_PER_SAMPLE;
        if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC && sample * FRAMES_PER_SAMPLE < target) sample++;
        frame = sample * FRAMES_PER_SAMPLE;
    }

    @Implementation
    protected void release() {
        wav = null;
        file = null;
        selected = false;
    }
}
