package ai.eltano.ui.detail.components

import kotlin.text.startsWith

/**
 * Returns the start index and length of the first delimiter at or after from, or null when none
 * occurs.
 */
class DelimitedRangeFinder(private val delimiters: List<String>):(CharSequence, Int) -> Pair<Int, Int>? {
  override fun invoke(seq: CharSequence, from: Int): Pair<Int, Int>? {
    if (delimiters.size == 1) {
      // A single delimiter is looked up directly with indexOf.
      val delimiter = delimiters.single()
      val index = seq.indexOf(delimiter, from, ignoreCase = false)
      return if (index >= 0) Pair(index, delimiter.length) else null
    }
    // A negative from is clamped to 0 on this path.
    val start = maxOf(from, 0)
    var i = start
    // The end of the sequence is a candidate position as well.
    while (i <= seq.length) {
      // At one position the earliest match in list order wins, so with "*" ahead of "**" only "*"
      // is found.
      val txt = delimiters.firstOrNull { seq.startsWith(it, i) }
      if (txt != null) return Pair(i, txt.length)
      i++
    }
    return null
  }
}
