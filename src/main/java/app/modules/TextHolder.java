/*
 * Adds a single mutable String field, null until assigned, to e_2.
 */
package app.modules;

import es.e_2;

public final class TextHolder extends e_2 {
    public String text;
}
