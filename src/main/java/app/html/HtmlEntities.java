/*
 * Loads a table of named HTML character references from a classpath resource once, when the class
 * is initialised. unescape uses that table for named forms and parses numeric forms itself. An
 * IOException while reading becomes IllegalStateException, so the class fails to initialise rather
 * than running with a partial table.
 */
package app.html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import camera.usecase.Strings;

public abstract class HtmlEntities {
    public static final HashMap ENTITIES;

    static {
        HashMap<String, String> hashMap = new HashMap<>();
        InputStream resourceAsStream = HtmlEntities.class.getResourceAsStream("/org/commonmark/internal/util/entities.txt");
        Charset forName = StandardCharsets.UTF_8;

        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resourceAsStream, forName))) {
                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                    // Blank lines are skipped, so empty separator lines in the resource add no
                    // entries.
                    if (readLine.length() != 0) {
                        int indexOf = readLine.indexOf("=");
                        // The key is the text before the first '=' and the value is everything
                        // after it. For example, the line "amp=&" maps amp to "&", and a value may
                        // itself contain '='.
                        String substring = readLine.substring(0, indexOf);
                        String substring2 = readLine.substring(indexOf + 1);
                        hashMap.put(substring, substring2);
                    }
                }
            }
        } catch (IOException e2) {
            throw new IllegalStateException("Failed reading data for HTML named character references", e2);
        }
        // This is put after the file is read, so it replaces any NewLine entry the resource
        // contained.
        hashMap.put("NewLine", "\n");
        ENTITIES = hashMap;
    }

    /**
     * Only text wrapped in & and ; is decoded, and unknown names come back unchanged. Numeric
     * forms are decimal or x/X hex, for example "&#x41;" gives "A". Zero, negative, malformed or
     * out-of-range numbers give U+FFFD.
     */
    public static String unescape(String entity) {
        if (entity.startsWith("&") && entity.endsWith(";")) {
            String body = Strings.trimSuffix(1, 1, entity);
            if (body.startsWith("#")) {
                // For "&#65;" the digits are "65" in radix 10 and the result is "A". For "&#x;"
                // the digits become empty after the x is removed, and parseInt fails.
                String digits = body.substring(1);
                int radix;
                if (!digits.startsWith("x") && !digits.startsWith("X")) {
                    radix = 10;
                } else {
                    digits = digits.substring(1);
                    radix = 16;
                }
                try {
                    int codePoint = Integer.parseInt(digits, radix);
                    if (codePoint != 0) {
                        return new String(Character.toChars(codePoint));
                    }
                } catch (IllegalArgumentException e) {
                    // malformed or out-of-range numbers fall back to the replacement character
                }
                return "\ufffd";
            }
            // The lookup key is the entity name without its delimiters, for example "amp" for
            // "&amp;".
            String replacement = (String) ENTITIES.get(body);
            if (replacement != null) {
                return replacement;
            }
        }
        return entity;
    }
}
