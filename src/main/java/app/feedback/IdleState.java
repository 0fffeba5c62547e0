/*
 * Field-free FeedbackState, shared through the single INSTANCE.
 */
package app.feedback;

public final class IdleState extends FeedbackState {
    public static final IdleState INSTANCE = new IdleState();
}
