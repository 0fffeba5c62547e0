/*
 * Shows a URL in an embedded WebView under a one-line title bar and a progress bar, with a back
 * action that steps through the page's history before leaving the screen. Compose state holds the
 * reported title, the loading flag, the last requested URL, the view and whether it has history.
 * The WebViewClient callbacks write that state, which recomposes the bar. The factory builds and
 * loads the view once, and update reloads it when the url argument changes.
 */
package app.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import ai.eltano.R

/**
 * A web page inside the app (terms, privacy policy, help links): a top bar with back and the
 * page's title ([title] when given, else the title the page reports), a progress line while it
 * loads, and the page. Back steps back in the page's history first, then calls [onBack].
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun showWebPage(url: String, title: String? = null, onBack: () -> Unit) {
    // Empty until the first page finishes; it is shown only when the title argument is null or
    // blank.
    var pageTitle by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(true) }
    // The URL the view was last told to load. update compares it with url so that a recomposition
    // with the same url does not load the page again.
    var loadedUrl by remember { mutableStateOf(url) }
    // Set by the factory. While it is null, goBack falls through to onBack.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // Refreshed only in onPageFinished, so history from a page that is still loading is not
    // counted yet.
    var canGoBack by remember { mutableStateOf(false) }
    val goBack = {
        val view = webView
        if (view != null && view.canGoBack()) view.goBack() else onBack()
    }
    // Enabled only while the page has history. Without history, system back goes to outer
    // handlers, and onBack runs only from the bar's button.
    BackHandler(enabled = canGoBack) { goBack() }
    Column(Modifier.fillMaxSize().background(Color.White).systemBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = goBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
            // The caller's title wins unless it is blank; for example, a title of "" shows
            // pageTitle instead.
            Text(
                text = title?.takeIf { it.isNotBlank() } ?: pageTitle,
                modifier = Modifier.weight(1f).padding(end = 16.dp),
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Box(Modifier.fillMaxWidth()) {
            if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                            // Runs for every navigation inside the view, including history steps,
                            // so the bar reappears each time.
                            loading = true
                        }

                        override fun onPageFinished(view: WebView, url: String?) {
                            loading = false
                            // The view's title may be null; orEmpty keeps the bar text a String.
                            pageTitle = view.title.orEmpty()
                            canGoBack = view.canGoBack()
                        }
                    }
                    loadUrl(url)
                    webView = this
                }
            },
            update = { view ->
                if (view.url == null || loadedUrl != url) {
                    // Example: url goes from A to B, so loadedUrl A differs from B; it becomes B
                    // and B loads once.
                    loadedUrl = url
                    view.loadUrl(url)
                }
            },
        )
    }
}

/** The same page under the name the route contents call it by. */
object WebPageScreen {
    @Composable
    fun showWebPage(url: String, title: String? = null, onBack: () -> Unit) =
        app.webview.showWebPage(url, title, onBack)
}
