package host;

import android.media.AudioFormat;
import android.media.AudioRecord;
import java.io.File;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Host stand-in for the phone's microphone (replaces Robolectric's AudioRecord shadow; installed by
 * src/test/resources/robolectric.properties). The room around the phone plays the WAV file given to
 * {@link #play(File)} (16-bit PCM, any rate and channel count), starting when the next capture starts;
 * before and after it the room is silent. An {@link AudioRecord} hears the room at its own rate and
 * channel count from the moment it starts, and a blocking read returns only once the samples it asks
 * for have been "spoken", so capture runs at the real pace. A read after stop() fails as on a device
 * (ERROR_INVALID_OPERATION).
 */
@Implements(AudioRecord.class)
public class HostMicrophone {

    /** What the room plays: mono PCM at {@link #roomRate}, started at {@link #roomStartNanos} (-1: not yet). */
    private static short[] roomPcm = new short[0];
    private static int roomRate = 16000;
    private static long roomStartNanos = -1L;
    /** The application of the test that gave the room its sound; another test's room is silent. */
    private static Object roomFor;

    @RealObject private AudioRecord realRecord;

    /** Next sample (at the record's rate, counted from the room's start) this record returns. */
    private long cursor;
    private volatile boolean started;

    /** The room plays [wav] from the start of the next capture. */
    public static synchronized void play(File wav) throws IOException {
        int[] rate = new int[1];
        roomPcm = Wav.readMono(wav, rate);
        roomRate = rate[0];
        roomStartNanos = -1L;
        roomFor = org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Resetter
    public static synchronized void reset() {
        roomPcm = new short[0];
        roomRate = 16000;
        roomStartNanos = -1L;
        roomFor = org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Nanoseconds of room time now; the room starts with the first capture after play(). */
    static synchronized long roomNanos(boolean startIfWaiting) {
        if (roomFor != org.robolectric.RuntimeEnvironment.getApplication()) reset();
        long now = System.nanoTime();
        if (roomStartNanos < 0) {
            if (!startIfWaiting) return 0L;
            roomStartNanos = now;
        }
        return now - roomStartNanos;
    }

    /** The room's sound at [nanos] of room time (silence outside the file). */
    static synchronized short roomSampleAt(long nanos) {
        long index = nanos * roomRate / 1_000_000_000L;
        return index >= 0 && index < roomPcm.length ? roomPcm[(int) index] : 0;
    }

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        // 40 ms of audio, as small capture buffers are on phones.
        return sampleRateInHz * channelCount * 2 / 25;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        long now = roomNanos(true);
        cursor = now * realRecord.getSampleRate() / 1_000_000_000L;
        started = true;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected void native_stop() {
        started = false;
    }

    /** Waits until [frames] more frames have been spoken, then returns the room's sound for them. */
    private short[] hear(int frames) {
        int rate = realRecord.getSampleRate();
        long first = cursor;
        long endNanos = (first + frames) * 1_000_000_000L / rate;
        while (started) {
            long wait = endNanos - roomNanos(true);
            if (wait <= 0) break;
            try {
                Thread.sleep(Math.max(1L, Math.min(wait / 1_000_000L, 50L)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        if (!started) return null;
        short[] out = new short[frames];
        for (int i = 0; i < frames; i++) out[i] = roomSampleAt((first + i) * 1_000_000_000L / rate);
        cursor = first + frames;
        return out;
    }

    private int channels() {
        return Math.max(1, realRecord.getChannelCount());
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        if (realRecord.getAudioFormat() != AudioFormat.ENCODING_PCM_16BIT) return AudioRecord.ERROR_BAD_VALUE;
        int channels = channels();
        int frames = sizeInBytes / (2 * channels);
        short[] heard = hear(frames);
        if (heard == null) return AudioRecord.ERROR_INVALID_OPERATION;
        int pos = offsetInBytes;
        for (short s : heard) {
            for (int c = 0; c < channels; c++) {
                audioData[pos++] = (byte) s;
                audioData[pos++] = (byte) (s >> 8);
            }
        }
        return frames * 2 * channels;
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        int channels = channels();
        int frames = sizeInShorts / channels;
        short[] heard = hear(frames);
        if (heard == null) return AudioRecord.ERROR_INVALID_OPERATION;
        int pos = offsetInShorts;
        for (short s : heard) {
            for (int c = 0; c < channels; c++) audioData[pos++] = s;
        }
        return frames * channels;
    }
}
