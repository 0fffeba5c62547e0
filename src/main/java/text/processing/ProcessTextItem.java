/*
 * Menu-item action for one text-processing app. It keeps everything needed to hand the selection
 * to that app. When invoked with the MenuSession, it passes those values, with the range wrapped
 * in a TextOffsetMapper, to the shared kind-0 ProcessTextAction, and only then closes the session.
 */
package text.processing;

import android.content.Context;
import android.content.pm.ResolveInfo;

import textlayout.TextOffsetMapper;

import kotlin.Unit;

import menu.MenuSession;

import kotlin.jvm.functions.Function1;

public final class ProcessTextItem implements Function1 {
    public final Context context;
    public final ResolveInfo info;
    public final boolean readOnly;
    public final CharSequence text;
    public final long range;

    public ProcessTextItem(Context context, ResolveInfo info, boolean readOnly, CharSequence text, long range) {
        this.context = context;
        this.info = info;
        this.readOnly = readOnly;
        this.text = text;
        this.range = range;
    }

    @Override
    public final Object invoke(Object session) {
        MenuSession session2 = (MenuSession) session;
        Boolean bool = this.readOnly;
        long rangeConfig = this.range;
        TextOffsetMapper mapper = new TextOffsetMapper(rangeConfig);
        ProcessTextMenu.action.call(this.context, this.info, bool, this.text, mapper);
        session2.close();
        return Unit.INSTANCE;
    }
}
