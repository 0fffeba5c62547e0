/*
 * Builds a TaggedHolder from a context, a target object and an ordered set; a SetupException
 * thrown by its constructor is rethrown wrapped in InitializationException, the only exception
 * create declares.
 */
package session.factory;

import android.content.Context;

import java.util.LinkedHashSet;

import errors.InitializationException;
import errors.SetupException;

import app.coroutine.TaggedHolder;

public final class SessionFactory {

    public static TaggedHolder create(Context context, Object target,
                                   LinkedHashSet linkedHashSet) throws InitializationException {
        try {
            return new TaggedHolder(context, target, linkedHashSet);
        } catch (SetupException e) {
            throw new InitializationException(e);
        }
    }
}
