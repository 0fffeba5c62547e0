/*
 * Moves the markdown editor WebView from LOADING to READY when its page finishes loading, then
 * sets the page up for editing. It injects a padding style and a script that posts block type,
 * heading level, bold, italic, underline and focus changes through window.Android.postMessage. It
 * then hands any queued markdown and its completion callback to setMarkdown, and 200 ms later asks
 * for the first block state. It reads and writes the editor's state, pendingMarkdown, markdown and
 * pendingMarkdownCallback fields, which it shares with the editor.
 */
package ai.eltano.ui.markdown;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class EditorPageClient extends WebViewClient {
    public final MarkdownEditorWebView editor;

    public EditorPageClient(MarkdownEditorWebView markdownEditorWebView) {
        this.editor = markdownEditorWebView;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MarkdownEditorWebView markdownEditorWebView = this.editor;
        // Setup runs only while the state is LOADING; a page finish seen in UNLOADED, READY or
        // UPDATING does nothing, so the scripts are not injected again on those calls.
        if (markdownEditorWebView.state == MarkdownEditorWebView.State.LOADING) {
            markdownEditorWebView.state = MarkdownEditorWebView.State.READY;
            ts.a_2 logger = ts.c_2.a;
            logger.b("Page finished loading, state is now READY.");
            // Page padding, then the script that reports block state and focus back to Android.
            MarkdownEditorWebView.evaluate(markdownEditorWebView,
                    kotlin.text.StringsKt.trimIndent("\n            (function() {\n                const style = document.createElement('style');\n                style.textContent = `\n                    body {\n                        padding-left: 16px !important;\n                        padding-right: 16px !important;\n                    }\n                `;\n                document.head.appendChild(style);\n            })();\n        "));
            // Each click, key, input, selection, focus or blur event restarts a 150 ms timer, and
            // only when the timer fires is one blockStateChanged message posted. Focus and blur
            // also post editorFocusChanged at once, without the debounce. The script retries every
            // 200 ms until window.MDBridge.editor exists, then routes the editor's onUpdate into
            // the same debounce.
            MarkdownEditorWebView.evaluate(markdownEditorWebView,
                    "(function() {\n    let updateTimer = null;\n    \n    function updateBlockState() {\n        if (window.MDBridge) {\n            try {\n                const pos = window.MDBridge.getTextCursorPosition();\n                const styles = window.MDBridge.getActiveStyles();\n                const blockType = pos && pos.block ? pos.block.type : '';\n                const headingLevel = pos && pos.block && pos.block.props ? pos.block.props.level : null;\n                const state = {\n                    blockType: blockType,\n                    headingLevel: headingLevel,\n                    isBold: styles && styles.bold === true,\n                    isItalic: styles && styles.italic === true,\n                    isUnderline: styles && styles.underline === true\n                };\n                window.Android.postMessage(JSON.stringify({\n                    name: 'blockStateChanged',\n                    payload: state\n                }));\n            } catch (e) {\n                console.error('Error updating block state:', e);\n            }\n        }\n    }\n    \n    function debouncedUpdate() {\n        if (updateTimer) {\n            clearTimeout(updateTimer);\n        }\n        updateTimer = setTimeout(updateBlockState, 150);\n    }\n    \n    // \u76d1\u542c\u5404\u79cd\u53ef\u80fd\u89e6\u53d1\u9009\u62e9\u53d8\u5316\u7684\u4e8b\u4ef6\n    const events = ['click', 'keyup', 'keydown', 'input', 'selectionchange', 'focus', 'blur'];\n    events.forEach(function(eventType) {\n        document.addEventListener(eventType, debouncedUpdate, true);\n    });\n    \n    // \u7126\u70b9\u53d8\u5316\u65f6\u901a\u77e5\u5916\u5c42\n    var focusEventName = 'editorFocusChanged';\n    document.addEventListener('focus', function() {\n        window.Android.postMessage(JSON.stringify({ name: focusEventName, payload: true }));\n    }, true);\n    document.addEventListener('blur', function() {\n        window.Android.postMessage(JSON.stringify({ name: focusEventName, payload: false }));\n    }, true);\n    \n    // \u76d1\u542c\u7f16\u8f91\u5668\u5bb9\u5668\u7684\u53d8\u5316\n    const attempt = function() {\n        if (window.MDBridge && window.MDBridge.editor) {\n            // \u5c1d\u8bd5\u4f7f\u7528 BlockNote \u7684 onUpdate \u4e8b\u4ef6\n            try {\n                const editor = window.MDBridge.editor;\n                if (editor.onUpdate) {\n                    editor.onUpdate(function() {\n                        debouncedUpdate();\n                    });\n                }\n            } catch (e) {\n                console.log('onUpdate not available, using DOM events only');\n            }\n            return true;\n        } else {\n            setTimeout(attempt, 200);\n            return false;\n        }\n    };\n    attempt();\n})();");
            // The queued value wins over the current markdown. An empty but non-null pending value
            // still wins, and it leads to the direct-callback branch below.
            String pendingMarkdown = markdownEditorWebView.pendingMarkdown;
            if (pendingMarkdown == null) {
                pendingMarkdown = markdownEditorWebView.markdown;
            }
            kotlin.jvm.functions.Function0 function0 = markdownEditorWebView.pendingMarkdownCallback;
            // Both queued fields are cleared before they are used, so this handler consumes a
            // queued value and callback only once.
            markdownEditorWebView.pendingMarkdown = null;
            markdownEditorWebView.pendingMarkdownCallback = null;
            logger.b("onPageFinished: target markdown length=" + pendingMarkdown.length() + ", has callback=" + (function0 != null));
            // Example: pending is null and markdown is "# Hi", so the length is 4 and
            // setMarkdown("# Hi", callback) receives the callback. When there is nothing to set,
            // the callback is invoked here so a caller waiting on it still gets called.
            if (pendingMarkdown.length() > 0) {
                markdownEditorWebView.setMarkdown(pendingMarkdown, function0);
            } else {
                logger.b("onPageFinished: no markdown to set, calling callback directly");
                if (function0 != null) {
                    function0.invoke();
                }
            }
            // Requests a block state 200 ms after READY, before any user event has fired the
            // injected listeners. The answer comes back as a blockStateChanged message.
            new Handler(Looper.getMainLooper()).postDelayed(new MarkdownDelayedRunnable(markdownEditorWebView, 1), 200L);
        }
    }
}
