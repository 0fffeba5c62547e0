package app.cardlist;

/**
 * Singleton CardListScreen subtype, reached through the shared INSTANCE field.
 */
public final class IdleState extends CardListScreen {
    public static final IdleState INSTANCE = new IdleState();
}
