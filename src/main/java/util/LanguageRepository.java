package util;

import factory.FactoryList;

import json.JsonAdapterBuilder;

public abstract class LanguageRepository {

    /**
     * Built once when the class loads and shared by every caller.
     */
    public static final JsonAdapterBuilder jsonAdapter;

    static {
        FactoryList moshi = new FactoryList(1);
        jsonAdapter = new JsonAdapterBuilder(moshi);
    }
}
