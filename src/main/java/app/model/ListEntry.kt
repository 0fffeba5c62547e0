package app.model

/** An entry of a map, as CardLambda's kind 22 reads it (`entry.value`). */
typealias ListEntry = Map.Entry<*, *>
