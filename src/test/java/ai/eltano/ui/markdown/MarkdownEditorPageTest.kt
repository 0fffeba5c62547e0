package ai.eltano.ui.markdown

import android.app.Application
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The editor page (src/main/assets/markdown/dist/index.html) against the app's side of the contract.
 * JavaScript does not run here: the test collects the scripts that the app's own code hands to the web
 * view (page setup, setMarkdown, block state, plain text, header/footer images, every toolbar command)
 * and checks that the page defines each window.MDBridge member, command and editor member they call, and
 * that the messages the page posts are ones MarkdownJsBridge delivers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarkdownEditorPageTest {

    @Test
    fun pageDefinesWhatTheAppsScriptsCallAndPostsWhatTheBridgeReads() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val editor = MarkdownEditorWebView(context)
        val shadow = shadowOf(editor as WebView)
        val url = shadow.lastLoadedUrl
        assertTrue(url, url.startsWith("file:///android_asset/"))
        val page = context.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().use { it.readText() }

        val scripts = mutableListOf<String>()
        fun run(action: () -> Unit) {
            action()
            scripts += shadow.lastEvaluatedJavascript
        }
        run { shadow.webViewClient.onPageFinished(editor, url) }
        assertEquals(MarkdownEditorWebView.State.READY, editor.state)
        run { editor.setMarkdown("# Title\n\n- item", null) }
        run { editor.getBlockState { } }
        run { editor.getPlainText { } }
        run { editor.setHeaderImages(listOf("https://example.com/a.jpg"), null) }
        run { editor.setFooterImages(listOf("https://example.com/b.jpg")) }
        val handler = MarkdownCommandHandler(context, mutableStateOf(editor), mutableStateOf(BlockState()), 0)
        for (icon in markdownToolbarIcons) run { handler.invoke(icon) }
        assertEquals(6 + markdownToolbarIcons.size, scripts.toSet().size)

        val called = sortedSetOf<String>()
        for (script in scripts) {
            Regex("""MDBridge\.(\w+)""").findAll(script).forEach { called += it.groupValues[1] }
            Regex("""\bcmd\.(\w+)\(""").findAll(script).forEach { called += it.groupValues[1] }
            Regex("""\beditor\.(on\w+)\(""").findAll(script).forEach { called += it.groupValues[1] }
        }
        // The members the first commit's scripts reach (each one is also checked below).
        assertTrue(called.toString(), called.containsAll(listOf(
            "setMarkdown", "getMarkdown", "getHTML", "getTextCursorPosition", "getActiveStyles", "toggleStyles",
            "removeStyles", "command", "editor", "onUpdate", "setHeaderImagesWithURL", "setFooterImagesWithURL",
            "setParagraph", "setHeading", "setUnorderedList", "setOrderedList", "setCheckList",
        )))
        val missing = called.filterNot { Regex("""\b$it\s*:""").containsMatchIn(page) }
        assertTrue("members the app calls but the page does not define: $missing", missing.isEmpty())
        // getPlainText reads the rendered text of the page's editable area first.
        assertTrue(page.contains("contenteditable=\"true\""))

        // Each message the page posts reaches a bridge callback.
        val posted = Regex("""post\('(\w+)'""").findAll(page).map { it.groupValues[1] }.toSortedSet()
        assertEquals(sortedSetOf("contentChanged", "speakerClicked"), posted)
        val bridge = editor.bridge
        var markdown: String? = null
        var speaker: Int? = null
        bridge.onMarkdownChange = { markdown = it }
        bridge.onSpeakerClicked = { speaker = it }
        bridge.postMessage("""{"name":"contentChanged","payload":"## Edited"}""")
        bridge.postMessage("""{"name":"speakerClicked","payload":{"label":2}}""")
        ShadowLooper.idleMainLooper()
        assertEquals("## Edited", markdown)
        assertEquals(2, speaker)
    }
}
