package app.navigation.routes;

import android.content.Intent;
import android.net.Uri;

import numeric.b0_2;

import java.net.URLEncoder;

import o9.q_2;

/**
 * Kinds 1–6 and 9–13 all make the same navigator.e() call. The separate values only let callers be
 * told apart.
 */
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
            switch (this.kind) {
                case 0:
                    androidx.navigation.NavController navController = this.navigator;
                    // If the custom tab throws, URLEncoder turns ':' and '/' into %3A and %2F.
                    // That keeps the whole URL as one segment after "settings_webview/".
                    String str = "https://www.app-homepage.example";
                    try {
                        q_2 builder = new q_2();
                        ((Intent) builder.c).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                        builder.d();
                        builder.a().z(navController.a, Uri.parse(str));
                    } catch (Exception e) {
                        // Fall back to the in-app web view when the custom tab can't be opened
                        androidx.navigation.NavController.d("settings_webview/" + URLEncoder.encode(str, "UTF-8"), navController);
                    }
                    return b0_2.a;
                case 1:
                    this.navigator.e();
                    return b0_2.a;
                case 2:
                    this.navigator.e();
                    return b0_2.a;
                case 3:
                    this.navigator.e();
                    return b0_2.a;
                case 4:
                    this.navigator.e();
                    return b0_2.a;
                case 5:
                    this.navigator.e();
                    return b0_2.a;
                case 6:
                    this.navigator.e();
                    return b0_2.a;
                case 7:
                    androidx.navigation.NavController.d("case_device_name_edit", this.navigator);
                    return b0_2.a;
                case 8:
                    // The "login" route is opened with a DetailHandler of kind 15.
                    DetailHandler detailHandler = new DetailHandler(15);
                    this.navigator.c("login", detailHandler);
                    return b0_2.a;
                case 9:
                    this.navigator.e();
                    return b0_2.a;
                case 10:
                    this.navigator.e();
                    return b0_2.a;
                case 11:
                    this.navigator.e();
                    return b0_2.a;
                case 12:
                    this.navigator.e();
                    return b0_2.a;
                case 13:
                    this.navigator.e();
                    return b0_2.a;
                case 14:
                    // Order matters here: e() runs before "feedback" is opened. ScopedLaunch
                    // relies on this kind for its default branch.
                    androidx.navigation.NavController controller = this.navigator;
                    controller.e();
                    androidx.navigation.NavController.d("feedback", controller);
                    return b0_2.a;
                case 15:
                    androidx.navigation.NavController.d("my_devices", this.navigator);
                    return b0_2.a;
                case 16:
                    androidx.navigation.NavController.d("calendar", this.navigator);
                    return b0_2.a;
                case 17:
                    androidx.navigation.NavController.d("settings", this.navigator);
                    return b0_2.a;
                // Every kind above 17, and any negative kind, opens "eltano_scan".
                default:
                    androidx.navigation.NavController.d("eltano_scan", this.navigator);
                    return b0_2.a;
            }
        } catch (Throwable th) {
            // Any Throwable, checked ones included, leaves unchanged. The throw statement is never
            // reached because sneakyThrow always throws.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable object is thrown as is.
        throw (T) thrown;
    }
}
