/*
 * Runs one of several UI actions, chosen by kind, through a single no-argument callback. Each kind
 * reuses the six untyped slots and casts them back to its own types. Kind 0 formats a date, passes
 * it with a text and two numbers to a confirm callback, then dismisses. Kind 1 hides a view,
 * records the card id in the "main" back-stack entry, clears focus and navigates. Kinds above 2
 * open an image viewer or hand the attachment to a callback. The secondary constructors must place
 * each argument in the slot its branch reads.
 */
package ai.eltano.ui.component

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.request.AttachmentInfo
import ai.eltano.ui.detail.DetailUiState
import ai.eltano.ui.detail.card
import ai.eltano.ui.detail.setVisible
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import androidx.compose.ui.focus.FocusManager as v2_2
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Click and update actions; [kind] selects which one runs. */
internal class CardActionTask(
    private val item: Any?,
    private val source: Any?,
    private val dateState: Any?,
    private val textState: Any?,
    private val countState: Any?,
    private val listState: Any?,
    private val kind: Int,
) : () -> Unit {

    /**
     * Builds kind 1 and drops the column scope. It stores visibleState in dateState, uiState in
     * textState, navController in countState and isEditing in listState, which is where the kind 1
     * branch reads them.
     */
    constructor(
        card: CardItem?,
        @Suppress("UNUSED_PARAMETER") ignored: androidx.compose.foundation.layout.ColumnScope?,
        sheetState: v2_2,
        navController: NavController,
        visibleState: androidx.compose.runtime.MutableState<Boolean>,
        uiState: androidx.compose.runtime.MutableState<DetailUiState>,
        isEditing: androidx.compose.runtime.State<Boolean>,
    ) : this(card, sheetState, visibleState, uiState, navController, isEditing, 1)

    /**
     * Builds kind 3, which runs the else branch. It stores imageUrls in dateState, selectedIndex
     * in textState, viewerVisible in countState and onOpen in listState.
     */
    constructor(
        attachment: AttachmentInfo,
        attachments: List<AttachmentInfo>,
        onOpen: (AttachmentInfo) -> Unit,
        imageUrls: androidx.compose.runtime.MutableState<List<String?>>,
        selectedIndex: androidx.compose.runtime.MutableState<Int>,
        viewerVisible: androidx.compose.runtime.MutableState<Boolean>,
    ) : this(attachment, attachments, imageUrls, selectedIndex, viewerVisible, onOpen, 3)

    /**
     * A kind paired with slots of other types fails here with ClassCastException, not at
     * construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val onConfirm = item as (String, String, Int, Int) -> Any?
                val onDismiss = source as () -> Any?
                val selectedDate = dateState as androidx.compose.runtime.MutableState<LocalDate>
                val selectedText = textState as androidx.compose.runtime.MutableState<String>
                val firstNumber = countState as androidx.compose.runtime.MutableState<Int>
                val secondNumber = listState as androidx.compose.runtime.MutableState<Int>
                // ISO_LOCAL_DATE writes year, month and day joined by hyphens, so the callback
                // gets text rather than the LocalDate.
                val date = selectedDate.value.format(DateTimeFormatter.ISO_LOCAL_DATE)
                onConfirm(date, selectedText.value, firstNumber.value, secondNumber.value)
                // Dismissal runs only after onConfirm returns, so it is skipped if onConfirm
                // throws.
                onDismiss()
            }

            1 -> {
                val card = item as CardItem?
                val sheetState = source as v2_2
                val navController = countState as NavController
                val visibleState = dateState as androidx.compose.runtime.MutableState<Boolean>
                val uiState = textState as androidx.compose.runtime.MutableState<DetailUiState>
                val isEditing = listState as androidx.compose.runtime.State<Boolean>
                setVisible(visibleState, false)
                // The id of the card in the current UI state wins, and the constructor's card is
                // only a fallback. When both are null, no key is stored.
                val cardId = uiState.value.card?.id ?: card?.id
                // A failed lookup of the "main" entry is ignored.
                val mainEntry = runCatching { navController.getBackStackEntry("main") }.getOrNull()
                val savedState = mainEntry?.savedStateHandle
                // Navigation below still happens when the entry or id is missing; only the saved
                // key is skipped.
                if (savedState != null && cardId != null) {
                    savedState["regenerate_summary_card_id"] = cardId
                }
                sheetState.clearFocus()
                // isEditing is read at click time. True opens the edit route, and false opens
                // "summary_preference_setup/structure".
                if (isEditing.value) {
                    navController.navigate("summary_preference_edit")
                } else {
                    navController.navigate("summary_preference_setup/".plus("structure"))
                }
            }

            // Kind 2 is runtime-saveable's rememberSaveable holder update (a library internal, merged in by R8): the
            // served library runs its own, and nothing here builds this kind.
            2 -> throw UnsupportedOperationException("CardActionTask kind 2 is a library body")

            else -> {
                val attachment = item as AttachmentInfo
                val attachments = source as List<AttachmentInfo>
                val onOpen = listState as (AttachmentInfo) -> Any?
                val imageUrls = dateState as androidx.compose.runtime.MutableState<List<String?>>
                val selectedIndex = textState as androidx.compose.runtime.MutableState<Int>
                val viewerVisible = countState as androidx.compose.runtime.MutableState<Boolean>
                // Only a type exactly equal to "image" opens the viewer; every other type goes to
                // onOpen.
                if (attachment.type == "image") {
                    val urls = attachments.filter { it.type == "image" }.map { it.url }
                    imageUrls.value = urls
                    // For attachments [file, image A, image B] with B clicked, urls is [A, B] and
                    // index is 1. indexOf returns the first match, so duplicate URLs start at the
                    // earlier one. A missing URL falls back to 0.
                    val index = urls.indexOf(attachment.url)
                    selectedIndex.value = if (index < 0) 0 else index
                    // The flag is set last, after the list and index it shows are in place.
                    viewerVisible.value = true
                } else {
                    onOpen(attachment)
                }
            }
        }
    }
}
