/*
 * Renders a Row button's label: kind 0 shows the cancel string, and any other kind shows the
 * update-later string.
 */
package app.cardlist

import ai.eltano.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * 按钮内容
 * 取消/稍后更新按钮的文本内容。
 */
class ButtonContent(
    private val kind: Int,
) {
    /**
     * It is a RowScope extension, so it can only be called inside a Row's content.
     */
    @Composable
    fun RowScope.Content() {
        when (kind) {
            0 ->                             Text(text = stringResource(R.string.basic_transcription_cancel))
            else ->                             Text(text = stringResource(R.string.update_later))
        }
    }
}
