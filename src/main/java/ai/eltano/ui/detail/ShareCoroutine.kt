/*
 * Builds a suspend block that reads shareEvent once and acts only on SuccessState or
 * DetailErrorResult; any other state does nothing. On success it copies or shares the URL
 * according to shareType, then hides shareDialog, clears shareType and sets
 * viewModel.uploadStatusFlow to DetailSingleton.INSTANCE. On error it shows the message and does
 * the same resets except hiding the dialog.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import android.content.Context
import android.content.Intent
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * 处理分享事件：复制链接或调起系统分享，完成后重置分享状态。
 */
fun ShareCoroutine(
    clipboardManager: androidx.compose.ui.platform.ClipboardManager,
    viewModel: DetailViewModel,
    context: Context,
    shareEvent: androidx.compose.runtime.MutableState<Any?>,
    shareType: androidx.compose.runtime.MutableState<Any?>,
    cardState: androidx.compose.runtime.MutableState<Any?>,
    shareDialog: androidx.compose.runtime.MutableState<Any?>
): suspend CoroutineScope.() -> Unit = {
    val shareEventFlow = viewModel.uploadStatusFlow
    val event = shareEvent.value as DetailActionState
    if (event is SuccessState) {
        // Success data must be the URL String, or the cast throws.
        val shareUrl = event.data as String
        when (shareType.value as ShareActionType?) {
            // A null type skips both actions but still reaches the resets below.
            null -> {}

            ShareActionType.CopyLink -> {
                clipboardManager.setText(androidx.compose.ui.text.AnnotatedString(shareUrl))
                viewModel.copyContent(shareUrl)
                Toast.makeText(
                    context,
                    context.getString(R.string.common_copied),
                    Toast.LENGTH_SHORT
                ).show()
                ts.c_2.a.b("复制分享链接成功: " + shareUrl)
            }

            ShareActionType.ShareTo -> {
                try {
                    // A null card or title gives an empty subject.
                    val shareText = (cardState.value as DetailUiState).cardItem?.title ?: ""
                    val shareIntent = Intent()
                    shareIntent.action = "android.intent.action.SEND"
                    shareIntent.type = "text/plain"
                    // A non-blank title becomes the subject and heads the text, so title T and URL
                    // U give T, a newline, then U; otherwise the text is the URL alone.
                    if (!shareText.isBlank()) {
                        shareIntent.putExtra("android.intent.extra.SUBJECT", shareText)
                        shareIntent.putExtra("android.intent.extra.TEXT", shareText + "\n" + shareUrl)
                    } else {
                        shareIntent.putExtra("android.intent.extra.TEXT", shareUrl)
                    }
                    val chooser = Intent.createChooser(
                        shareIntent,
                        context.getString(R.string.detail_share)
                    )
                    // Needed so startActivity works when context is not an Activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(chooser)
                    ts.c_2.a.b("分享链接成功: " + shareUrl)
                } catch (e: Exception) {
                    // Any exception, such as no app handling the chooser, becomes the error field
                    // of uiStateFlow, and copy keeps the other fields.
                    ts.c_2.a.d(e, "分享链接失败")
                    val message = context.getString(R.string.detail_share_failed)
                    val uiStateFlow = viewModel.uiStateFlow
                    uiStateFlow.value = uiStateFlow.value.copy(error = message)
                }
            }
        }
        // Reached after every success branch, including a failed share.
        shareDialog.value = false
        shareType.value = null
        shareEventFlow.value = DetailSingleton.INSTANCE
    } else if (event is DetailErrorResult) {
        Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
        shareType.value = null
        shareEventFlow.value = DetailSingleton.INSTANCE
    }
}
