/*
 * Success result whose output data is always CreateCardContinuation.EMPTY. Equality requires the
 * exact Success class and equal output data. The class-name hash mixed into hashCode separates it
 * from a Failure holding the same data.
 */
package app.work;

public final class Success extends CardRemovalResult {
    public final CreateCardContinuation outputData;

    public Success() {
        this.outputData = CreateCardContinuation.EMPTY;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Success.class != o.getClass()) {
            return false;
        }
        return this.outputData.equals(((Success) o).outputData);
    }

    @Override
    public final int hashCode() {
        return this.outputData.hashCode() + (Success.class.getName().hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(" {mOutputData=");
        builder.append(this.outputData);
        builder.append("}");
        return builder.toString();
    }
}
