/*
 * Stateless retry result: any two Retry objects are equal, and the hash is fixed by the class
 * name.
 */
package app.work;

public final class Retry extends CardRemovalResult {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && Retry.class == o.getClass();
    }

    @Override
    public final int hashCode() {
        return Retry.class.getName().hashCode();
    }

    @Override
    public final String toString() {
        return "Retry";
    }
}
