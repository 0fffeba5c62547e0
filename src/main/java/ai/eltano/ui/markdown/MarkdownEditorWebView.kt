/*
 * Hosts a local rich-text editor page in a WebView and drives it from Kotlin by injecting
 * JavaScript that waits for window.MDBridge before calling it. The state field gates every call.
 * Below READY, markdown is cached in pendingMarkdown, header-image requests complete at once and
 * queries return empty results. Writes go through scheduleJs, which runs the injected action
 * immediately and marks the view UPDATING until a delayed runnable fires. Results and editor
 * events come back as postMessage calls on the "Android" interface, whose callbacks the setters
 * replace.
 */
package ai.eltano.ui.markdown

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

class MarkdownEditorWebView(context: Context) : WebView(context) {

    /**
     * Declaration order matters. Checks like state < State.READY compare ordinals, so UPDATING
     * counts as ready while UNLOADED and LOADING do not.
     */
    enum class State {
        UNLOADED, LOADING, READY, UPDATING
    }

    @JvmField var state: State = State.UNLOADED
    /**
     * Holds the follow-up runnable of the latest scheduleJs call, so a newer call can cancel it
     * and only one stays pending on mainHandler.
     */
    private var pendingUpdate: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    val bridge = MarkdownJsBridge()
    @JvmField var markdown = ""
    /**
     * The markdown last pushed to or received from the page. A change report equal to it is
     * ignored by the MarkdownCallbackAction installed in setOnMarkdownChange.
     */
    var lastMarkdown = ""
    /**
     * The latest markdown requested before the page was ready, together with its callback. A
     * second early call overwrites both.
     */
    @JvmField var pendingMarkdown: String? = null
    @JvmField var pendingMarkdownCallback: (() -> Unit)? = null

    init {
        // Starts at LOADING because the page load begins at the end of this block.
        state = State.LOADING
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        settings.allowFileAccess = true
        settings.allowContentAccess = true

        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = false

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        webViewClient = EditorPageClient(this)
        webChromeClient = WebChromeClient()

        // Registered under the name that the injected scripts use as window.Android, so their
        // postMessage calls reach bridge.
        addJavascriptInterface(bridge, "Android")

        loadUrl("file:///android_asset/markdown/dist/index.html")
    }

    /**
     * action runs at once, not after delay; delay only sets when the MarkdownDelayedRunnable
     * posted afterward fires. Any earlier pending runnable is removed first. For example, two
     * calls 50 ms apart leave a single runnable, due delay ms after the second call.
     */
    fun scheduleJs(delay: Long, action: () -> Unit) {
        state = State.UPDATING
        ts.c_2.a.b("Entering UPDATING state for ${delay}ms")
        pendingUpdate?.let { mainHandler.removeCallbacks(it) }
        action()
        pendingUpdate = MarkdownDelayedRunnable(this, 0)
        mainHandler.postDelayed(pendingUpdate!!, delay)
    }

    fun getBlockState(callback: (BlockState) -> Any?) {
        // Below READY the caller gets a default BlockState synchronously: empty type, no heading
        // and no styles.
        if (state < State.READY) {
            callback(BlockState())
            return
        }

        // On the ready path, callback is not called here. The result comes back as a
        // 'blockStateChanged' message, so a caller must set bridge.onBlockStateChange beforehand,
        // as EditorCallbackAction does.
        val script = """(function() {
    const attempt = function() {
        if (window.MDBridge) {
            const pos = window.MDBridge.getTextCursorPosition();
            const styles = window.MDBridge.getActiveStyles();
            const blockType = pos && pos.block ? pos.block.type : '';
            const headingLevel = pos && pos.block && pos.block.props ? pos.block.props.level : null;
            const state = {
                blockType: blockType,
                headingLevel: headingLevel,
                isBold: styles && styles.bold === true,
                isItalic: styles && styles.italic === true,
                isUnderline: styles && styles.underline === true
            };
            window.Android.postMessage(JSON.stringify({
                name: 'blockStateChanged',
                payload: state
            }));
        } else {
            setTimeout(attempt, 50);
        }
    };
    attempt();
})();"""
        evaluate(this, script)
    }

