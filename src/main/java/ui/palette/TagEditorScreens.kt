@file:JvmName("TagEditorScreens")

package ui.palette

import ai.eltano.R
import ai.eltano.ui.component.titleBar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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

/**
 * The tag editor of the tag list ([ListState] holds the tag being edited): name, classification
 * rule, colour from the palette and the automatic-classification switch. A saved tag runs
 * [onReload] (the card lists refresh) and closes the editor; a failed save shows its message.
 * [contentPadding] is the padding of the screen that hosts the editor (null: none).
 */
@Composable
fun editorScreen(
    listState: ListState,
    onDismiss: () -> Unit,
    onReload: () -> Unit,
    contentPadding: PaddingValues?,
) {
    val context = LocalContext.current
    val tag by listState.selectedTag.collectAsState()
    val name by listState.nameText.collectAsState()
    val rule by listState.ruleText.collectAsState()
    val passModel by listState.isPassModel.collectAsState()
    val colorIndex by listState.selectedColorIndex.collectAsState()
    val saving by listState.isSaving.collectAsState()
    LaunchedEffect(listState) {
        listState.saveResult.collect { result ->
            result.fold(
                onSuccess = {
                    onReload()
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
    Column(Modifier.fillMaxWidth().padding(contentPadding ?: PaddingValues(0.dp))) {
        titleBar(title = tag?.name.orEmpty(), onClose = onDismiss)
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = name,
                onValueChange = listState::updateName,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = rule,
                onValueChange = listState::updateRule,
                placeholder = { Text(stringResource(R.string.tag_rule_placeholder)) },
                modifier = Modifier.fillMaxWidth(),
            )
            tagListSection(listState.colors, colorIndex, listState::selectColor)
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.tag_auto_classify), Modifier.weight(1f))
                Switch(checked = passModel, onCheckedChange = listState::setPassModel)
            }
            Button(
                enabled = tag != null && name.isNotBlank() && !saving,
                onClick = { tag?.let { listState.saveTag(it) } },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.speaker_save)) }
        }
    }
}

/** The editor's colour section: the palette row ([tagList]) taking the full width. */
@Composable
fun tagListSection(items: List<*>, index: Int, onSelect: (Int) -> Unit) {
    Box(Modifier.fillMaxWidth()) {
        tagList(items, index, onSelect)
    }
}

/**
 * The palette row: one dot per colour of [items] (hex strings, [ColorPalette.colors]); the dot at
 * [index] is ringed, a tap hands its position to [onSelect].
 */
@Composable
fun tagList(items: List<*>, index: Int, onSelect: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEachIndexed { position, hex ->
            TagEditorScreens(
                tagColor = hex as String,
                modifier = Modifier
                    .size(28.dp)
                    .then(
                        if (position == index) {
                            Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
                        } else {
                            Modifier
                        },
                    )
                    .clickable { onSelect(position) },
            )
        }
    }
}

/** A tag's colour dot ([tagColor] is the tag's hex colour; one that does not parse shows grey). */
@Composable
fun TagEditorScreens(tagColor: String, modifier: Modifier) {
    val color = runCatching { Color(android.graphics.Color.parseColor(tagColor)) }.getOrDefault(Color.Gray)
    Box(modifier.background(color, CircleShape))
}
