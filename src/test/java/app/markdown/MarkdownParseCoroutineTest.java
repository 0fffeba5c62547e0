/*
 * Runs MarkdownParseCoroutine to completion with a commonmark parser and a scope that records what
 * it publishes. It then walks the resulting AST through each node's links: first child, next
 * sibling, parent and last child. parse blocks the calling thread with runBlocking and returns
 * whatever the coroutine last set, or null if it set nothing. The first test checks the order of
 * blocks and how inline text splits inside a paragraph; the second checks that pipe-table syntax
 * yields a table node.
 */
package app.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.compose.runtime.ProduceStateScope;
import com.halilibo.richtext.commonmark.CommonmarkAstNodeParser;
import com.halilibo.richtext.markdown.node.AstDocument;
import com.halilibo.richtext.markdown.node.AstHeading;
import com.halilibo.richtext.markdown.node.AstNode;
import com.halilibo.richtext.markdown.node.AstParagraph;
import com.halilibo.richtext.markdown.node.AstStrongEmphasis;
import com.halilibo.richtext.markdown.node.AstTableRoot;
import com.halilibo.richtext.markdown.node.AstText;
import com.halilibo.richtext.markdown.node.AstUnorderedList;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;

/** The parse branch of MarkdownParseCoroutine publishes the markdown's AST to its produceState scope. */
public class MarkdownParseCoroutineTest {

    /** A produceState scope that only keeps the published value. */
    static final class RecordingScope implements ProduceStateScope<AstNode> {
        /**
         * Stays null until setValue or the component2 setter is called.
         */
        AstNode value;

        @Override public AstNode getValue() { return value; }
        @Override public void setValue(AstNode v) { value = v; }
        @Override public AstNode component1() { return value; }
        /**
         * The destructured setter writes the same field, so both ways of publishing a value are
         * recorded.
         */
        @Override public Function1<AstNode, Unit> component2() {
            return v -> { value = v; return Unit.INSTANCE; };
        }
        /**
         * The empty context gives the scope no job or dispatcher of its own.
         */
        @Override public CoroutineContext getCoroutineContext() { return EmptyCoroutineContext.INSTANCE; }
        /**
         * Throws instead of suspending, so a coroutine that awaits disposal fails the test rather
         * than hanging.
         */
        @Override public Object awaitDispose(Function0<Unit> onDispose, Continuation<?> c) {
            throw new UnsupportedOperationException();
        }
    }

    private static AstNode parse(String markdown) throws InterruptedException {
        RecordingScope scope = new RecordingScope();
        MarkdownParseCoroutine coroutine = new MarkdownParseCoroutine(new CommonmarkAstNodeParser(), markdown);
        // The lambda ignores runBlocking's own scope and runs the coroutine with the recording
        // scope; runBlocking returns only once that coroutine has finished.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, cont) -> coroutine.invoke(scope, cont));
        return scope.value;
    }

    @Test
    public void headingParagraphAndListBecomeChildrenOfTheDocument() throws Exception {
        // The input mixes CRLF and LF line endings, and the heading text must still come out
        // without a trailing carriage return.
        AstNode root = parse("# Meeting notes\r\n\r\nSome **bold** words\n\n- first\n- second\n");
        assertTrue(root.getType() instanceof AstDocument);

        // The heading is the document's first child, and its text is the heading's own first
        // child.
        AstNode heading = root.getLinks().getFirstChild();
        assertEquals(1, ((AstHeading) heading.getType()).getLevel());
        assertEquals("Meeting notes", ((AstText) heading.getLinks().getFirstChild().getType()).getLiteral());

        AstNode paragraph = heading.getLinks().getNext();
        assertTrue(paragraph.getType() instanceof AstParagraph);
        AstNode text = paragraph.getLinks().getFirstChild();
        // The space before ** stays in the first text node, and the bold run is that node's next
        // sibling.
        assertEquals("Some ", ((AstText) text.getType()).getLiteral());
        AstNode bold = text.getLinks().getNext();
        assertTrue(bold.getType() instanceof AstStrongEmphasis);
        assertEquals("bold", ((AstText) bold.getLinks().getFirstChild().getType()).getLiteral());
        // Parent links point back to the enclosing paragraph, not to the document.
        assertEquals(paragraph, bold.getLinks().getParent());

        AstNode list = paragraph.getLinks().getNext();
        assertTrue(list.getType() instanceof AstUnorderedList);
        // The list is the last block: it has no next sibling, and it is the document's last child.
        assertNull(list.getLinks().getNext());
        assertEquals(list, root.getLinks().getLastChild());
    }

    @Test
    public void pipeTableIsParsedAsTable() throws Exception {
        // There is no trailing newline; the row of dashes between pipes is what makes these lines
        // a table.
        AstNode root = parse("| a | b |\n| --- | --- |\n| 1 | 2 |");
        assertTrue(root.getLinks().getFirstChild().getType() instanceof AstTableRoot);
    }
}
