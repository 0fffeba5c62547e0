package app.asr

import android.content.Context
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Installs OpenCC dict bundles from `assets/opencc/` to `filesDir/opencc/` for
 * use via the native JNI converter, which loads the dicts from on-disk paths.
 */
object OpenCcInstaller {
	private const val DICT_VERSION = "opencc-1.1.9-ios-dict-v1"

	@Volatile
	private var installedDir: File? = null

	/**
	 * Returns the absolute path of the OpenCC config [configName], installing
	 * all dicts to `filesDir/opencc/` unless the installed version matches.
	 * Subsequent calls reuse the installed files.
	 */
	fun installAndGetConfigPath(context: Context, configName: String): String = synchronized(this) {
		// After the first success installedDir is reused, skipping the version check and all file
		// I/O.
		val dir = installedDir ?: run {
			val target = File(context.filesDir, "opencc")
			target.mkdirs()
			val versionFile = File(target, ".install_version")
			// The marker is written only after every file is copied, so a match means a complete
			// install.
			if (versionFile.exists() && versionFile.readText().trim() == DICT_VERSION) {
				Timber.i("OpenCC dict already installed at $target (version=$DICT_VERSION)")
			} else {
				// A null or empty listing throws, and the caller records this as a failed install.
				val assetNames = context.assets.list("opencc")?.toList() ?: emptyList()
				if (assetNames.isEmpty()) {
					throw IOException("OpenCC assets missing: assets/opencc/")
				}
				Timber.i("OpenCC installing ${assetNames.size} files to $target")
				// Only .ocd2, .json and the marker are deleted; other files in the directory stay.
				target.listFiles()?.forEach { if (it.name.endsWith(".ocd2") || it.name.endsWith(".json") || it.name == ".install_version") it.delete() }  // wipe stale
				for (assetName in assetNames) {
					val out = File(target, assetName)
					context.assets.open("opencc/$assetName").use { input ->
						FileOutputStream(out).use { out -> input.copyTo(out) }
					}
				}
				// Written last so an interrupted copy leaves no marker and is redone on the next
				// call.
				versionFile.writeText(DICT_VERSION)
				Timber.i("OpenCC dict installed at $target (version=$DICT_VERSION)")
			}
			installedDir = target
			target
		}
		// The config file is not checked for existence; its path is returned either way.
		File(dir, configName).absolutePath
	}
}
