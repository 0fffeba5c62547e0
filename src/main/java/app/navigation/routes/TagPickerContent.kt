package app.navigation.routes

import ai.eltano.R
import ai.eltano.ui.component.titleBar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.cardlist.CardListViewModel
import ui.palette.ListState

/**
 * The "tags" sheet (id 11): edits the tag the route selected ([ListState.selectedTag]): its name,
 * its classification rule, its colour from the palette and the automatic-classification switch.
 * Saving sends the edits; a saved tag refreshes the card list's tag lists and closes the sheet, a
 * failed save shows its message.
 */
@Composable
fun TagPickerContent(
    viewModel: ListState,
    onDismiss: () -> Unit,
    cardListViewModel: CardListViewModel?,
) {
    val context = LocalContext.current
    val tag by viewModel.selectedTag.collectAsState()
    val name by viewModel.nameText.collectAsState()
    val rule by viewModel.ruleText.collectAsState()
    val passModel by viewModel.isPassModel.collectAsState()
    val colorIndex by viewModel.selectedColorIndex.collectAsState()
    val saving by viewModel.isSaving.collectAsState()
    LaunchedEffect(viewModel) {
        viewModel.saveResult.collect { result ->
            result.fold(
                onSuccess = {
                    cardListViewModel?.loadMoreTagListCards(true)
                    onDismiss()
                },
                onFailure = { error ->
                    android.widget.Toast.makeText(
                        context,
                        error.message ?: context.getString(R.string.personalization_error_save_failed),
                        android.widget.Toast.LENGTH_SHORT,
                    ).show()
                },
            )
        }
    }
    Column(Modifier.fillMaxWidth()) {
        titleBar(title = tag?.name.orEmpty(), onClose = onDismiss)
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = name,
                onValueChange = viewModel::updateName,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = rule,
                onValueChange = viewModel::updateRule,
                placeholder = { Text(stringResource(R.string.tag_rule_placeholder)) },
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                viewModel.colors.forEachIndexed { index, hex ->
                    val color = runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.Gray)
                    Box(
                        Modifier
                            .size(28.dp)
                            .background(color, CircleShape)
                            .then(
                                if (index == colorIndex) {
                                    Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
                                } else {
                                    Modifier
                                },
                            )
                            .clickable { viewModel.selectColor(index) },
                    )
                }
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.tag_auto_classify), Modifier.weight(1f))
                Switch(checked = passModel, onCheckedChange = viewModel::setPassModel)
            }
            Button(
                enabled = tag != null && name.isNotBlank() && !saving,
                onClick = { tag?.let { viewModel.saveTag(it) } },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.speaker_save)) }
        }
    }
}
