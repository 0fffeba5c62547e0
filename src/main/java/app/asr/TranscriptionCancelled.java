/*
 * Checked TranscriptionException that records whether the user initiated the cancellation.
 * Equality, hash code and string form all depend only on that flag, so two instances with the same
 * flag compare equal.
 */
package app.asr;

public final class TranscriptionCancelled extends TranscriptionException {
    public final boolean isUserInitiated;

    public TranscriptionCancelled(boolean z) {
        this.isUserInitiated = z;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof TranscriptionCancelled) && this.isUserInitiated == ((TranscriptionCancelled) obj).isUserInitiated;
    }

    public int hashCode() {
        return Boolean.hashCode(this.isUserInitiated);
    }

    public String toString() {
        return "TranscriptionCancelled(isUserInitiated=" + this.isUserInitiated + ")";
    }
}
