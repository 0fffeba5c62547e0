/*
 * Holds theme values created once at class load: a ButtonColors palette built from fixed packed
 * colors, a static CompositionLocal named shapes, and one kept long color. The static block runs
 * its ColorKt.Color calls in order and assigns the two final fields that have no initializer.
 * ThemedContainer.ThemedContent provides palette through shapes to the content it composes.
 */
package theme;

import graphics.ColorKt;

import runtime.DefaultProvider;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.StaticProvidableCompositionLocal;

public abstract class ColorPalette {

    /**
     * The fifty colors are positional arguments, so inserting, removing or swapping one shifts
     * every later slot of ButtonColors. Literals above Integer.MAX_VALUE need the L suffix to
     * compile as long literals.
     */
    public static final ButtonColors palette = new ButtonColors(ColorKt.Color(4294967295L), ColorKt.Color(4294309365L),
            ColorKt.Color(4293783021L), ColorKt.Color(4293125091L), ColorKt.Color(4278190080L), ColorKt.Color(4294964717L),
            ColorKt.Color(4283785461L), ColorKt.Color(4279569716L), ColorKt.Color(4278190080L), ColorKt.Color(3003121664L),
            ColorKt.Color(2566914048L), ColorKt.Color(1711276032), ColorKt.Color(855638016), ColorKt.Color(436207616),
            ColorKt.Color(4294967295L), ColorKt.Color(4278190080L), ColorKt.Color(4294967295L), ColorKt.Color(4294967295L),
            ColorKt.Color(4294309365L), ColorKt.Color(335544320), ColorKt.Color(3019872074L), ColorKt.Color(4278190080L),
            ColorKt.Color(4293388011L), ColorKt.Color(4293716976L), ColorKt.Color(4294111734L), ColorKt.Color(4294309365L),
            ColorKt.Color(4294967295L), ColorKt.Color(436207616), ColorKt.Color(4294306788L), ColorKt.Color(4284374622L),
            ColorKt.Color(4283785461L), ColorKt.Color(3008717045L), ColorKt.Color(441802997), ColorKt.Color(4294923870L),
            ColorKt.Color(452941406), ColorKt.Color(4294923870L), ColorKt.Color(452941406), ColorKt.Color(4294940490L),
            ColorKt.Color(452958026), ColorKt.Color(4294628673L), ColorKt.Color(3019560257L), ColorKt.Color(452646209),
            ColorKt.Color(4290375228L), ColorKt.Color(448392764), ColorKt.Color(4281648985L), ColorKt.Color(439666521),
            ColorKt.Color(4282490111L), ColorKt.Color(440507647), ColorKt.Color(4293474550L), ColorKt.Color(451492086));

    /**
     * Its default value comes from a DefaultProvider, and ThemedContent binds it to palette.
     * Because it is a static local, providing a new value recomposes everything under the
     * provider, not only the code that reads it.
     */
    public static final ProvidableCompositionLocal shapes;

    /**
     * This is the only result of the static block's Color calls that is stored. It is final, so it
     * is assigned exactly once, near the end of the block.
     */
    public static final long surfaceColor;

    static {
        // these color values are computed but not kept
        ColorKt.Color(4279900698L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4279769114L);
        ColorKt.Color(4279176976L);
        ColorKt.Color(4294309365L);
        ColorKt.Color(4282528039L);
        ColorKt.Color(4284311039L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(3019898879L);
        ColorKt.Color(2583691263L);
        ColorKt.Color(1728053247);
        ColorKt.Color(872415231);
        ColorKt.Color(452984831);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(4279900698L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(352321535);
        ColorKt.Color(3019872074L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4279900698L);
        ColorKt.Color(452984831);
        ColorKt.Color(4294306788L);
        ColorKt.Color(4289440683L);
        ColorKt.Color(4284311039L);
        ColorKt.Color(3009242623L);
        ColorKt.Color(861758975);
        ColorKt.Color(4294924384L);
        ColorKt.Color(452941920);
        ColorKt.Color(4294924384L);
        ColorKt.Color(452941920);
        ColorKt.Color(4294940490L);
        ColorKt.Color(452958026);
        ColorKt.Color(4294628673L);
        ColorKt.Color(3438990657L);
        ColorKt.Color(452646209);
        ColorKt.Color(4290375228L);
        ColorKt.Color(448392764);
        ColorKt.Color(4281389400L);
        ColorKt.Color(439406936);
        ColorKt.Color(4282490111L);
        ColorKt.Color(440507647);
        ColorKt.Color(4293211378L);
        ColorKt.Color(451228914);
        // shapes is final and has no initializer, so it must be assigned inside this block. If
        // this assignment moves elsewhere while the declaration stays blank, the class will not
        // compile.
        DefaultProvider defaultProvider = new DefaultProvider(17);
        shapes = new StaticProvidableCompositionLocal(defaultProvider);
        ColorKt.Color(4293980400L);
        ColorKt.Color(4294309365L);
        ColorKt.Color(4285558896L);
        surfaceColor = ColorKt.Color(4287664272L);
        ColorKt.Color(4282475007L);
        ColorKt.Color(4283785461L);
        ColorKt.Color(4294507002L);
        ColorKt.Color(4294826629L);
        ColorKt.Color(4291869951L);
        ColorKt.Color(4291609308L);
        ColorKt.Color(4293900488L);
        ColorKt.Color(4284895396L);
        ColorKt.Color(4284636017L);
        ColorKt.Color(4286403168L);
        ColorKt.Color(4292467161L);
    }
}
