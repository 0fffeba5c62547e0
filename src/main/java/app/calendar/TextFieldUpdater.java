/*
 * Restart callback that re-runs TextFieldLayout.layoutTextField with the content, style and flag
 * arguments captured at construction. Two packed flag ints are stored: the first gets bit 1 ORed
 * in before updateChangedFlags, the second goes through updateChangedFlags unmodified. The changed
 * value passed by the composer is unboxed but otherwise ignored.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import ui.sheet.state.SheetLayout;
import ui.sheet.state.SheetShape;

import colors.ColorConfig;

import layout.PaddingValues;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

public final class TextFieldUpdater implements Function2 {
    public final int changed;
    public final int changed2;
    public final SelectItemCallback source;
    public final CharSequence text;
    public final Function2 lambda;
    public final SheetLayout layout;
    public final Function3 header;
    public final Function2 footer;
    public final Function2 trailing;
    public final boolean enabled;
    public final boolean selected;
    public final boolean visible;
    public final ColorConfig colorConfig;
    public final PaddingValues padding;
    public final SheetShape shape;
    public final Function2 placeholder;

    /**
     * Every argument is stored as given, with no checks, so null values reach layoutTextField
     * unchanged.
     */
    public TextFieldUpdater(SelectItemCallback source, CharSequence text, Function2 lambda, SheetLayout layout, Function3 header, Function2 footer, Function2 trailing, boolean enabled, boolean selected, boolean visible, ColorConfig colorConfig, PaddingValues padding, SheetShape shape, Function2 placeholder, int changed, int changed2) {
        this.source = source;
        this.text = text;
        this.lambda = lambda;
        this.layout = layout;
        this.header = header;
        this.footer = footer;
        this.trailing = trailing;
        this.enabled = enabled;
        this.selected = selected;
        this.visible = visible;
        this.colorConfig = colorConfig;
        this.padding = padding;
        this.shape = shape;
        this.placeholder = placeholder;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        ((Integer)changedValue).intValue();
        // For example, changed 0 becomes 1 before updateChangedFlags, while changed2 gets no extra
        // bit.
        int updated = ComposeHelper.updateChangedFlags(this.changed | 1);
        int updated2 = ComposeHelper.updateChangedFlags(this.changed2);
        TextFieldLayout.layoutTextField(this.source, this.text, this.lambda, this.layout, this.header, this.footer, this.trailing, this.enabled, this.selected, this.visible, this.colorConfig, this.padding, this.shape, this.placeholder, ((Composer)composer), updated, updated2);
        return Unit.INSTANCE;
    }
}
