/*
 * A value holder pairing a list of flags with a list of images, with equality, hash and string
 * forms built from both lists.
 */
package ai.eltano.utils;

import java.util.ArrayList;
import java.util.List;

public final class SegmentAttachments {
    public final ArrayList flags;
    public final ArrayList images;

    public SegmentAttachments(ArrayList flags, ArrayList images) {
        this.flags = flags;
        this.images = images;
    }

    /**
     * The getters return the stored lists themselves, so changes made through them alter this
     * object's equality and hash.
     */
    public final List getFlags() {
        return flags;
    }

    public final List getImages() {
        return images;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SegmentAttachments) {
                SegmentAttachments other = (SegmentAttachments) o;
                // Both lists must be non-null. Two instances are equal only when both lists are
                // equal element by element.
                if (flags.equals(other.flags) && images.equals(other.images)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the flags hash plus the images hash; for example, hashes 2 and 5
        // give 62 + 5 = 67.
        int hash = flags.hashCode() * 31;
        return images.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "SegmentAttachments(flags=" + flags + ", images=" + images + ")";
    }
}
