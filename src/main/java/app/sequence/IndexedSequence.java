/*
 * A sequence that also offers take and drop, each given a count and returning another sequence.
 */
package app.sequence;

public interface IndexedSequence extends FlowHolder {
    FlowHolder take(int n);

    FlowHolder drop(int n);
}
