/*
 * Builds one default-configured Moshi instance at class initialization and shares it through a
 * static field.
 */
package util;

import com.squareup.moshi.Moshi;

public abstract class LanguageRepository {

    public static final Moshi jsonAdapter;

    static {
        Moshi.Builder moshi = new Moshi.Builder();
        jsonAdapter = moshi.build();
    }
}