    fun getPlainText(callback: (String) -> Unit) {
        if (state < State.READY) {
            ts.c_2.a.j("getPlainText: WebView not ready, state=$state")
            // A caller that is not ready receives an empty string, the same value the script sends
            // on timeout.
            callback("")
            return
        }

        // Register callback in bridge
        bridge.onPlainText = callback
        ts.c_2.a.b("getPlainText: Starting to extract rendered plain text")

        // The script tries again every 50 ms, up to 20 times. It takes the text of the editable
        // area first, then MDBridge markdown with its markup stripped, then HTML. If all of these
        // fail it sends an empty string. It always ends by sending one 'plainTextResult' message.
        val script = """(function() {
    let attemptCount = 0;
    const maxAttempts = 20; // 20 * 50ms = 1s

    function sendResult(text) {
        try {
            window.Android.postMessage(JSON.stringify({
                name: 'plainTextResult',
                payload: (text || '').trim()
            }));
        } catch (e) {
            // ignore
        }
    }

    const attempt = function() {
        attemptCount++;

        // 方案A（首选）：直接从渲染后的可编辑区域拿 innerText，这就是“用户看到的文本”
        // BlockNote/ProseMirror 通常会把正文放在 contenteditable=true 的节点里
        const editable = document.querySelector('[contenteditable="true"]');
        if (editable) {
            const t = editable.innerText || editable.textContent || '';
            // 若已拿到非空文本，立即返回；若暂时为空，则继续等待渲染填充
            if (t.trim().length > 0 || attemptCount >= maxAttempts) {
                sendResult(t);
                return true;
            }
        }

        // 方案B：如果页面确实暴露了 MDBridge.getMarkdown / getHTML，则兜底使用（不依赖 editor 对象）
        try {
            if (window.MDBridge && typeof window.MDBridge.getMarkdown === 'function') {
                const markdown = window.MDBridge.getMarkdown() || '';
                if (markdown.trim().length > 0) {
                    // 轻量 markdown -> 纯文本（只为兜底，不追求完美）
                    const plain = markdown
                        .replace(/^#{1,6}\s+/gm, '')
                        .replace(/^\s*[-*+]\s+/gm, '')
                        .replace(/^\s*\d+\.\s+/gm, '')
                        .replace(/^\s*[-*]\s+\[[ xX]\]\s+/gm, '')
                        .replace(/^>\s+/gm, '')
                        .replace(/!\[([^\]]*)\]\([^\)]+\)/g, '')
                        .replace(/\[([^\]]+)\]\([^\)]+\)/g, '$1')
                        .replace(/\*\*([^*]+)\*\*/g, '$1')
                        .replace(/\*([^*]+)\*/g, '$1')
                        .replace(/`([^`]+)`/g, '$1')
                        .trim();
                    sendResult(plain);
                    return true;
                }
            }
            if (window.MDBridge && typeof window.MDBridge.getHTML === 'function') {
                const html = window.MDBridge.getHTML() || '';
                if (html.trim().length > 0) {
                    const tmp = document.createElement('div');
                    tmp.innerHTML = html;
                    sendResult(tmp.innerText || tmp.textContent || '');
                    return true;
                }
            }
        } catch (e) {
            // ignore and continue retry
        }

        // 继续等待
        if (attemptCount < maxAttempts) {
            setTimeout(attempt, 50);
            return false;
        }

        // 超时：返回空字符串，让 Kotlin 侧回退到原内容
        sendResult('');
        return true;
    };

    attempt();
})();"""
        evaluate(this, script)
    }

    fun setHeaderImages(imageUrls: List<String>, callback: (() -> Unit)?) {
        // The callback runs at once when the page is not ready or the list is empty, so a caller
        // waiting on it is not left hanging. Unlike setMarkdown, nothing is cached here.
        if (state < State.READY || imageUrls.isEmpty()) {
            ts.c_2.a.b("setHeaderImagesWithURL: State not ready ($state) or imageUrls empty (${imageUrls.size})")
            callback?.invoke()
            return
        }
        ts.c_2.a.b("setHeaderImagesWithURL: Starting with ${imageUrls.size} images: $imageUrls")
        // Kind 2 of MarkdownJsAction injects the setHeaderImagesWithURL script, which retries.
        scheduleJs(800, MarkdownJsAction(2, this, imageUrls, callback))
    }

    fun setFooterImages(urls: List<String>) {
        // Unlike setHeaderImages, this method has no callback and just drops the request when the
        // page is not ready or the list is empty.
        if (state >= State.READY && urls.isNotEmpty()) {
            scheduleJs(800, EditorCallbackAction(0, urls, this))
        }
    }

    fun setMarkdown(md: String, callback: (() -> Unit)?) {
        if (state < State.READY) {
            ts.c_2.a.b("setMarkdown: Page not ready ($state), caching.")
            pendingMarkdown = md
            pendingMarkdownCallback = callback
            return
        }
        // Uses a 50 ms UPDATING window, compared with 800 ms for image calls. The kind 0 action
        // chains to kind 1, which sets lastMarkdown and then calls callback.
        scheduleJs(50, MarkdownJsAction(0, this, md, callback))
    }

    fun setOnMarkdownChange(callback: (String, Boolean) -> Unit) {
        // Wrapping the callback filters the page's change reports. callback is posted only when
        // the state is exactly READY, not UPDATING, and the text differs from lastMarkdown.
        bridge.onMarkdownChange = MarkdownCallbackAction(0, this, callback)
    }

    fun setOnSpeakerClicked(callback: (Int?) -> Any?) {
        bridge.onSpeakerClicked = callback
    }

    fun setOnBlockStateChange(callback: (BlockState) -> Any?) {
        bridge.onBlockStateChange = callback
    }

    fun setOnEditorFocusChange(callback: (Boolean) -> Any?) {
        bridge.onFocusChanged = callback
    }

    companion object {
        @JvmStatic
        fun evaluate(view: MarkdownEditorWebView, js: String) {
            view.evaluateJavascript(js, ScriptResultCallback(null))
        }
    }
}
