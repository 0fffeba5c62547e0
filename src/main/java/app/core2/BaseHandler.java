/*
 * Abstract base for handlers: subclasses supply the root DetailEvent and a Handle factory, and the
 * other members are overridable defaults or no-ops. dispatch routes through getRoot(), and the
 * role checks test the concrete subclass with instanceof.
 */
package app.core2;

import app.handle.PrimaryHandle;
import app.handle.ParserState;
import app.handle.RenderContext;
import app.handle.SecondaryHandle;
import app.handle.Handle;

import app.detail.DetailEvent;
import app.detail.DetailRefreshLambda;

import app.ack.AckResultSupplier;

import java.util.Collections;
import java.util.List;

public abstract class BaseHandler {

    public abstract DetailEvent getRoot();

    public abstract Handle createHandle(ParserState state);

    /**
     * Returns the shared immutable empty list, so callers must not add to the default result.
     */
    public List getItems() {
        return Collections.EMPTY_LIST;
    }

    public void onEvent(RenderContext event) {
    }

    // Forwards the action to the root.
    public void dispatch(DetailRefreshLambda action) {
        getRoot().dispatch(action);
    }

    public boolean accepts(DetailEvent root) {
        return this instanceof PrimaryHandle;
    }

    public boolean isPrimary() {
        return this instanceof PrimaryHandle;
    }

    public boolean isSecondary() {
        return this instanceof SecondaryHandle;
    }

    public void onAttach(AckResultSupplier callback) {
    }

    public void reset() {
    }
}
