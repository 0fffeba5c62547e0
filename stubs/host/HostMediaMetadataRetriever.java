package host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for MediaMetadataRetriever (replaces Robolectric's shadow; installed by
 * src/test/resources/robolectric.properties). It reads the RIFF/WAVE files that the muxer stand-in
 * writes ({@link Wav}) and answers their duration, audio presence, MIME type, track count, bit rate and
 * sample rate; other files fail in setDataSource (IllegalArgumentException) as on a phone.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaMetadataRetriever {

    private Wav wav;

    @Implementation
    protected void setDataSource(String path) {
        open(new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path));
    }

    /**
     * The headers are ignored, as only local files are read.
     */
    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) {
        setDataSource(path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) throw new IllegalArgumentException("unsupported uri " + uri);
        open(new File(uri.getPath()));
    }

    private void open(File file) {
        try {
            wav = Wav.read(file);
        } catch (IOException e) {
            throw new IllegalArgumentException("setDataSource failed: " + file, e);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (wav == null) return null;
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(wav.durationUs() / 1000L);
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return "yes";
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                return "audio/x-wav";
            case MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS:
                return "1";
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return String.valueOf(wav.sampleRate * wav.channels * 16);
            case MediaMetadataRetriever.METADATA_KEY_SAMPLERATE:
                return String.valueOf(wav.sampleRate);
            default:
                return null;
        }
    }

    @Implementation
    protected void release() throws IOException {
        wav = null;
    }

    @Implementation
    protected void close() throws IOException {
        wav = null;
    }
}
