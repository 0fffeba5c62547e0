package host;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Host stand-in part: the plain audio container of the host's media stand-ins. Files that the
 * encoder/muxer stand-ins write (whatever name the app gives them, `.m4a` included) are RIFF/WAVE
 * files of 16-bit little-endian PCM; the extractor and metadata stand-ins read them back. A file
 * whose header was never closed (a recording cut off by a crash) is read up to its real length.
 */
public final class Wav {
    public final int sampleRate;
    public final int channels;
    /** Offset of the PCM data in the file and its length in bytes. */
    public final long dataOffset;
    public final long dataBytes;

    private Wav(int sampleRate, int channels, long dataOffset, long dataBytes) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.dataOffset = dataOffset;
        this.dataBytes = dataBytes;
    }

    public int frameBytes() {
        return 2 * channels;
    }

    public long frames() {
        return dataBytes / frameBytes();
    }

    public long durationUs() {
        return sampleRate <= 0 ? 0L : frames() * 1_000_000L / sampleRate;
    }

    /** Reads the header of [file]; throws an IOException when it is not 16-bit PCM WAVE. */
    public static Wav read(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            byte[] head = new byte[12];
            if (length < 12) throw new IOException("not a WAVE file: " + file);
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                throw new IOException("not a WAVE file: " + file);
            }
            int rate = 0;
            int channels = 0;
            int bits = 0;
            long pos = 12;
            byte[] chunk = new byte[8];
            while (pos + 8 <= length) {
                in.seek(pos);
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    int format = b.getShort(0) & 0xFFFF;
                    channels = b.getShort(2);
                    rate = b.getInt(4);
                    bits = b.getShort(14);
                    if (format != 1 || bits != 16) throw new IOException("only 16-bit PCM WAVE is read: " + file);
                } else if (id.equals("data")) {
                    if (rate <= 0 || channels <= 0) throw new IOException("WAVE data before its format: " + file);
                    long available = length - pos - 8;
                    long bytes = (size == 0 || size > available) ? available : size;
                    return new Wav(rate, channels, pos + 8, bytes);
                }
                pos += 8 + size + (size & 1);
            }
            throw new IOException("WAVE file without data: " + file);
        }
    }

    /** Reads the whole PCM of [file] as one channel (channels averaged). */
    public static short[] readMono(File file, int[] rateOut) throws IOException {
        Wav wav = read(file);
        byte[] bytes = new byte[(int) wav.dataBytes];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(wav.dataOffset);
            in.readFully(bytes);
        }
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        short[] mono = new short[(int) wav.frames()];
        for (int i = 0; i < mono.length; i++) {
            int sum = 0;
            for (int c = 0; c < wav.channels; c++) sum += b.getShort((i * wav.channels + c) * 2);
            mono[i] = (short) (sum / wav.channels);
        }
        if (rateOut != null && rateOut.length > 0) rateOut[0] = wav.sampleRate;
        return mono;
    }

    /** Writes a WAVE header for [dataBytes] of PCM at the start of [out]. */
    public static void writeHeader(RandomAccessFile out, int sampleRate, int channels, long dataBytes) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + dataBytes)).put("WAVE".getBytes("US-ASCII"));
        b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
            .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes("US-ASCII")).putInt((int) dataBytes);
        out.seek(0);
        out.write(b.array());
    }

    /** Writes [pcm] (one channel) as a WAVE file. */
    public static void write(File file, short[] pcm, int sampleRate) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : pcm) b.putShort(s);
        File parent = file.getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            writeHeader(out, sampleRate, 1, pcm.length * 2L);
            out.write(b.array());
        }
    }
}
