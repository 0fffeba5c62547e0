package app.media

/**
 * A small least-recently-used cache of computed layouts (the calendar view model keeps one for up
 * to [maxCacheEntries] days). Reading an entry marks it as used; adding an entry beyond the limit
 * drops the one used longest ago.
 */
class LayoutHelper(private val maxCacheEntries: Int) {

    private val entries = object : LinkedHashMap<Any, Any?>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any, Any?>?): Boolean =
            size > maxCacheEntries
    }

    val size: Int
        @Synchronized get() = entries.size

    @Synchronized
    operator fun get(key: Any): Any? = entries[key]

    @Synchronized
    fun put(key: Any, layout: Any?) {
        entries[key] = layout
    }

    /** The cached layout of [key], computed by [compute] and cached when missing. */
    @Synchronized
    fun getOrPut(key: Any, compute: () -> Any?): Any? {
        if (entries.containsKey(key)) return entries[key]
        val value = compute()
        entries[key] = value
        return value
    }

    @Synchronized
    fun clear() = entries.clear()
}
