/*
 * Static helpers of three kinds: string builders that join their arguments in a fixed order,
 * lookups from int codes to network-type and work-state names, and hash steps for chaining field
 * hashes. Small wrappers over Compose, Dagger and MonitorClient calls are included too. Several
 * builders append in an order that differs from their parameter list, so check each one before
 * reuse.
 */
package app.work;

import ai.eltano.AppComponentImpl;
import ai.eltano.SwitchingProvider;

import kotlin.collections.MapsKt;

import ai.eltano.observability.core.MonitorClient;

import kotlin.Pair;

public abstract class WorkTypes {
    /**
     * Appends the four strings in parameter order and returns nothing; the caller keeps using
     * args.
     */
    public static void appendFour(StringBuilder args, String prefix, String mid, String suffix, String tail) {
        args.append(prefix);
        args.append(mid);
        args.append(suffix);
        args.append(tail);
    }

    /**
     * Codes 1 to 6 have names. Any other code, including 0, yields the four-letter string "null",
     * not a null reference.
     */
    public static String networkTypeName(int n) {
        switch (n) {
            case 1:
                return "NOT_REQUIRED";
            case 2:
                return "CONNECTED";
            case 3:
                return "UNMETERED";
            case 4:
                return "NOT_ROAMING";
            case 5:
                return "METERED";
            case 6:
                return "TEMPORARILY_UNMETERED";
            default:
                return "null";
        }
    }

    public static String workStateName(int state) {
        switch (state) {
            case 1:
                return "ENQUEUED";
            case 2:
                return "RUNNING";
            case 3:
                return "SUCCEEDED";
            case 4:
                return "FAILED";
            case 5:
                return "BLOCKED";
            case 6:
                return "CANCELLED";
            default:
                return "null";
        }
    }

    /**
     * True for codes 3, 4 and 6, which workStateName calls SUCCEEDED, FAILED and CANCELLED; every
     * other code counts as not finished.
     */
    public static final boolean isFinished(int state) {
        return state == 3 || state == 4 || state == 6;
    }

    /**
     * Each hash helper adds the value's standard hash to the running value and multiplies. For
     * example, hashInt(5, 7, 31) = (5 + 7) * 31 = 372. Chaining them with 31 folds fields together
     * the way a hand-written hashCode does.
     */
    public static int hashFloat(int seed, float value, int multiplier) {
        return (((Float) value).hashCode() + seed) * multiplier;
    }

    public static int hashInt(int left, int right, int multiplier) {
        return (Integer.hashCode(left) + right) * multiplier;
    }

    public static int hashLong(int acc, int multiplier, long value) {
        return (Long.hashCode(value) + acc) * multiplier;
    }

    /**
     * Boolean hashes are 1231 for true and 1237 for false, so hashBoolean(0, 31, true) is 38161.
     */
    public static int hashBoolean(int prime, int multiplier, boolean value) {
        return (((Boolean) value).hashCode() + prime) * multiplier;
    }

    public static String stringWithInt(int n, String s) {
        return new StringBuilder(s).append(n).toString();
    }

    public static String formatTwoInts(int n, String p, int n2, String p2, String s) {
        // For example, (3, "w=", 4, ", h=", ")") gives "w=3, h=4)".
        return new StringBuilder(p).append(n).append(p2).append(n2).append(s).toString();
    }

    public static String formatIntThenStrings(int prefixValue, String prefixString, String suffixString, String suffixInt) {
        // The text is prefixString, then prefixValue, then suffixString and suffixInt, so (7,
        // "id=", "/", "x") gives "id=7/x".
        return new StringBuilder(prefixString).append(prefixValue).append(suffixString).append(suffixInt).toString();
    }

    public static String longThenString(long base, String scale) {
        // Plain concatenation, so (250, "ms") gives "250ms".
        return base + scale;
    }

