/*
 * Pairs an owner object with a MainScreenRecordingCallbacks bundle as an immutable value, with
 * equality, hash and text form built from both fields. Neither field may be null, because equals
 * and hashCode call methods on each one and would throw NullPointerException.
 */
package ai.eltano.bluetooth;


public final class MainScreenCallbackRegistration {

    public final Object owner;
    public final MainScreenRecordingCallbacks callbacks;

    public MainScreenCallbackRegistration(Object owner, MainScreenRecordingCallbacks callbacks) {
        this.owner = owner;
        this.callbacks = callbacks;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MainScreenCallbackRegistration)) return false;

        final MainScreenCallbackRegistration other = (MainScreenCallbackRegistration) o;

        if (!this.owner.equals(other.owner)) return false;
        return this.callbacks.equals(other.callbacks);
    }

    @Override
    public final int hashCode() {
        // The hash folds in the owner hash h1 and the callbacks hash h2 as 31*h1+h2. For example,
        // 2 and 5 give 67.
        int result = this.owner.hashCode();
        result = 31 * result + this.callbacks.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "MainScreenCallbackRegistration(owner=" + this.owner + ", callbacks=" + this.callbacks + ")";
    }
}
