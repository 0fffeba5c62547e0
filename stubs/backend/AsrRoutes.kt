/*
 * Part of the backend stand-in (see BackendStandIn.kt): the on-device ASR models. The stand-in holds the models it
 * offers in [AsrRoutes.models] (the run adds them: name and version as the app asks for them, the languages, the
 * files). `config/transcription_model` names the download of a held model, `asr/models` lists the held models, and
 * the download is a zip made from the model's files under one folder, the archive that the app's model manager
 * unpacks (AsrModelManager.downloadZip / ModelArchiveInstaller: one top folder, unwrapped into asr_models/<name>).
 */
package backend

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A model the stand-in offers: [name] and [version] as config/transcription_model asks, its [files] by name. */
class AsrModel(val name: String, val version: String, val languages: List<String>, val files: Map<String, ByteArray>)

object AsrRoutes {
    /** The models the stand-in offers, by name. */
    val models = LinkedHashMap<String, AsrModel>()

    private fun archiveUrl(model: AsrModel) = BackendStandIn.url("asr/archive/${model.name}/${model.version}.zip")

    /** The model's files in a zip under one folder named for the model and version. */
    fun archive(model: AsrModel): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            val folder = "${model.name}-${model.version}/"
            zip.putNextEntry(ZipEntry(folder))
            zip.closeEntry()
            for ((file, bytes) in model.files) {
                zip.putNextEntry(ZipEntry(folder + file))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    fun register(router: Router) {
        router.on("GET", "config/transcription_model") { call ->
            val model = models[call.query("model_name")]?.takeIf { it.version == call.query("version") }
                ?: return@on Json.fail(4004, "no such transcription model")
            Json.ok(mapOf("download_url" to archiveUrl(model)))
        }
        router.on("GET", "asr/models") { _ ->
            Json.ok(models.values.map { model ->
                val zip = archive(model)
                mapOf(
                    "name" to model.name,
                    "languages" to model.languages,
                    "version" to model.version,
                    "files" to listOf(mapOf(
                        "filename" to "${model.name}.zip",
                        "url" to archiveUrl(model),
                        "sha256" to MessageDigest.getInstance("SHA-256").digest(zip).joinToString("") { "%02x".format(it) },
                        "size_bytes" to zip.size,
                    )),
                )
            })
        }
        router.on("GET", "asr/archive/{name}/{file}") { call ->
            val model = models[call.params.getValue("name")]
                ?.takeIf { "${it.version}.zip" == call.params["file"] }
                ?: return@on Json.error(404, "no such model archive")
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/zip")
                .setBody(Buffer().write(archive(model)))
        }
    }
}
