/*
 * Turns an int kind fixed at construction into one NavController action, so one class can serve as
 * many button callbacks. Kind 0 opens a fixed homepage address in a Custom Tab and falls back to
 * an in-app web view route. Every other kind pops the back stack, navigates to a named route, or,
 * for kind 14, does both. The whole switch sits inside a try whose catch rethrows through
 * sneakyThrow, which lets the checked exception declared by URLEncoder.encode leave invoke even
 * though Function0.invoke declares none.
 */
package app.navigation.routes;

import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;

import java.net.URLEncoder;

import androidx.browser.customtabs.CustomTabsIntent;

public final class NavAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.navigation.NavController navigator;

    public NavAction(androidx.navigation.NavController navController, int i) {
        this.kind = i;
        this.navigator = navController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            // Kinds 1 to 6 and 9 to 13 each pop a single entry; ScopedLaunch relies on kinds 1, 4,
            // 5 and 14.
            switch (this.kind) {
                case 0:
                    androidx.navigation.NavController navController = this.navigator;
                    String str = "https://www.app-homepage.example";
                    // Any Exception from building or launching the tab, such as no app being able
                    // to handle the address, moves to the catch. The catch UTF-8 percent-encodes
                    // the address, so its ':' and '/' become %3A and %2F and it fits in one route
                    // segment.
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        builder.build().launchUrl(navController.getContext(), Uri.parse(str));
                    } catch (Exception e) {
                        // Fall back to the in-app web view when the custom tab can't be opened
                        navController.navigate("settings_webview/" + URLEncoder.encode(str, "UTF-8"));
                    }
                    return Unit.INSTANCE;
                case 1:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 2:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 3:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 4:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 5:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 6:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 7:
                    this.navigator.navigate("case_device_name_edit");
                    return Unit.INSTANCE;
                case 8:
                    // The "login" route is opened with the builder of mode 15, which pops the whole back stack.
                    this.navigator.navigate("login", (kotlin.jvm.functions.Function1) new NavActionsBuilder(15));
                    return Unit.INSTANCE;
                case 9:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 10:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 11:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 12:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 13:
                    this.navigator.popBackStack();
                    return Unit.INSTANCE;
                case 14:
                    // Popping before navigating makes feedback replace the current top entry
                    // instead of stacking above it.
                    androidx.navigation.NavController controller = this.navigator;
                    controller.popBackStack();
                    controller.navigate("feedback");
                    return Unit.INSTANCE;
                case 15:
                    this.navigator.navigate("my_devices");
                    return Unit.INSTANCE;
                case 16:
                    this.navigator.navigate("calendar");
                    return Unit.INSTANCE;
                case 17:
                    this.navigator.navigate("settings");
                    return Unit.INSTANCE;
                // Every kind above 17, and any negative kind, opens "eltano_scan".
                default:
                    this.navigator.navigate("eltano_scan");
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // sneakyThrow always throws, so this throw is never reached; it only ends the catch
            // for Java's flow analysis.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown
        // unchanged. T is inferred as RuntimeException at the call, so the call needs no throws
        // clause.
        throw (T) thrown;
    }
}
