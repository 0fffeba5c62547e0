/*
 * A zero-argument action chosen by classId, working on a Context and one MutableState. Case 0
 * reads a Function0 from the state, invokes it, and then calls UiUtils.vibrate with 4. Id 1 and
 * all other values do the same thing: they set the state to FALSE and open the system
 * application-details settings screen for this app's own package.
 */
package ai.eltano.ui.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ai.eltano.utils.UiUtils;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenSettingsAction implements Function0 {
    public final int classId;
    public final Context $context;
    /**
     * Read as a Function0 in case 0 and written as a Boolean in the other cases. The constructor's
     * caller decides which kind of value it holds.
     */
    public final MutableState $permissionState;

    public OpenSettingsAction(Context context, MutableState mutableState, int classId) {
        this.classId = classId;
        this.$context = context;
        this.$permissionState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                ((Function0) this.$permissionState.getValue()).invoke();
                UiUtils.vibrate(this.$context, 4);
                break;
            case 1:
                // The flag is cleared before the activity is started, so it is already false even
                // if startActivity throws.
                this.$permissionState.setValue(Boolean.FALSE);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addFlags(268435456);
                Context context = this.$context;
                // Uri.fromParts with a null fragment gives a package: URI naming this app, which
                // the details-settings action uses to pick the app.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                break;
            default:
                this.$permissionState.setValue(Boolean.FALSE);
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent2.addFlags(268435456);
                Context context2 = this.$context;
                intent2.setData(Uri.fromParts("package", context2.getPackageName(), null));
                context2.startActivity(intent2);
                break;
        }
        return Unit.INSTANCE;
    }
}
