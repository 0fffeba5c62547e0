/*
 * Builds the feedback form and the feedback history list in Compose, both reading their state from
 * one FeedbackViewModel. The form keeps the chosen product types, text, picked images and log
 * choice in local remembered state. Its submit button launches submitFeedback in the view model's
 * scope, and an effect keyed on the submit state reacts to the result. The history screen asks for
 * page 1 on entry and requests the next page whenever its last row is composed while pages remain.
 * Both screens share the private header and row helpers.
 */
package app.feedback

import ai.eltano.R
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import theme.LocalAppColors

/**
 * The feedback sheets: the form ("feedback") and the list of what the user sent ("feedback_list"),
 * both on [FeedbackViewModel].
 */
object FeedbackComposables {

    /** At most this many screenshots go with one feedback. */
    const val MAX_IMAGES = 4

    /**
     * Shared top bar of both sheets: the title fills the free width, then the optional action,
     * then a cancel button that calls onDismiss.
     */
    @Composable
    private fun SheetHeader(title: String, onDismiss: () -> Unit, action: (@Composable () -> Unit)? = null) {
        Row(
            Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = LocalAppColors.current.titleText,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The form passes its history button here; the history screen passes no action, so
            // only cancel shows.
            action?.invoke()
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        }
    }

    /**
     * The feedback form: the product types it is about, the text, up to [MAX_IMAGES] screenshots
     * and whether to share the app's logs. It can be sent once a type is chosen and some text is
     * written; a sent feedback closes the sheet through [onDismiss]. [onOpenHistory] shows the
     * list of earlier feedback.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun FeedbackScreen(
        onDismiss: () -> Unit,
        onOpenHistory: () -> Unit,
        viewModel: FeedbackViewModel = hiltViewModel(),
    ) {
        // The context is captured during composition because the toasts are shown later from
        // inside a LaunchedEffect.
        val context = LocalContext.current
        val colors = LocalAppColors.current
        val options by viewModel.productOptions.collectAsState()
        val submitState by viewModel.attachmentState.collectAsState()
        // Holds option ids as strings, toggled by the chips below and sent as the tags list on
        // submit.
        var selected by remember { mutableStateOf(setOf<String>()) }
        var description by remember { mutableStateOf("") }
        var images by remember { mutableStateOf(listOf<Uri>()) }
        // Log sharing starts on, and the toggle below is always enabled.
        var shareLogs by remember { mutableStateOf(true) }
        // Each pick is appended to the images already chosen, duplicates are dropped and the list
        // is cut to MAX_IMAGES, oldest first; with 3 images held and 3 new ones picked, 6 distinct
        // become the first 4.
        val picker = rememberLauncherForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(MAX_IMAGES),
        ) { picked -> images = (images + picked).distinct().take(MAX_IMAGES) }
        // Keyed on Unit, so the product options load once when the form first enters composition.
        LaunchedEffect(Unit) { viewModel.loadProductOptions() }
        // Resolved here because stringResource is composable and cannot be called inside the
        // effect's coroutine.
        val sentText = stringResource(R.string.feedback_sent)
        // Reruns on every change of the submit state. Success toasts, resets the state, then
        // closes the sheet; an Error toasts its message and leaves the form open; any other state
        // does nothing.
        LaunchedEffect(submitState) {
            when (val state = submitState) {
                is FeedbackState.Success -> {
                    Toast.makeText(context, sentText, Toast.LENGTH_SHORT).show()
                    // Clears Success before closing, so the effect does not keep seeing a finished
                    // submit.
                    viewModel.resetSubmitState()
                    onDismiss()
                }
                is Error -> Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
        // None marks a request under way, so this drives both the spinner and the disabled button.
        val sending = submitState === FeedbackState.None
        // Sending needs at least one type and non-blank text, and no request in flight; one chip
        // chosen with only spaces typed keeps the button off.
        val canSubmit = !sending && selected.isNotEmpty() && description.isNotBlank()
        Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            SheetHeader(stringResource(R.string.feedback_title), onDismiss) {
                TextButton(onClick = onOpenHistory) { Text(stringResource(R.string.feedback_history_title)) }
            }
            Text(
                stringResource(R.string.feedback_type_label),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                color = colors.textSecondary,
                fontSize = 14.sp,
            )
            // One chip per product option, wrapped onto as many lines as the width needs.
            FlowRow(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                for (option in options) {
                    // The chip's key is the option id as text, so the same id always maps to one
                    // entry in the selected set.
                    val key = option.optionId.toString()
                    val isOn = key in selected
                    Text(
                        option.label,
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (isOn) colors.accent else colors.fieldBackground)
                            .clickable { selected = if (isOn) selected - key else selected + key }
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        color = if (isOn) colors.onAccent else colors.textPrimary,
                        fontSize = 14.sp,
                    )
                }
            }
            // Text area of at least 120 dp whose placeholder sits under the field in the same box.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .heightIn(min = 120.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.fieldBackground)
                    .padding(12.dp),
            ) {
                // The hint shows only while the text is empty; typing spaces hides it even though
                // blank text still blocks sending.
                if (description.isEmpty()) {
                    Text(stringResource(R.string.feedback_content_hint), color = colors.textHint, fontSize = 15.sp)
                }
                BasicTextField(
                    value = description,
                    onValueChange = { description = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = colors.textPrimary, fontSize = 15.sp),
                )
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    // The label switches from the add prompt to the count of picked images once
                    // any are chosen.
                    AddItemButton(
                        if (images.isEmpty()) stringResource(R.string.feedback_add_images)
                        else stringResource(R.string.feedback_images_count, images.size),
                    ) {
                        // At the limit a tap does nothing, since the picker could only add images
                        // that the cap would drop.
                        if (images.size < MAX_IMAGES) {
                            picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        }
                    }
                }
                // Clears every picked image at once; single images cannot be removed.
                if (images.isNotEmpty()) {
                    TextButton(onClick = { images = emptyList() }) { Text(stringResource(R.string.cancel)) }
                }
            }
            ShareLogsToggle(shareLogs, true) { shareLogs = it }
            // Copies the current form values before launching, so the coroutine sends what was
            // shown at the tap.
            Button(
                onClick = {
                    val uris = images
                    val tags = selected.toList()
                    val text = description.takeUnless { it.isBlank() }
                    val logs = shareLogs
                    viewModel.viewModelScope.launch { viewModel.submitFeedback(uris, logs, tags, text) }
                },
                enabled = canSubmit,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = colors.onAccent),
            ) {
                // While sending, the spinner replaces the label; the button is disabled at the
                // same time because canSubmit is false.
                if (sending) {
                    CircularProgressIndicator(color = colors.onAccent, strokeWidth = 2.dp, modifier = Modifier.height(20.dp))
                } else {
                    Text(stringResource(R.string.feedback_submit))
                }
            }
        }
    }

    /**
     * The bordered "add" field of the feedback form ([label]: add images, or how many are picked);
     * a tap runs [onClick] (the image picker).
     */
    @JvmStatic
    @Composable
    fun AddItemButton(label: String, onClick: () -> Unit) {
        // A full-width text with an 8 dp rounded border that is itself the click target, not a
        // Material button.
        val colors = LocalAppColors.current
        Text(
            label,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, colors.divider, RoundedCornerShape(8.dp))
                .clickable(onClick = onClick)
                .padding(12.dp),
            color = colors.textPrimary,
            fontSize = 14.sp,
        )
    }

    /**
     * The "share the app's logs" row of the feedback form: a label and a switch ([checked], usable when
     * [enabled]); [onCheckedChange] gets the new value.
     */
    @JvmStatic
    @Composable
    fun ShareLogsToggle(checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
        val colors = LocalAppColors.current
        // The label takes the spare width so the switch stays at the row's end.
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.feedback_share_logs), modifier = Modifier.weight(1f), color = colors.textPrimary, fontSize = 14.sp)
            Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        }
    }

    /**
     * The user's earlier feedback, newest first as the server lists it; scrolling to the end loads
     * the next page.
     */
    @Composable
    fun FeedbackHistoryScreen(
        onDismiss: () -> Unit,
        viewModel: FeedbackViewModel = hiltViewModel(),
    ) {
        val colors = LocalAppColors.current
        val items by viewModel.itemsState.collectAsState()
        val history by viewModel.historyState.collectAsState()
        val loading by viewModel.loadingState.collectAsState()
        val page by viewModel.pageState.collectAsState()
        // Runs once on entry and asks for the first page; later pages come from the last-row
        // trigger below.
        LaunchedEffect(Unit) { viewModel.loadHistory(false, 1) }
        Column(Modifier.fillMaxSize()) {
            SheetHeader(stringResource(R.string.feedback_history_title), onDismiss)
            // The page count comes from a successful history result holding a
            // FeedbackListResponse; until one arrives it is 1, so no further page is requested.
            val lastPage = ((history as? FeedbackState.Success)?.data as? ai.eltano.server.model.response.FeedbackListResponse)
                ?.pagination?.totalPages ?: 1
            // Only one notice shows, checked in order: an error text, then the empty-history text,
            // then a spinner while the first page loads with no rows yet.
            when {
                history is Error -> Text(
                    (history as Error).message,
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
                items.isEmpty() && history is FeedbackState.Success -> Text(
                    stringResource(R.string.feedback_history_empty),
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
                items.isEmpty() && loading -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = colors.accent)
                }
            }
            // The list is composed below the notices in every state and is simply empty when there
            // are no items.
            LazyColumn(Modifier.fillMaxSize()) {
                itemsIndexed(items) { index, item ->
                    if (index == items.lastIndex && page < lastPage) {
                        // Keyed on page, so each page value triggers one request, and the next one
                        // follows only after the view model advances page.
                        LaunchedEffect(page) { viewModel.loadHistory(true, page + 1) }
                    }
                    HistoryRow(item)
                }
            }
        }
    }

    /** A history row that runs [onClick] when tapped (the Java row lambda CalendarItemLambda's list kind). */
    @JvmStatic
    @Composable
    fun FeedbackItemRow(item: FeedbackHistoryItem, onClick: () -> Unit) {
        // The whole row, divider included, becomes the tap target.
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) { HistoryRow(item) }
    }

    /**
     * One history entry: title up to three lines, then its time and, when it has thumbnails, their
     * count.
     */
    @Composable
    private fun HistoryRow(item: FeedbackHistoryItem) {
        val colors = LocalAppColors.current
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp)) {
            Text(item.title, color = colors.textPrimary, fontSize = 15.sp, maxLines = 3)
            Spacer(Modifier.height(4.dp))
            Row {
                Text(item.timeText, color = colors.textSecondary, fontSize = 12.sp)
                if (item.thumbnailUrls.isNotEmpty()) {
                    // Shows only the number of attached images, not the images themselves.
                    Text("  ·  " + item.thumbnailUrls.size, color = colors.textSecondary, fontSize = 12.sp)
                }
            }
        }
        // A thin translucent hairline below each entry, inset from the start edge to line up with
        // the text.
        Box(Modifier.fillMaxWidth().padding(start = 20.dp).height(0.5.dp).background(Color(0x1F000000)))
    }
}
