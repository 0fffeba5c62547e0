/*
 * Thread factory where kind picks how each thread is made. Kind 0 delegates to
 * BluetoothManager.newConsumerThread. Kind 1 makes a daemon named file-logger. Any other kind
 * makes a fixed-name thread that inherits its daemon status from the creating thread.
 */
package ai.eltano.bluetooth.core;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        this.kind = i;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                return BluetoothManager.newConsumerThread(r);
            case 1: {
                Thread thread = new Thread(r, "file-logger");
                // As a daemon, this thread does not keep the JVM alive once all non-daemon threads
                // finish.
                thread.setDaemon(true);
                return thread;
            }
            default:
                return new Thread(r, "ExoPlayer:AudioTrackReleaseThread");
        }
    }
}