    public static String wrapLong(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    public static String stringWithLong(String prefix, long suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static String concatTwo(String left, String right) {
        return left + right;
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatWithInt(String prefix, String midLeft, String suffix, int value, String midRight) {
        // The order is prefix, midLeft, suffix, value, midRight, so the int lands between the
        // third and fifth strings.
        return new StringBuilder(prefix).append(midLeft).append(suffix).append(value).append(midRight).toString();
    }

    public static String concatFive(String parts0, String parts1, String parts2, String parts3, String prefix) {
        // Parts follow parameter order, so the argument named prefix ends up last.
        return new StringBuilder(parts0).append(parts1).append(parts2).append(parts3).append(prefix).toString();
    }

    public static String appendIntAndBuild(StringBuilder builder, int n, String suffix) {
        // builder is changed in place, and the whole accumulated text is returned, not only the
        // appended part.
        builder.append(n);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendStringIntAndBuild(StringBuilder builder, String prefix, int n) {
        builder.append(prefix);
        builder.append(n);
        return builder.toString();
    }

    public static String appendLongAndBuild(StringBuilder builder, String prefix, long n) {
        // The number goes in before the string named prefix: a builder holding "t=" with ("s", 5)
        // gives "t=5s".
        builder.append(n);
        builder.append(prefix);
        return builder.toString();
    }

    public static StringBuilder builderWithLong(long n, String label, String suffix) {
        return new StringBuilder(label).append(n).append(suffix);
    }

    public static StringBuilder builderEndingWithLong(long n, String label, String suffix, String extra) {
        return new StringBuilder(label).append(suffix).append(extra).append(n);
    }

    public static StringBuilder builderWithInt(String parts0, String parts1, String parts2, int n, String parts3) {
        return new StringBuilder(parts0).append(parts1).append(parts2).append(n).append(parts3);
    }

    public static androidx.compose.foundation.interaction.MutableInteractionSource registerNew(androidx.compose.runtime.Composer composer) {
        // The new source goes to composer.updateRememberedValue before being returned, so the
        // composer holds the same instance the caller gets.
        androidx.compose.foundation.interaction.MutableInteractionSource instance = androidx.compose.foundation.interaction.InteractionSourceKt.MutableInteractionSource();
        composer.updateRememberedValue(instance);
        return instance;
    }

    public static dagger.internal.Provider providerFor(AppComponentImpl appComponentImpl, int index) {
        // DoubleCheck.provider caches the first value the SwitchingProvider for index produces and
        // returns it on later get calls.
        return dagger.internal.DoubleCheck.provider(new SwitchingProvider(appComponentImpl, index));
    }

    public static void invokeAndEnd(int index, androidx.compose.runtime.internal.ComposableLambda composableLambda, androidx.compose.runtime.Composer composer, boolean endCondition) {
        // The lambda runs first. endCondition then chooses between closing a node and closing a
        // replace group, which must match what the caller opened.
        composableLambda.invoke(composer, index);
        if (endCondition) composer.endNode(); else composer.endReplaceGroup();
    }

    public static void captureWithTag(String key, String value, MonitorClient monitorClient, Exception exception, String message) {
        // The key and value become a one-entry map passed along with the exception and message.
        monitorClient.captureException(exception, message, MapsKt.mapOf(new Pair(key, value)));
    }

    /** The name the callers give captureWithTag (same arguments, any Throwable). */
    public static void reportException(String key, String value, MonitorClient monitorClient, Throwable exception, String message) {
        monitorClient.captureException(exception, message, MapsKt.mapOf(new Pair(key, value)));
    }

    /** The name the callers give registerNew: a new remembered MutableInteractionSource. */
    public static androidx.compose.foundation.interaction.MutableInteractionSource collectState(androidx.compose.runtime.Composer composer) {
        return registerNew(composer);
    }

    /** The name the callers give stringWithInt: prefix then n. */
    public static String concatInt(int n, String prefix) {
        return stringWithInt(n, prefix);
    }

    /** The name the callers give formatTwoInts: p, n, p2, n2, s. */
    public static String concatIntPair(int n, String p, int n2, String p2, String s) {
        return formatTwoInts(n, p, n2, p2, s);
    }

    public static void appendLongBetween(StringBuilder builder, String prefix, long duration, String suffix) {
        builder.append(prefix);
        builder.append(duration);
        builder.append(suffix);
    }
}
