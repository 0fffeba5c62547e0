/*
 * Names a model, its optional version and its files' directory.
 */
package app.asr

import java.io.File

data class LocalAsrModel(
	val name: String,
	val version: String?,
	val modelDir: File,
)
