/*
 * Static string helpers: parsing into a StringValue, joining and trimming with StringBuilder, and
 * mapping small integer codes to fixed names for JSON token kinds and handshake states. It also
 * holds one helper that records a value and applies a node setter on a Composer.
 */
package camera.usecase;

import kotlin.NoWhenBranchMatchedException;

import java.io.File;

import checks.Checks;

import node.NodeSetter;

import parsing.StringValue;

import runtime.Composer;

public abstract class Strings {

    /**
     * Wraps str in a StringValue and returns its normalized() form rather than the wrapper itself.
     */
    public static StringValue parse(String str) {
        StringValue reader = new StringValue(str);
        StringValue result = reader.normalized();
        return result;
    }

    /**
     * Runs Checks.checkNotEmpty first; the returned value is always a new NoWhenBranchMatchedException(), whatever str
     * holds.
     */
    public static NoWhenBranchMatchedException requireNonEmpty(String str) {
        Checks.checkNotEmpty(str);
        return new NoWhenBranchMatchedException();
    }

    /**
     * For example, ('/', "a", "b") gives "a/b".
     */
    public static String concatWithChar(char separator, String prefix, String suffix) {
        StringBuilder result = new StringBuilder(prefix);
        result.append(separator);
        result.append(suffix);
        return result.toString();
    }

    /**
     * Removes startOffset characters from the front and removeCount from the end. For example, (2,
     * 1, "abcdef") takes substring(1, 4) = "bcd". If the two counts together exceed the length, or
     * either is negative, substring throws IndexOutOfBoundsException.
     */
    public static String trimSuffix(int removeCount, int startOffset, String str) {
        return str.substring(startOffset, str.length() - removeCount);
    }

    /**
     * The file is appended through its toString, so a null file adds the text "null".
     */
    public static String appendFile(File file, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(file);
        return sb.toString();
    }

    /**
     * Mutates the caller's builder. The boolean is written as "true" or "false" and then the char
     * is added. UseCaseAttachInfo.toString uses this to append its last field and the closing
     * brace.
     */
    public static String appendAll(StringBuilder builder, boolean first, char last) {
        builder.append(first);
        builder.append(last);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String str) {
        StringBuilder builder = new StringBuilder();
        builder.append(str);
        return builder;
    }

    /**
     * Returns the builder, not a String, so the caller can keep appending.
     */
    public static StringBuilder joinStrings(String prefix, String sep, String extra) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(sep);
        sb.append(extra);
        return sb;
    }

    /**
     * The remembered value is updated with key before apply runs factory on slot; the order of
     * these two calls on the composer is kept as written.
     */
    public static void emitNode(int key, Composer composer, int slot, NodeSetter factory) {
        composer.updateRememberedValue(key);
        composer.apply(slot, factory);
    }

    /**
     * Codes 1 to 10 map to token names. Any other code returns the four-letter string "null", not
     * a null reference.
     */
    public static String jsonTokenName(int token) {
        switch (token) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 5 map to status names; any other code returns the string "null".
     */
    public static String handshakeStatusName(int status) {
        switch (status) {
            case 1:
                return "UNCHALLENGED";
            case 2:
                return "CHALLENGED";
            case 3:
                return "HANDSHAKE";
            case 4:
                return "FAILURE";
            case 5:
                return "SUCCESS";
            default:
                return "null";
        }
    }
}
