package ai.eltano.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * The record sheet's "import audio file" picker: returns the action that opens the system picker
 * for audio files; the picked file's content Uri (or null when the pick is cancelled) goes to
 * [onResult]. Without any app that can pick a file, the action shows the system's message instead.
 */
@Composable
fun rememberFilePickLauncher(context: Context, onResult: (Uri?) -> Unit): () -> Unit {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), onResult)
    return remember(launcher, context) {
        {
            try {
                launcher.launch("audio/*")
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
