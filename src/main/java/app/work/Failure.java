/*
 * Failure result whose output data is always CreateCardContinuation.EMPTY. Equality needs the
 * exact class and equal output data. The hash mixes in the class name, so a Failure and a Success
 * with the same data are unequal and usually hash apart.
 */
package app.work;

public final class Failure extends CardRemovalResult {
    public final CreateCardContinuation outputData;

    public Failure() {
        this.outputData = CreateCardContinuation.EMPTY;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Failure.class != o.getClass()) {
            return false;
        }
        return this.outputData.equals(((Failure) o).outputData);
    }

    @Override
    public final int hashCode() {
        return this.outputData.hashCode() + (Failure.class.getName().hashCode() * 31);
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
