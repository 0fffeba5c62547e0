/*
 * Fragment that forwards its framework lifecycle to a PointerScope and to the
 * DeleteCardContinuation helpers stored in that scope's entries map. Helpers are added through
 * addHelper and looked up by a fixed string key. Each lifecycle callback calls the Fragment
 * superclass first and then updates the scope: onCreate, onSaveInstanceState and onActivityResult
 * hand their arguments to the scope, while onStart, onResume, onStop and onDestroy set the scope's
 * state code and then visit every stored helper.
 */
package app.result;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import app.core.PointerScope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public final class LifecycleFragment extends Fragment implements CardFeedbackContinuation {
    public static final WeakHashMap cache = new WeakHashMap();
    public final PointerScope scope = new PointerScope(6);

    @Override
    public final DeleteCardContinuation findHelper() {
        // Class.cast returns null when nothing is stored under the key, and throws
        // ClassCastException when the stored value is not a DeleteCardContinuation.
        return (DeleteCardContinuation) DeleteCardContinuation.class.cast(
                ((Map) this.scope.entries).get("ConnectionlessLifecycleHelper"));
    }

    @Override
    public final void addHelper(DeleteCardContinuation helper) {
        this.scope.register(helper);
    }

    @Override
    public final void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        super.dump(str, fileDescriptor, printWriter, strArr);
        for (DeleteCardContinuation helper : (Collection<DeleteCardContinuation>) ((Map) this.scope.entries).values()) {
            helper.getClass();
        }
    }

    @Override
    public final Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code, result code and data are passed to the scope unchanged, after the
        // superclass has handled them.
        this.scope.activityResult(i, i2, intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is null on a first creation and holds the saved state when the fragment is
        // recreated, so the scope has to accept both.
        this.scope.create(bundle);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        PointerScope scope2 = this.scope;
        scope2.state = 5;
        for (DeleteCardContinuation helper : (Collection<DeleteCardContinuation>) ((Map) scope2.entries).values()) {
            helper.getClass();
        }
    }

    @Override
    public final void onResume() {

        super.onResume();
        PointerScope scope2 = this.scope;
        // The state code is written before the helpers run, so a helper that reads the scope
        // during resume() already sees 3.
        scope2.state = 3;
        for (DeleteCardContinuation helper : (Collection<DeleteCardContinuation>) ((Map) scope2.entries).values()) {
            helper.resume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.scope.saveState(bundle);
    }

    @Override
    public final void onStart() {

            super.onStart();
        PointerScope scope2 = this.scope;
        scope2.state = 2;
        for (DeleteCardContinuation helper : (Collection<DeleteCardContinuation>) ((Map) scope2.entries).values()) {
            // started is set before resume() so that resume() runs with the flag already true;
            // onStop sets no flag and only calls stop().
            helper.started = true;
            helper.resume();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        PointerScope scope2 = this.scope;
        // State codes rise in lifecycle order: 2 after start, 3 after resume, 4 after stop and 5
        // after destroy.
        scope2.state = 4;
        for (DeleteCardContinuation helper : (Collection<DeleteCardContinuation>) ((Map) scope2.entries).values()) {
            helper.stop();
        }
    }
}
