/*
 * An abstract callback that receives one value and a Continuation on each visit.
 */
package app.sequence;

import kotlin.coroutines.Continuation;

public abstract class SequenceVisitor {
    public abstract void visit(Object value, Continuation continuation);
}
