/*
 * Builds a suspending block that does one of two jobs, fixed by the constructor used: it either
 * parses stored text into a node tree for a produce-state scope, or warns with a toast and clears
 * the view model's playing state when the stored flag is set.
 */
package app.markdown

import ai.eltano.R
import ai.eltano.ui.detail.AudioPlaybackViewModel
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import com.halilibo.richtext.commonmark.CommonmarkAstNodeParser as MarkdownParser
import com.halilibo.richtext.markdown.node.AstNode

/**
 * Coroutine body with two uses: parsing markdown text into a node tree that is
 * published to the receiving [StateScope], or showing a toast and stopping
 * playback when playback is blocked.
 */
internal class MarkdownParseCoroutine : suspend (Any?) -> Unit {

    constructor(parser: MarkdownParser, text: String) {
        this.isMarkdownParseCoroutine = true;
        this.context = null;
        this.target = parser;
        this.input = text;
    }

    constructor(context: Context, viewModel: AudioPlaybackViewModel, playingState: MutableState<Boolean>) {
        this.isMarkdownParseCoroutine = false;
        this.context = context;
        this.target = viewModel;
        this.input = playingState;
    }

    /**
     * Set only by the constructor, it tells invoke which casts of target and input are valid, so
     * it must stay paired with them.
     */
    private val isMarkdownParseCoroutine: Boolean
    private val context: Context?
    private val target: Any
    private val input: Any

    override suspend fun invoke(receiver: Any?) {
        if (isMarkdownParseCoroutine) {
            val coroutineScope = receiver as ProduceStateScope<AstNode?>
            val parser = target as MarkdownParser
            val content = input as String

            // Assigning the scope's value publishes the parsed tree to readers of the produced
            // state, and the receiver must be that scope or the cast throws.
            coroutineScope.value = parser.parse(content)
        } else {
            val context = this.context as Context
            val viewModel = target as AudioPlaybackViewModel
            val playingState = input as MutableState<Boolean>

            // If the stored flag is false, nothing happens.
            if (playingState.value) {
                Toast.makeText(context, R.string.playback_blocked_recording, Toast.LENGTH_SHORT)
                    .show()
                viewModel.playingState.value = false
            }
        }
    }
}
