package app.feedback;

import app.dispatch6.CollectionUtils;
import kotlin.jvm.functions.Function0;
import java.util.List;
import samples.RecordingSync;
import samples.Sample;
import samples.SampleSet;

// Small callbacks over a RecordingSync, selected by mode.
public final class ConditionalTask implements Function0 {
    public final int mode;   // 0 = near-end check, 1 = total count, other = current position
    public final RecordingSync source;

    public ConditionalTask(RecordingSync source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        int frames;
        switch (mode) {
            case 0: {
                final SampleSet set = source.sampleSet();
                int count = set.count;
                final Sample last = (Sample) CollectionUtils.lastOrNull((List) set.samples);
                // One past the last sample's index; an empty list gives 1.
                frames = (last != null ? last.index : 0) + 1;
                boolean result = false;
                // True once the last sample is within two of the end.
                if (count > 0 && frames >= count - 2) result = true;
                return result;
            }
            case 1: {
                frames = source.sampleSet().count;
                break;
            }
            default: {
                // Truncates the current position to an int.
                frames = source.position.current.intValue();
                break;
            }
        }
        return frames;
    }
}
