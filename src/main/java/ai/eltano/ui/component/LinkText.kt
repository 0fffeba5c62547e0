package ai.eltano.ui.component

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

/**
 * [text] with every occurrence of each key of [links] made clickable; a click calls [onLinkClick]
 * with the key (the shown words) and its URL. The links are underlined in the text's own colour.
 */
@Composable
fun LinkText(
    text: String,
    links: Map<String, String>,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    onLinkClick: (String, String) -> Unit,
) {
    val annotated: AnnotatedString = buildAnnotatedString {
        append(text)
        for ((label, url) in links) {
            if (label.isEmpty()) continue
            var start = text.indexOf(label)
            while (start >= 0) {
                val end = start + label.length
                addLink(
                    LinkAnnotation.Clickable(tag = url) { onLinkClick(label, url) },
                    start,
                    end,
                )
                addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                start = text.indexOf(label, end)
            }
        }
    }
    BasicText(text = annotated, modifier = modifier, style = style)
}
