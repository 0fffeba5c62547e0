/*
 * Seven colors as #RRGGBB hex strings, held in a list backed by the array, so its size is fixed.
 */
package ui.palette;

import java.util.List;

import kotlin.collections.ArraysKt;

public abstract class ColorPalette {

    public static final List<String> colors =
        ArraysKt.asList(new String[]{"#F13967", "#FF974A", "#FFC542", "#B9EE3C", "#419CFF", "#E938F6", "#8F8E94"});

}
