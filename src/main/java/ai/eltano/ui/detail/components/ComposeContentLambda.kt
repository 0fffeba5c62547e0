/*
 * Renders one of six composable layouts for the stored string, picked by kind. Kinds 0 to 2 and 4
 * show the string as styled text. Kind 3 decorates a text field's inner content with a
 * placeholder. Any other kind builds a full recovery screen and inserts the string into several
 * resource texts. The receiver is read only by kind 3 and the fallback branch.
 */
package ai.eltano.ui.detail.components

import ai.eltano.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ota.RecoveryStep
import theme.LocalAppColors

// Composable content for several text slots, selected by kind.
class ComposeContentLambda(private val userName: String, val kind: Int) {
  /**
   * Kind 3 needs the receiver to be a composable lambda, and the fallback branch needs it to be
   * PaddingValues; any other type throws ClassCastException, while the remaining kinds ignore it.
   */
  @Composable
  fun ContentFor(receiver: Any?) {
    when (kind) {
      0 -> {
        // Line height is 1.5 times the font size, so 17 sp × 1.5 gives 25.5 sp.
        Text(
          text = userName,
          style = MaterialTheme.typography.k.copy(
            color = LocalAppColors.current.primaryText,
            fontSize = 17.sp,
            lineHeight = 25.5.sp
          )
        )
      }
      1-> {
        Text(text = userName, color = LocalAppColors.current.buttonText, fontWeight = FontWeight.g)
      }
      2-> Text(text = userName, color = Color.c)
      3-> {
        val innerTextField = receiver as @Composable () -> Unit
        // The placeholder is emitted only while the string is empty, but innerTextField is invoked
        // in both cases, so the editable field is always present.
        if (userName.isEmpty()) {
          Text(
            text = stringResource(R.string.guide_name_placehold),
            color = LocalAppColors.current.hintText,
            fontSize = 16.sp
          )
        }
        innerTextField()
      }
      4-> {
        // The text spans the full width and is cut to two lines, with any excess ending in an
        // ellipsis.
        Text(
          text = userName,
          modifier = Modifier.fillMaxWidth(),
          color = Color.b,
          fontSize = 14.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 2
        )
      }
      else-> {
        val innerPadding = receiver as PaddingValues
        // The receiver's padding is applied first, then a further 32 dp on each horizontal side
        // inside it.
        Column(
          modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 32.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Spacer(Modifier.height(48.dp))
          Text(
            text = stringResource(R.string.scribe_ota_recovery_title),
            color = MaterialTheme.colorScheme.q,
            fontWeight = FontWeight.g,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.f
          )
          Spacer(Modifier.height(12.dp))
          Text(
            text = stringResource(R.string.scribe_ota_recovery_subtitle, userName),
            color = MaterialTheme.colorScheme.s,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.j
          )
          Spacer(Modifier.height(40.dp))
          Text(
            text = stringResource(R.string.scribe_ota_recovery_steps_header),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.q,
            fontWeight = FontWeight.f,
            style = MaterialTheme.typography.h
          )
          Spacer(Modifier.height(16.dp))
          // spacedBy puts 12 dp only between consecutive steps, not before the first or after the
          // last.
          Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
          ) {
            RecoveryStep(stringResource(R.string.scribe_ota_recovery_step_1))
            RecoveryStep(stringResource(R.string.scribe_ota_recovery_step_2))
            // Only the subtitle, this third step and the note format the string into their
            // resources; the title, header and first two steps do not.
            RecoveryStep(stringResource(R.string.scribe_ota_recovery_step_3, userName))
          }
          Spacer(Modifier.height(40.dp))
          Text(
            text = stringResource(R.string.scribe_ota_recovery_note, userName),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.s,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.l
          )
        }
      }
    }
  }
}
