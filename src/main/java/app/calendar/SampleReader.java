/*
 * Same read contract as PartialSampleReader, with an extra Dp argument.
 */
package app.calendar;

import unit.Dp;
import unit.SampleBuffer;

public interface SampleReader {
    int readSample(SampleBuffer buffer, long position, int count, Dp dp);
}
