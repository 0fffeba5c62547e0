/*
 * Builds a table node from buffered pipe-separated lines. The constructor takes the column
 * alignments and the header line, onAttach appends later lines, and createHandle decides whether a
 * line still belongs to the table. onEvent then makes a head holding one header row and, when body
 * lines exist, a body holding one row per line. splitCells breaks each line into cell texts with
 * spans, and buildCell trims each cell and parses its text into the cell node.
 */
package markdown;

import app.core2.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import lines.PathBuilder;

import nodes.BlockNode;
import nodes.TextSpan;

import parser.ContinueResult;
import parser.ParserState;
import parser.RenderContext;

import source.TextLine;

import tables.TableBodyNode;
import tables.TableCellNode;
import tables.TableHeadNode;
import tables.TableNode;
import tables.TableRowNode;

import text.CharScanner;

public final class TableParser extends BaseHandler {
    /**
     * Read by column index in buildCell; columns past its end keep the cell's default alignment.
     */
    public final ArrayList alignments;
    public final TableNode table = new TableNode();
    /**
     * Index 0 is always the header line from the constructor; onAttach appends every later line in
     * order.
     */
    public final ArrayList rows = new ArrayList();
    public boolean open = true;

    public TableParser(ArrayList arrayList, TextLine headerLine) {
        this.alignments = arrayList;
        this.rows.add(headerLine);
    }

    // Splits a row into cells on unescaped pipes; a leading pipe is skipped.
    public static ArrayList splitCells(TextLine line) {
        CharSequence charSequence = line.content;
        int pos = CharScanner.skipSpaces(0, charSequence.length(), charSequence);
        int length = charSequence.length();
        // Expects a non-space character: on an all-space line pos equals the length and charAt
        // throws. With a leading pipe, length becomes one past the last non-space, so for "| a | b
        // |" scanning runs from 1 to 9 and yields " a " and " b ".
        if (charSequence.charAt(pos) == '|') {
            pos++;
            length = CharScanner.skipSpacesBackward(charSequence.length() - 1, pos, charSequence) + 1;
        }
        ArrayList arrayList = new ArrayList();
        StringBuilder sb = new StringBuilder();
        int cellStart = pos;
        while (pos < length) {
            char cCharAt = charSequence.charAt(pos);
            // A backslash before a pipe gives a literal pipe and consumes both characters; any
            // other backslash is kept.
            if (cCharAt == '\\') {
                int next = pos + 1;
                if (next < length && charSequence.charAt(next) == '|') {
                    sb.append('|');
                    pos = next;
                } else {
                    sb.append('\\');
                }
            } else if (cCharAt != '|') {
                sb.append(cCharAt);
            } else {
                // A pipe emits the buffered text even when it is empty, so "a||b" has an empty
                // middle cell; the span uses raw positions, including any escape backslashes.
                String string = sb.toString();
                TextSpan span = line.slice(cellStart, pos).span;
                arrayList.add(new TextLine(string, span));
                sb.setLength(0);
                cellStart = pos + 1;
            }
            pos++;
        }
        // Text after the last pipe becomes a cell only if it is non-empty, so a trailing pipe adds
        // no empty cell; its span runs to the raw end of the line.
        if (sb.length() > 0) {
            String string2 = sb.toString();
            TextSpan lastSpan = line.slice(cellStart, line.content.length()).span;
            arrayList.add(new TextLine(string2, lastSpan));
        }
        return arrayList;
    }

    @Override
    public final void onAttach(TextLine line) {
        this.rows.add(line);
    }

    @Override
    public final boolean isSecondary() {
        return this.open;
    }

    @Override
    public final BlockNode getRoot() {
        return this.table;
    }

    @Override
    public final void onEvent(RenderContext renderContext) {
        TextSpan firstSpan;
        // The table's spans line up with rows by index, so body row i takes spans[i], and rows
        // beyond the span list get no span.
        List spans = this.table.getSpans();
        if (!spans.isEmpty()) {
            firstSpan = (TextSpan) spans.get(0);
        } else {
            firstSpan = null;
        }
        TableHeadNode head = new TableHeadNode();
        if (firstSpan != null) {
            head.addSpan(firstSpan);
        }
        TableNode tableNode = this.table;
        tableNode.appendChild(head);
        TableRowNode headerRow = new TableRowNode();
        headerRow.setSpans(head.getSpans());
        head.appendChild(headerRow);
        ArrayList arrayList = this.rows;
        ArrayList headerCells = splitCells((TextLine) arrayList.get(0));
        int size = headerCells.size();
        TableBodyNode body = null;
        for (int i = 0; i < size; i++) {
            TableCellNode headerCell = buildCell((TextLine) headerCells.get(i), i, renderContext);
            headerCell.header = true;
            headerRow.appendChild(headerCell);
        }
        // Row 1 is the delimiter row, so body rows start at index 2.
        for (int i2 = 2; i2 < arrayList.size(); i2++) {
            TextLine line = (TextLine) arrayList.get(i2);
            TextSpan rowSpan = i2 < spans.size() ? (TextSpan) spans.get(i2) : null;
            ArrayList rowCells = splitCells(line);
            TableRowNode row = new TableRowNode();
            if (rowSpan != null) {
                row.addSpan(rowSpan);
            }
            // The header sets the column count. With 3 header cells, a row "x" gets x plus two
            // empty cells without spans, and cells past the third are dropped.
            for (int i3 = 0; i3 < size; i3++) {
                row.appendChild(buildCell(i3 < rowCells.size() ? (TextLine) rowCells.get(i3) : new TextLine("", null), i3, renderContext));
            }
            // The body is created on the first body row, so a table with only header and delimiter
            // has no body node.
            if (body == null) {
                body = new TableBodyNode();
                tableNode.appendChild(body);
            }
            body.appendChild(row);
            if (rowSpan != null) {
                body.addSpan(rowSpan);
            }
        }
    }

    @Override
    public final ContinueResult createHandle(ParserState parserState) {
        // A line with no pipe from its first non-space character onward returns null.
        int pipeIndex = CharScanner.find(parserState.line.content, '|', parserState.nextNonSpace);
        if (pipeIndex == -1) {
            return null;
        }
        // The table stays open if the pipe is not the first non-space character or has more than
        // spaces after it; for example, both "a | b" and "| x" continue at the current index.
        if (pipeIndex != parserState.nextNonSpace || CharScanner.skipSpaces(pipeIndex + 1, parserState.line.content.length(), parserState.line.content) != parserState.line.content.length()) {
            return ContinueResult.atIndex(parserState.index);
        }
        // A line holding nothing but a pipe stops lazy continuation.
        this.open = false;
        return null;
    }

    /**
     * Copies the line's span, sets the alignment when alignments covers index i, trims spaces on
     * both ends and parses the trimmed text as the cell's single input line.
     */
    public final TableCellNode buildCell(TextLine line, int i, RenderContext renderContext) {
        TableCellNode cell = new TableCellNode();
        TextSpan span = line.span;
        if (span != null) {
            cell.addSpan(span);
        }
        List list = this.alignments;
        if (i < list.size()) {
            cell.alignment = ((IntValuePair) list.get(i)).value;
        }
        CharSequence charSequence = line.content;
        int start = CharScanner.skipSpaces(0, charSequence.length(), charSequence);
        TextLine trimmed = line.slice(start, CharScanner.skipSpacesBackward(charSequence.length() - 1, start, charSequence) + 1);
        PathBuilder pathBuilder = new PathBuilder(4);
        pathBuilder.items.add(trimmed);
        renderContext.parse(pathBuilder, cell);
        return cell;
    }
}
