/*
 * An abstract class with no members of its own, extending AppUtils.
 */
package app.sequence;

import app.recording.util.AppUtils;

public abstract class SequenceBase extends AppUtils {
}
