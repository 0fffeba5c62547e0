/*
 * Packs many unrelated cleanup actions into one dispose callback type, choosing the action from
 * the $r8$classId given at construction. Each instance holds a target and an argument. dispose
 * casts them to whatever the selected case expects and detaches, removes or resets the argument on
 * the target. A wrong pairing of selector and objects fails only when dispose runs, with a
 * ClassCastException. Cases never fall through, and any selector outside 0 to 18 reaches the
 * default branch.
 */
package ai.eltano.ui.detail;

import android.content.Context;
import android.view.View;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

// Dispose callbacks of several effects, selected by $r8$classId.
public final class DetailDisposeAction implements d5.i0_2 {
    /**
     * Selects the case in dispose; it is fixed at construction.
     */
    public final int $r8$classId;
    public final Object argument;
    public final Object target;

    /**
     * The argument order is selector, then target, then argument.
     */
    public DetailDisposeAction(int i, Object obj, Object obj2) {
        this.$r8$classId = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void dispose() {
        int i = this.$r8$classId;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            // Resets audio detail state: calls e() on the player manager, replaces the position
            // state with a new AudioPlaybackState(31, 0.0f), resets the DetailViewModel passed as
            // argument, then logs.
            case 0:
                AudioPlaybackViewModel audioPlaybackViewModel = (AudioPlaybackViewModel) obj2;
                audioPlaybackViewModel.audioPlayerManager.e();
                audioPlaybackViewModel.positionState.setValue(new AudioPlaybackState(31, 0.0f));
                ((DetailViewModel) obj).reset();
                ts.c_2.a.b("DetailScreen: 已清空状态");
                break;
            case 1:
                ((b4.i1_2) obj2).c.j(obj);
                break;
            case 2:
                ((androidx.lifecycle.LifecycleOwner) obj2).j().c((e1.l0_2) obj);
                break;
            // Emits the end event only if a registration is still stored, and only to a non-null
            // interaction source. The state is cleared afterwards, so a second dispose finds null
            // and sends nothing.
            case 3:
                androidx.compose.runtime.MutableState mutableState = (androidx.compose.runtime.MutableState) obj2;
                v3.m_2 registration = (v3.m_2) mutableState.getValue();
                if (registration != null) {
                    v3.l_2 event = new v3.l_2(registration);
                    androidx.compose.foundation.interaction.MutableInteractionSource listener = (androidx.compose.foundation.interaction.MutableInteractionSource) obj;
                    if (listener != null) {
                        listener.b(event);
                    }
                    mutableState.setValue(null);
                    break;
                }
                break;
            case 4:
                ((g4.d2_2) obj2).c.remove((Function1) obj);
                break;
            case 5:
                ((n3.i0_2) obj2).a.j((n3.g0_2) obj);
                break;
            case 6:
                ((n3.s1_2) obj2).j.remove((n3.s1_2) obj);
                break;
            // The key removed from i is taken from the value currently held in the argument's b
            // state; if that value is null, nothing is removed.
            case 7:
                n3.s1_2 sliderCallbacks = (n3.s1_2) obj2;
                sliderCallbacks.getClass();
                n3.n1_2 sliderValue = (n3.n1_2) ((n3.o1_2) obj).b.getValue();
                if (sliderValue != null) {
                    sliderCallbacks.i.remove(sliderValue.a);
                    break;
                }
                break;
            case 8:
                ((n3.s1_2) obj2).i.remove((n3.r1_2) obj);
                break;
            case 9:
                ((Context) obj2).getApplicationContext().unregisterComponentCallbacks((r6.k0_2) obj);
                break;
            case 10:
                ((Context) obj2).getApplicationContext().unregisterComponentCallbacks((r6.l0_2) obj);
                break;
            // Calls e() on the target first, then clears the ask state in four steps: empty list
            // into e.k, clear i, null into h, then l() on g.
            case 11:
                ((x0.v2_2) obj2).e();
                t0.y_2 askState = (t0.y_2) obj;
                askState.e.k.setValue(kotlin.collections.CollectionsKt.emptyList());
                askState.i.clear();
                askState.h.setValue(null);
                askState.g.l();
                ts.c_2.a.b("DiscussScreen: 已清理对话上下文和对话列表");
                break;
            case 12:
                ((u1.a_2) obj2).b((t1.f_2) obj);
                break;
            case 13:
                ((u1.a_2) obj2).b((t1.h_2) obj);
                break;
            case 14:
                ((androidx.navigation.NavBackStackEntry) obj2).h.j_2.c((ub.k_2) obj);
                break;
            // Applies c to every back-stack entry in the State's current list; an empty list does
            // nothing.
            case 15:
                Iterator it = ((List) ((androidx.compose.runtime.State) obj2).getValue()).iterator();
                while (it.hasNext()) {
                    ((ub.i) obj).b().c((androidx.navigation.NavBackStackEntry) it.next());
                }
                break;
            case 16:
                ((d9.j0_2) obj2).i((v.f_2) obj);
                break;
            // Does the same as case 16.
            case 17:
                ((d9.j0_2) obj2).i((v.f_2) obj);
                break;
            case 18:
                ((androidx.lifecycle.LifecycleOwner) obj2).j().c((x0.z1) obj);
                break;
            // Reference-counted teardown: u is decremented on each dispose, and the insets
            // animation callback and the attach-state listener v are removed from the view only
            // when u reaches exactly zero. For example, from 2 this dispose leaves 1 and detaches
            // nothing.
            default:
                x3.c2_2 insetsAnimationHolder = (x3.c2_2) obj2;
                View view = (View) obj;
                int i2 = insetsAnimationHolder.u - 1;
                insetsAnimationHolder.u = i2;
                if (i2 == 0) {
                    e8.r insetsType = e8.a0_2.a;
                    e8.u_2.f(view, null);
                    view.setWindowInsetsAnimationCallback(null);
                    view.removeOnAttachStateChangeListener(insetsAnimationHolder.v);
                    break;
                }
                break;
        }
    }
}
