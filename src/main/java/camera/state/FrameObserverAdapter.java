/*
 * Presents a FrameProcessor as a FrameObserver by forwarding each call: onFrame goes to process,
 * while getState and getTimestamp return the processor's values. The adapter holds no state of its
 * own, so each result reflects the processor at the moment of the call.
 */
package camera.state;

import observers.FrameObserver;

import usecase.FrameProcessor;
import usecase.ProcessingState;

import imaging.Frame;

public final class FrameObserverAdapter implements FrameObserver {

    public final FrameProcessor processor;

    public FrameObserverAdapter(FrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void onFrame(Frame frame) {
        this.processor.process(frame);
    }

    @Override
    public final ProcessingState getState() {
        return this.processor.getState();
    }

    @Override
    public final long getTimestamp() {
        return this.processor.getTimestamp();
    }
}
