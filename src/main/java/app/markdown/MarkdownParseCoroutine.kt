package app.markdown

import ab.MarkdownNodeConverter
import ai.eltano.R
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.main.composable.MarkdownRenderState
import android.content.Context
import android.widget.Toast
import bs.ParserState
import bs.RenderContext
import com.google.android.gms.internal.measurement.g5_2
import com.google.cloud.speech.v2.stub.d_2
import d5.MutableState
import d5.StateScope
import es.BlockBuilder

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

    private val isMarkdownParseCoroutine: Boolean
    private val context: Context?
    private val target: Any
    private val input: Any

    /**
     * The constructor used sets which branch runs, and the casts below rely on that constructor's
     * argument types.
     */
    override suspend fun invoke(receiver: Any?) {
        if (isMarkdownParseCoroutine) {
            val coroutineScope = receiver as StateScope
            val parser = target as MarkdownParser
            val content = input as String

            val config = parser.config
            val parserState = ParserState(
                config.blockParserFactories,
                config.inlineParserFactory as d_2,
                config.inlineContentParserFactories,
                config.delimiterProcessors,
                config.linkProcessors,
                config.linkMarkers,
                config.includeSourceSpans
            )

            val end = content.length
            var cr = 0
            var ln: Int

            // Finds the first '\r' or '\n'; for "ab\ncd" this stops at index 2.
            while (cr < end) {
                val ch = content[cr]
                if (ch == '\r' || ch == '\n') {
                    break
                }
                cr++
            }
            // -1 means no further line break exists, which ends the loop below.
            ln = if (cr == end) -1 else cr

            var start = 0
            while (ln != -1) {
                // For "ab\r\ncd" this adds "ab" at 0 and moves start to 4; "cd" is added after the
                // loop.
                parserState.addText(start, content.substring(start, ln))
                // A "\r\n" pair counts as a single line break.
                if (ln + 1 < end && content[ln] == '\r' && content[ln + 1] == '\n') {
                    start = ln + 2
                } else {
                    start = ln + 1
                }

                cr = start
                while (cr < end) {
                    val ch = content[cr]
                    if (ch == '\r' || ch == '\n') {
                        break
                    }
                    cr++
                }
                ln = if (cr == end) -1 else cr
            }

            // Adds the text after the last break; empty input adds nothing, and text ending in a
            // break adds no empty last line.
            if (end != 0 && (start == 0 || start < content.length)) {
                parserState.addText(start, content.substring(start))
            }

            // Flushes every pending entry before the nodes, lines and handlers are read below.
            parserState.flush(parserState.pending.size)

            val markdownRenderState = MarkdownRenderState(
                parserState.nodes,
                parserState.lines,
                parserState.tags,
                parserState.seen,
                parserState.transform,
                4
            )
            val renderContext = RenderContext(markdownRenderState)
            for (handler in parserState.handlers) {
                handler.onEvent(renderContext)
            }
            val root = parserState.builder.root as BlockBuilder
            for (extension in config.extensions) {
                MarkdownNodeConverter(extension).process(root)
            }

            // Throws rather than publishing null, so the scope never receives an empty value from
            // this branch.
            coroutineScope.value = g5_2.i(root, null, null) ?: throw IllegalArgumentException(
                "Could not convert the generated Commonmark Node into an ASTNode!"
            )
        } else {
            val context = this.context as Context
            val viewModel = target as AudioPlaybackViewModel
            val playingState = input as MutableState<Boolean>

            // Acts only while the passed state is true, then clears the view model's own playing
            // state.
            if (playingState.value) {
                Toast.makeText(context, R.string.playback_blocked_recording, Toast.LENGTH_SHORT)
                    .show()
                viewModel.playingState.value = false
            }
        }
    }
}
