/*
 * Contract for reading up to count samples into a buffer starting at a position, returning an int.
 */
package app.calendar;

import unit.SampleBuffer;

public interface PartialSampleReader {
    int readPartialSample(SampleBuffer buffer, long position, int count);
}
