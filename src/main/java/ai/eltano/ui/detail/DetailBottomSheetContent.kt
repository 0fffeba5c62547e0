/*
 * Renders the body of a confirmation sheet in one of two layouts and wires its buttons to two
 * callbacks supplied by the caller. The caller builds an instance with both callbacks and a
 * variant number, then calls it as a composable; invoke picks the layout from the stored variant.
 * Button labels and the close icon come from shared composable content in DetailSheetContents,
 * while titles and body text come from string resources. In variant 0, firstAction confirms and
 * secondAction cancels; in every other variant the roles are swapped, so secondAction confirms and
 * firstAction both cancels and closes.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the confirmation bottom sheets: variant 0 asks to re-transcribe, any other variant asks to transcribe.
class DetailBottomSheetContent(
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val variant: Int
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only 0 selects the compact re-transcribe layout; every other integer, negatives
        // included, takes the else branch.
        when (variant) {
            0 -> {
                // 24dp side padding and 32dp bottom padding frame the title, the body and both
                // full-width buttons.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 32.dp)
                ) {
                    // The bold title has 8dp of space below it, so it sits close to the body text.
                    Text(
                        text = stringResource(R.string.retranscribe_confirm_title),
                        modifier = Modifier.padding(bottom = 8.dp),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The gray body text has 24dp of space below it, which separates the text from
                    // the button pair.
                    Text(
                        text = stringResource(R.string.retranscribe_confirm_body),
                        modifier = Modifier.padding(bottom = 24.dp),
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // This black primary button runs firstAction, which is the confirm action in
                    // this variant.
                    Button(
                        onClick = firstAction,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
                        content = DetailSheetContents.retranscribeConfirmContent
                    )
                    // The 8dp gap keeps the two full-width buttons apart.
                    Spacer(modifier = Modifier.height(8.dp))
                    // This light-gray flat button has elevation 0 and runs secondAction, the
                    // cancel action in this variant.
                    Button(
                        onClick = secondAction,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF5F5F5)),
                        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                        content = DetailSheetContents.retranscribeCancelContent
                    )
                }
            }
            else -> {
                // A Box lets the close icon overlay the top-right corner while the column below
                // fills the width.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The close icon calls firstAction, the same callback as the cancel button at
                    // the bottom, so closing the sheet and cancelling behave the same.
                    IconButton(
                        onClick = firstAction,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 15.dp, end = 15.dp)
                            .size(30.dp),
                        content = DetailSheetContents.closeIconContent
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                            .padding(bottom = 32.dp)
                    ) {
                        // The 65dp top padding clears the 30dp icon, which starts 15dp from the
                        // top and ends at 15 + 30 = 45dp, leaving a 20dp gap.
                        Text(
                            text = stringResource(R.string.transcribe_confirm_title),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 65.dp),
                            color = Color.Black,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = stringResource(R.string.transcribe_confirm_body),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 15.dp),
                            color = Color.Black,
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center
                        )
                        // An 80dp spacer sets the two 56dp-tall buttons well below the centered
                        // text.
                        Spacer(modifier = Modifier.height(80.dp))
                        // The confirm button runs secondAction here, the reverse of the mapping in
                        // variant 0.
                        Button(
                            onClick = secondAction,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
                            content = DetailSheetContents.transcribeConfirmContent
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // The cancel button reuses firstAction, the same callback as the close
                        // icon.
                        Button(
                            onClick = firstAction,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF5F5F5)),
                            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                            content = DetailSheetContents.transcribeCancelContent
                        )
                    }
                }
            }
        }
    }
}
