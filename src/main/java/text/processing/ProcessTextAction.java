/*
 * Five-argument function whose behaviour is picked by kind. Kind 0 sends selected text to another
 * app: it cuts the selected range out of the text and starts the chosen activity with a
 * PROCESS_TEXT intent. ProcessTextMenu keeps a kind-0 instance, which ProcessTextItem calls. Kind
 * 1 and every other kind run the same composable step: they fill in per-argument change flags for
 * a MenuSession, a MenuData and a callback, then either render MenuContent or skip the group.
 */
package text.processing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import textlayout.TextOffsetMapper;

import uicore.UiComposer;

import kotlin.Unit;

import menu.MenuSession;

import menuui.MenuContent;

import menudata.MenuData;

import kotlin.jvm.functions.Function5;

import kotlin.jvm.functions.Function0;

public final class ProcessTextAction implements Function5 {
    public final int kind;

    public ProcessTextAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call(Object arg, Object arg1, Object arg2, Object arg3, Object arg4) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Context context = (Context) arg;
                ResolveInfo info = (ResolveInfo) arg1;
                boolean readOnly = ((Boolean) arg2).booleanValue();
                CharSequence text = (CharSequence) arg3;
                TextOffsetMapper offset = (TextOffsetMapper) arg4;
                long rangeValue = offset.packedValue;
                // The selected range is unpacked from the mapper's packed long. subSequence throws
                // IndexOutOfBoundsException if start exceeds end or if end exceeds the text
                // length.
                String selected = text.subSequence(TextOffsetMapper.start(rangeValue), TextOffsetMapper.end(rangeValue)).toString();
                Intent intent = new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain").putExtra("android.intent.extra.PROCESS_TEXT_READONLY", readOnly);
                ActivityInfo info2 = info.activityInfo;
                // setClassName aims the intent at the one resolved activity rather than at any
                // matching handler, and the read-only extra tells that activity that the text
                // cannot be replaced.
                Intent intent2 = intent.setClassName(info2.packageName, info2.name);
                intent2.putExtra("android.intent.extra.PROCESS_TEXT", selected);
                context.startActivity(intent2);
                return Unit.INSTANCE;
            }
            case 1: {
                MenuSession context2 = (MenuSession) arg;
                MenuData session2 = (MenuData) arg1;
                Function0 callback = (Function0) arg2;
                UiComposer composer = (UiComposer) arg3;
                int flags = ((Integer) arg4).intValue();
                // Each argument owns a 3-bit slot (6, 0x30, 0x180). An empty slot is filled by
                // asking the composer, giving 4/0x20/0x100 if the argument changed and 2/0x10/0x80
                // if not; bit 8 or 0x40 switches the check to changedInstance. For example, flags
                // 0 with only the session changed becomes 2 | 0x20 | 0x80 = 0xA2.
                if ((flags & 6) == 0) {
                    flags = (((flags & 8) == 0 ? composer.changed(context2) : composer.changedInstance(context2)) ? 4 : 2) | flags;
                }
                if ((flags & 0x30) == 0) {
                    flags |= ((flags & 0x40) == 0 ? composer.changed(session2) : composer.changedInstance(session2)) ? 0x20 : 0x10;
                }
                if ((flags & 0x180) == 0) {
                    flags |= composer.changedInstance(callback) ? 256 : 128;
                }
                // The 0x3fe mask passes only bits 1 to 9, the three argument slots, on to
                // MenuContent.render; when shouldCompose returns false, skipGroup is called in
                // place of rendering.
                if (composer.shouldCompose(1 & flags, (flags & 0x493) != 1170)) {
                    MenuContent.render(context2, session2, callback, composer, flags & 0x3fe);
                } else {
                    composer.skipGroup();
                }
                return Unit.INSTANCE;
            }
            // Runs the same flag-filling and render-or-skip steps as kind 1.
            default: {
                MenuSession context3 = (MenuSession) arg;
                MenuData session3 = (MenuData) arg1;
                Function0 callback2 = (Function0) arg2;
                UiComposer composer2 = (UiComposer) arg3;
                int flags2 = ((Integer) arg4).intValue();
                if ((flags2 & 6) == 0) {
                    flags2 = (((flags2 & 8) == 0 ? composer2.changed(context3) : composer2.changedInstance(context3)) ? 4 : 2) | flags2;
                }
                if ((flags2 & 0x30) == 0) {
                    flags2 |= ((flags2 & 0x40) == 0 ? composer2.changed(session3) : composer2.changedInstance(session3)) ? 0x20 : 0x10;
                }
                if ((flags2 & 0x180) == 0) {
                    flags2 |= composer2.changedInstance(callback2) ? 256 : 128;
                }
                if (composer2.shouldCompose(1 & flags2, (flags2 & 0x493) != 1170)) {
                    MenuContent.render(context3, session3, callback2, composer2, flags2 & 0x3fe);
                } else {
                    composer2.skipGroup();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
