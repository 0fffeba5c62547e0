/*
 * Holds one shared float constant, defaultWidth, equal to 112.
 */
package app.cardlist;

public abstract class DimensionConstants {
    public static final float defaultWidth = 112;
}
