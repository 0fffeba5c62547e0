/*
 * Pair of nullable strings with value equality: two pairs are equal when both fields match, with
 * null equal only to null.
 */
package data;

public final class TextPair {
    public String primary;
    public String secondary;

    @Override
    public final boolean equals(Object object) {
        boolean equals;
        boolean equals2;
        if (object instanceof TextPair) {
            TextPair pair = (TextPair)object;
            if (pair != this) {
                String string = this.primary;
                String string2 = pair.primary;
                if (string == string2) {
                    // The flags are inverted: true means the fields differ, and the method then
                    // returns false.
                    equals = false;
                } else if (string != null && string2 != null) {
                    equals = !string.equals(string2);
                } else {
                    equals = true;
                }
                if (equals) return false;
                String string3 = this.secondary;
                String string4 = pair.secondary;
                if (string3 == string4) {
                    equals2 = false;
                } else if (string3 != null && string4 != null) {
                    equals2 = !string3.equals(string4);
                } else {
                    equals2 = true;
                }
                if (equals2) return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String string = this.primary;
        // A null field hashes as 1, not 0. Example: primary "a" (97) and secondary null give 1 *
        // 31 + 97 = 128.
        int v2 = string == null ? 1 : string.hashCode();
        String string2 = this.secondary;
        int v1 = string2 == null ? 1 : string2.hashCode();
        return v1 * 0x1F + v2;
    }
}
