/*
 * Fills rich text table scopes from a table syntax node. Kind 0 adds one cell per header cell of
 * the head row to the given row scope. Any other kind appends a new row scope for each body row to
 * the body's rows, each row holding one cell per body cell.
 */
package app.ui.render

import ast.AstNode
import asttraversal.AstTraversal
import richtext.TableBodyScope
import richtext.TableRowScope

class TableLambda(
    @JvmField val tableNode: AstNode,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val table = p1 as TableRowScope
            val headFilter = AstFilters.tableHead
            // The filtered children are reduced to one nullable node by dm.m_2.Y. A table with no
            // head, or a head with no head row, adds no cells.
            val head = dm.m_2.Y(AstTraversal.filterChildren(tableNode, headFilter)) as AstNode?
            if (head != null) {
                val thead = dm.m_2.Y(AstTraversal.filterChildren(head, AstFilters.headRow)) as AstNode?
                if (thead != null) {
                    val headers = AstTraversal.filterChildren(thead, AstFilters.headCell)
                    val headerIterator = dm.f_2(headers)
                    while (headerIterator.hasNext()) {
                        val header = headerIterator.next() as AstNode
                        // Header cells use TableCellContent kind 1, while body cells use kind 2.
                        val content = TableCellContent(header, 1)
                        table.cell(androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1584786501, true, content))
                    }
                }
            }
            Unit
        }
        else -> {
            val table = p1 as TableBodyScope
            val bodyFilter = AstFilters.tableBody
            val body = dm.m_2.Y(AstTraversal.filterChildren(tableNode, bodyFilter)) as AstNode?
            if (body != null) {
                val bodyRows = AstTraversal.filterChildren(body, AstFilters.bodyRow)
                val rowIterator = dm.f_2(bodyRows)
                while (rowIterator.hasNext()) {
                    val row = rowIterator.next() as AstNode
                    val rowList = table.rows
                    // A fresh TableRowScope is made per row and added to rows after all its cells.
                    // A row with no matching cells still adds an empty row.
                    val rowScope = TableRowScope()
                    val cells = AstTraversal.filterChildren(row, AstFilters.bodyCell)
                    val cellIterator = dm.f_2(cells)
                    while (cellIterator.hasNext()) {
                        val cell = cellIterator.next() as AstNode
                        val cellBody = TableCellContent(cell, 2)
                        rowScope.cell(androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-314008657, true, cellBody))
                    }
                    rowList.add(rowScope)
                }
            }
            Unit
        }
    }
}
