/*
 * Immutable value pairing an option id with its label. Equality and hashing use both fields.
 */
package app.feedback;

public final class ProductOption {
    public final int optionId;
    public final String label;

    public ProductOption(int optionId, String label) {
        this.optionId = optionId;
        this.label = label;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ProductOption) {
            ProductOption that = (ProductOption) other;
            // label must not be null, because equals and hashCode both call methods on it.
            return this.optionId == that.optionId && this.label.equals(that.label);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: id 3 and label "A" give 65 + 3 * 31 = 158.
        return this.label.hashCode() + Integer.hashCode(this.optionId) * 31;
    }

    @Override
    public String toString() {
        return "ProductOption(id=" + this.optionId + ", label=" + this.label + ")";
    }
}
