/*
 * Applies a stored boolean to a target chosen by kind when run. Kind 0 reports focus to the
 * bridge's onFocusChanged. Kinds 1 to 3 write the flag into fields of other objects and act
 * further only for particular values or changes. The target must have the type its kind casts to.
 */
package ai.eltano.ui.markdown;

import kotlin.jvm.functions.Function1;

public final class MarkdownStateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public MarkdownStateRunnable(Object obj, boolean flag, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MarkdownJsBridge bridge = (MarkdownJsBridge) target;
                boolean focused = flag;
                Function1 callback = bridge.onFocusChanged;
                // With no listener registered, the focus change is dropped.
                if (callback != null) {
                    callback.invoke(focused);
                }
                return;
            }
            case 1: {
                j2.s_2 camera = (j2.s_2) target;
                boolean value = flag;
                // The flag is stored first. Then, only when it is true and H equals 4, I(false) is
                // called. Example: flag true with H 3 just stores true.
                camera.C = value;
                if (value && camera.H == 4) {
                    camera.I(false);
                    return;
                }
                return;
            }
            case 2: {
                p2.c_2 control = (p2.c_2) target;
                boolean active = flag;
                // Nothing happens unless the flag differs from a. When it turns true and b is set,
                // a listener is added through addListener with d, and b is cleared so this happens
                // once per setting of b. When it turns false, a pending completer g is failed with
                // the exception and dropped.
                if (control.a != active) {
                    control.a = active;
                    if (active) {
                        if (control.b) {
                            j2.i owner = control.c;
                            owner.getClass();
                            v2.i.d(xm.c_2.r(new io.sentry.util.f_2(owner, 2)))
                                    .addListener(new io.sentry.android.replay.screenshot.c_2(control, 14), control.d);
                            control.b = false;
                            return;
                        }
                        return;
                    }
                    fg.g_2 exception = new fg.g_2("The camera control has became inactive.");
                    s7.h_2 completer = control.g;
                    if (completer != null) {
                        completer.d(exception);
                        control.g = null;
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                q4.z_2 holder = (q4.z_2) target;
                boolean value = flag;
                u9.x_2 player = (u9.x_2) holder.c;
                String tag = o9.y_2.a;
                u9.a0_2 impl = player.a;
                // Only a change of T stores the new value and calls j(23, ...) on n; setting the
                // same value again does nothing.
                if (impl.T != value) {
                    impl.T = value;
                    impl.n.j(23, new u9.w_2(value));
                }
                return;
            }
        }
    }
}
