package app.cardlist

/**
 * Key and content-type selectors of the card lists' LazyColumn rows (the kinds 13 to 25 of the
 * first commit's R8-merged app.calendar.ClickHandlerLambda, whose other kinds wait on other
 * parts). The row at an index is looked up in [items] and handed to [selector]; the kinds that
 * give a fixed content type still run the selector, so a row of the wrong type throws.
 */
class LazyItemKey(
    @JvmField val kind: Int,
    @JvmField val selector: (Any?) -> Any?,
    @JvmField val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val row = items[index]
        return when (kind) {
            14, 18 -> {
                selector(row)
                "listener_card"
            }
            16 -> {
                selector(row)
                "upload_task"
            }
            22 -> {
                selector(row)
                "task_card"
            }
            24 -> {
                selector(row)
                "idea_card"
            }
            25 -> selector((items as ArrayList<*>)[index])!!
            else -> selector(row)!!
        }
    }
}
