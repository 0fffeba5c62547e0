/*
 * Value key built from an owner, a listener and a tag, so it can be used in hash-based
 * collections. Its hash is computed once from all three fields, and equals compares the same three
 * fields.
 */
package app.result;

import app.api.ApiListener;
import app.common.ObjectChecks;
import app.coroutine.TaggedHolder;
import java.util.Arrays;

public final class RequestKey {
    public final TaggedHolder owner;
    public final ApiListener listener;
    public final String tag;
    public final int hash;

    public RequestKey(TaggedHolder owner, ApiListener typedListener, String tag) {

        this.owner = owner;
        this.listener = typedListener;
        this.tag = tag;

        // Arrays.hashCode accepts null elements, so a key with a null tag or listener still gets a
        // hash. Because the fields are final, the cached value keeps matching equals.
        this.hash = Arrays.hashCode(new Object[]{owner, typedListener, tag});
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(obj instanceof RequestKey))
            return false;

        if (obj == this) {
            return true;
        }
        RequestKey key = (RequestKey) obj;
        return ObjectChecks.equal(this.owner, key.owner) && ObjectChecks.equal(this.listener, key.listener) && ObjectChecks.equal(this.tag, key.tag);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

}
