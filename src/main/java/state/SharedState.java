package state;

import java.util.ArrayList;

public abstract class SharedState {

    public static final ArrayList listeners = new ArrayList();
    /**
     * Volatile so readers see a replaced array without locking.
     */
    public static volatile Listener[] snapshot = new Listener[0];
    public static final Logger2 DEFAULT_KEY = new Logger2(0);
}
