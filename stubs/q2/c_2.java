package q2;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;
import androidx.navigation.compose.NavHostKt;

import kotlin.jvm.functions.Function1;

/**
 * R8 merge host (minified name q2.c_2) of static members from several libraries; each member hands on
 * to the function named beside it. Add members as callers need them.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * b(navController, startDestination, 6 x null, builder, composer, changed, mask) =
     * androidx.navigation.compose.NavHost(navController, startDestination, builder = builder): R8 dropped
     * the optional arguments the app never passes (modifier, contentAlignment, route, the four
     * transitions, sizeTransform), so all of them take their defaults here.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void b(NavController navController, String startDestination, Object a, Object b, Object c, Object d,
            Object e, Object f, Object builder, Composer composer, int changed, int mask) {
        NavHostKt.NavHost((NavHostController) navController, startDestination, null, null, null, null, null, null, null,
                null, (Function1) builder, composer, changed, 0, 0x3fc);
    }
}
