/*
 * Field-free FeedbackState, shared through the single INSTANCE.
 */
package app.feedback;

public final class NoneState extends FeedbackState {
    public static final NoneState INSTANCE = new NoneState();
}
