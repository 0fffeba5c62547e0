/*
 * Renders the account screen: a header with a back button and title, a form showing the editable
 * name and read-only e-mail from the view model's state, a delete button, and a confirmation
 * dialog. accountScreen gets an AccountViewModel from the current ViewModelStoreOwner and collects
 * its state. It keeps its lambdas, flags and sheet state in the composer's remembered slots, so
 * they survive recomposition. Back presses, the header's back button and the sheet starting to
 * hide all go through handleConfirm, which compares the typed name with the name captured on first
 * composition. The delete button and the dialog check a recording flag on the view model before
 * opening the dialog or logging out.
 */
@file:JvmName("AccountScreenKt")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)

package account

import ai.eltano.R
import android.widget.Toast
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import composejoin.ComposableCall
import kotlinx.coroutines.flow.first
import account.AccountFocus as ComponentComposables
import ai.eltano.ui.detail.components.SequentialAction
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.b_2
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.z3_2
import d5.ComposeEffectHelpers
import d5.ComposeHelper
import d5.ComposeRuntime
import androidx.compose.runtime.MutableState
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import app.obvilia.SettingsComposables
import app.obvilia.SettingsIcons
import f4.CornerShapes
import androidx.lifecycle.viewmodel.CreationExtras
import app.bluetooth.ComposeInlines
import h9.LocalViewModelStoreOwnerHolder
import ii.StringResources
import ks.LayoutHelpers
import ks.ViewModelResolver
import l5.ComposableLambda
import l5.ComposableLambdas
import androidx.compose.material3.SheetState
import app.eltano.coroutines.BackgroundModifiers
import q2.BackPressHandler
import q6.NodeSetters
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import w5.FocusModifiers
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import x3.BoxPolicies
import x3.BoxScopeInstance
import x3.ColumnPolicies
import x3.HorizontalAlignElement
import x3.LayoutModifiers
import x3.WeightElement
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import ui.sheet.state.ButtonCompose
import ui.sheet.state.ButtonStyles
import ui.sheet.state.TextComposables
import ui.sheet.state.TextFields

const val DEFAULT_INDEX = 0

const val DEFAULT_OFFSET = 0

/**
 * Created once and shared by every composition; the header's icon button draws this as its
 * content.
 */
@JvmField
val backIconContent = ComposableLambda(SettingsComposables(16), false, 1413321330)

/**
 * Drawn inside the delete button.
 */
@JvmField
val deleteButtonContent = ComposableLambda(SettingsIcons(7), false, -1595845776)

/**
 * Content of the dialog's confirm button, drawn inside its TextButton row.
 */
@JvmField
val secondaryContent = ComposableLambda(SettingsIcons(8), false, 1471024854)

/**
 * Content of the dialog's dismiss button.
 */
@JvmField
val tertiaryContent = ComposableLambda(SettingsIcons(9), false, 1540672728)

/**
 * Title and text slots of the delete confirmation dialog.
 */
@JvmField
val dialogTitleContent = ComposableLambda(SettingsComposables(17), false, -1840212899)

@JvmField
val dialogTextContent = ComposableLambda(SettingsComposables(18), false, -1805388962)

/**
 * Builds the whole screen in one restartable group. The body reads and writes remembered slots
 * strictly in call order, so the remember blocks must not be reordered or made conditional;
 * otherwise a later composition would read another block's value. When the body runs, isDeleting
 * and onConfirmLogout are replaced by true and the remembered empty lambda, and those are what the
 * restart scope passes on.
 */
@Suppress("UNCHECKED_CAST")
fun accountScreen(
    onBack: Callback,
    isDeleting: Boolean,
    onConfirmLogout: Callback?,
    onConfirmDelete: Callback,
    composer: Composer,
    changed: Int,
) {
    // Kept in a local because the restart lambda captures whatever value it holds when the body
    // ends.
    var deleting = isDeleting
    composer.startRestartGroup(-1694124852)
    // Only onBack and onConfirmDelete are compared with the previous composition; the bits between
    // them are ORed in as a constant.
    val dirty = changed or (if (composer.changedInstance(onBack)) 4 else 2) or 0x1b0 or
        (if (composer.changedInstance(onConfirmDelete)) 2048 else 1024)
    // Assigned in both branches so that the restart lambda always has a value to pass.
    val logoutAction: Callback?
    if (composer.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
        // The first remembered slot holds an empty lambda, created on the first composition only;
        // it stands in for both logout callbacks below.
        var remembered1 = composer.rememberedValue()
        val empty: Any = Composer.Empty
        if (remembered1 === empty) {
            remembered1 = {} // onConfirmLogout's default: nothing more after a logout
            composer.updateRememberedValue(remembered1)
        }
        val defaultLogout = remembered1 as Callback
        // The screen has to be hosted where LocalViewModelStoreOwner is provided; otherwise
        // composition fails here.
        val storeOwner = LocalViewModelStoreOwnerHolder.current(composer)
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val scope = j4_2.u(storeOwner, composer)
        // Uses the owner's default creation extras when it has a default factory, and empty extras
        // otherwise.
        val extras = if (storeOwner is HasDefaultViewModelProviderFactory) {
            storeOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // The resolved value is cast to AccountViewModel; any other type throws
        // ClassCastException.
        val viewModel = ViewModelResolver.resolve(
            AccountViewModel::class, storeOwner, null, scope, extras, composer,
        ) as AccountViewModel
        // Every read of uiState.value below subscribes this group to state changes.
        val uiState = ComposeRuntime.collectAsState(viewModel.state, composer)
        var remembered2 = composer.rememberedValue()
        if (remembered2 === empty) {
            // Created once; both lambdas return 0f.
            remembered2 = SheetState(false, { 0f }, { 0f })
            composer.updateRememberedValue(remembered2)
        }
        val sheetState = remembered2 as SheetState
        var remembered3 = composer.rememberedValue()
        if (remembered3 === empty) {
            // Captured only on the first composition, so later typing does not change it. For
            // example, if the name was "Ann" at first and the user types "Anna", handleConfirm
            // compares "Anna" against "Ann".
            remembered3 = (uiState.value as AccountState).typedConfirm
            composer.updateRememberedValue(remembered3)
        }
        val initialName = remembered3 as String
        var remembered4 = composer.rememberedValue()
        if (remembered4 === empty) {
            remembered4 = ComposeRuntime.mutableStateOf(false)
            composer.updateRememberedValue(remembered4)
        }
        val showDeleteDialog = remembered4 as MutableState<Boolean>
        val context = composer.consume(LocalContext) as Context
        var remembered5 = composer.rememberedValue()
        if (remembered5 === empty) {
            remembered5 = ComposeRuntime.mutableStateOf(false)
            composer.updateRememberedValue(remembered5)
        }
        val focusedState = remembered5 as MutableState<Boolean>
        // Receives the current focus flag and whether the screen is not loading.
        ComponentComposables.syncFocus(
            focusedState.value as Boolean, !(uiState.value as AccountState).isLoading, null, composer, 0, 4,
        )
        // The show-sheet effect has the constant key true, so it launches once when this group
        // enters composition. The stored lambda is rebuilt only when the sheetState instance
        // changes.
        val sheetChanged = composer.changedInstance(sheetState)
        var remembered6 = composer.rememberedValue()
        if (sheetChanged || remembered6 === empty) {
            remembered6 = effect { sheetState.show() }
            composer.updateRememberedValue(remembered6)
        }
        ComposeEffectHelpers.launchedEffect(composer, true, remembered6 as Function2<Any?, Any?, Any?>)
        // Both values are read here so they can serve as effect keys, which relaunches the effect
        // whenever either one changes.
        val currentSheetValue = sheetState.currentValue
        val targetSheetValue = sheetState.targetValue
        val syncChanged = composer.changedInstance(sheetState) or composer.changed(uiState) or
            composer.changedInstance(viewModel)
        var remembered7 = composer.rememberedValue()
        if (syncChanged || remembered7 === empty) {
            // Runs handleConfirm only while the sheet is moving to Hidden but has not reached it
            // yet.
            remembered7 = effect { if (sheetState.targetValue == SheetValue.Hidden && sheetState.currentValue != SheetValue.Hidden) handleConfirm(initialName, viewModel, defaultLogout, defaultLogout, uiState) }
            composer.updateRememberedValue(remembered7)
        }
        ComposeEffectHelpers.launchedEffectWithKeys(
            currentSheetValue, targetSheetValue, remembered7 as Function2<Any?, Any?, Any?>, composer,
        )
        // deleteBits is 2048 when onConfirmDelete was reported changed above, so the back action
        // is rebuilt with the new callback.
        val confirmChanged = composer.changed(uiState) or composer.changedInstance(viewModel)
        val deleteBits = dirty and 0x1c00
        val backChanged = confirmChanged or (deleteBits == 2048)
        var remembered8 = composer.rememberedValue()
        if (backChanged || remembered8 === empty) {
            val action: Callback = { handleConfirm(initialName, viewModel, onConfirmDelete, defaultLogout, uiState) }
            composer.updateRememberedValue(action)
            remembered8 = action
        }
        // Registers the system back action.
        BackPressHandler.handle(false, remembered8 as Callback, composer, 0, 1)

        // Screen column
        val fillSize: Modifier = Modifier.fillMaxSize()
        val background = Color(4294506744L).value.toLong()
        val rectangle = RectangleShape
        // The background is applied first, and the insets modifiers are wrapped around it.
        val columnModifier = LayoutModifiers.applyInsets(
            LayoutModifiers.applySystemInsets(BackgroundModifiers.background(fillSize, background, rectangle)),
        )
        val columnAlignment = Alignment.Start
        val top = Arrangement.Top
        val columnPolicy = ColumnPolicies.columnMeasurePolicy(top, columnAlignment, composer, 48)
        val columnKeyHash = composer.compoundKeyHash.hashCode()
        val columnLocalMap = composer.currentCompositionLocalMap
        val columnMaterialized = composer.materialize(columnModifier)
        val factory = NodeSetters.constructor
        // Opens the screen column node. It reuses the existing node when recomposing and creates
        // one only while inserting. The setters that follow must run before any child is emitted.
        // This node is closed by the second endNode at the end of the form.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = NodeSetters.setMeasurePolicy
        ComposeRuntime.setNodeValue(composer, columnPolicy, setMeasurePolicy)
        val setLocalMap = NodeSetters.setLocalMap
        ComposeRuntime.setNodeValue(composer, columnLocalMap, setLocalMap)
        val setKeyHash = NodeSetters.setCompositeKeyHash
        ComposeRuntime.setIfChanged(composer, columnKeyHash, setKeyHash)
        val attachHook = NodeSetters.attachHook
        ComposeRuntime.runInit(composer, attachHook)
        val setModifier = NodeSetters.setModifier
        ComposeRuntime.setNodeValue(composer, columnMaterialized, setModifier)

        // Header box with back button and title
        val horizontalPadding = 16f
        // Header box: full width with 16 of padding.
        val modifierCompanion = Modifier
        val headerModifier = LayoutHelpers.paddedFillWidth(
            modifierCompanion, horizontalPadding, composer, modifierCompanion, 1.0f,
        )
        val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignment.TopStart, false)
        val boxKeyHash = composer.compoundKeyHash.hashCode()
        val boxLocalMap = composer.currentCompositionLocalMap
        val boxMaterialized = composer.materialize(headerModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        ComposeRuntime.setNodeValue(composer, boxPolicy, setMeasurePolicy)
        ComposeRuntime.setNodeValue(composer, boxLocalMap, setLocalMap)
        // Sets the key hash and runs the attach hook, like the two separate calls made for the
        // column.
        ComposeInlines.setKeyHash(boxKeyHash, composer, setKeyHash, composer, attachHook)
        ComposeRuntime.setNodeValue(composer, boxMaterialized, setModifier)
        // This is a separate slot from the back-press action, built from the same inputs, so each
        // caller keeps its own remembered lambda.
        val backClickChanged = composer.changed(uiState) or composer.changedInstance(viewModel) or (deleteBits == 2048)
        var remembered9 = composer.rememberedValue()
        // From here on, the restart scope receives the remembered empty lambda instead of the
        // caller's onConfirmLogout.
        logoutAction = defaultLogout
        if (backClickChanged || remembered9 === empty) {
            val action: Callback = { handleConfirm(initialName, viewModel, onConfirmDelete, defaultLogout, uiState) }
            composer.updateRememberedValue(action)
            remembered9 = action
        }
        val onBackClick = remembered9 as Callback
        val iconAlignment = Alignment.CenterStart
        val boxScope = BoxScopeInstance.INSTANCE
        // The icon button is pinned to the box's center-start; the title below is centered in the
        // same box, so the two can overlap on narrow widths.
        ButtonCompose.iconButton(
            onBackClick, boxScope.align(modifierCompanion, iconAlignment), false, null, null, backIconContent,
            composer, 1572864, 60,
        )
        val title = StringResources.get(R.string.account, composer)
        val titleSize = z3_2.w(22)
        TextComposables.text(
            title, boxScope.align(modifierCompanion, Alignment.Center), 0L, titleSize, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262124,
        )
        // Closes the header box only; the screen column stays open.
        composer.endNode()

        // Form column with name and e-mail fields
        val formModifier = LayoutModifiers.paddingDefaults(
            BackgroundModifiers.background(fillSize, Color(4294506744L).value.toLong(), rectangle),
            horizontalPadding, 0.0f, 2,
        )
        val formPolicy = ColumnPolicies.columnMeasurePolicy(top, columnAlignment, composer, 48)
        val formKeyHash = composer.compoundKeyHash.hashCode()
        val formLocalMap = composer.currentCompositionLocalMap
        val formMaterialized = composer.materialize(formModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        ComposeRuntime.setNodeValue(composer, formPolicy, setMeasurePolicy)
        ComposeRuntime.setNodeValue(composer, formLocalMap, setLocalMap)
        ComposeInlines.setKeyHash(formKeyHash, composer, setKeyHash, composer, attachHook)
        ComposeRuntime.setNodeValue(composer, formMaterialized, setModifier)
        // Returns the name label string, which is then drawn in gray and aligned to the start.
        val nameLabel = ComposeInlines.spacedLabel(modifierCompanion, horizontalPadding, composer, R.string.name, composer)
        val labelColor = Color.Gray.value.toLong()
        val nameLabelSize = z3_2.w(14)
        val labelAlignment = Alignment.Start
        TextComposables.text(
            nameLabel, HorizontalAlignElement(labelAlignment), labelColor, nameLabelSize, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, null, composer, 24960, 0, 262120,
        )
        val name = (uiState.value as AccountState).typedConfirm
        // The name field is disabled while the state reports loading.
        val nameEnabled = !(uiState.value as AccountState).isLoading
        val fullWidth = modifierCompanion.fillMaxWidth(1.0f)
        val fieldSpacing = 8f
        val nameFieldPadding = LayoutModifiers.paddingDefaults(fullWidth, 0.0f, fieldSpacing, 1)
        var remembered10 = composer.rememberedValue()
        if (remembered10 === empty) {
            // Writes the field's focus into focusedState. syncFocus reads that flag on the next
            // composition.
            remembered10 = { state: FocusState -> focusedState.value = state.isFocused }
            composer.updateRememberedValue(remembered10)
        }
        val nameModifier = FocusModifiers.onFocusChanged(nameFieldPadding, remembered10 as Function1<Any?, Any?>)
        val cornerRadius = 12f
        val nameShape = CornerShapes.rounded(cornerRadius)
        val viewModelChanged = composer.changedInstance(viewModel)
        var remembered11 = composer.rememberedValue()
        if (viewModelChanged || remembered11 === empty) {
            // Every keystroke goes to the view model, and the field shows typedConfirm from the
            // collected state, so the displayed text follows the state and not local storage.
            remembered11 = { name: String -> viewModel.updateName(name) }
            composer.updateRememberedValue(remembered11)
        }
        TextFields.outlinedField(
            name, remembered11 as Function1<Any?, Any?>, nameModifier, nameEnabled, null, null, null, null, null, true,
            0, 0, nameShape, null, composer, 0, 12582912, 6160368,
        )
        val emailLabel = StringResources.get(R.string.email, composer)
        val emailLabelSize = z3_2.w(14)
        TextComposables.text(
            emailLabel, HorizontalAlignElement(labelAlignment), labelColor, emailLabelSize, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, null, composer, 24960, 0, 262120,
        )
        val email = (uiState.value as AccountState).email
        // The e-mail field is always disabled, and its change lambda ignores input, so the value
        // only ever comes from state.
        val emailModifier = LayoutModifiers.paddingDefaults(modifierCompanion.fillMaxWidth(1.0f), 0.0f, fieldSpacing, 1)
        val emailShape = CornerShapes.rounded(cornerRadius)
        var remembered12 = composer.rememberedValue()
        if (remembered12 === empty) {
            remembered12 = { _: String -> }
            composer.updateRememberedValue(remembered12)
        }
        TextFields.outlinedField(
            email, remembered12 as Function1<Any?, Any?>, emailModifier, false, null, null, null, null, null, false,
            0, 0, emailShape, null, composer, 3504, 0, 6291440,
        )
        // A weight must be positive; WeightElement caps it at Float.MAX_VALUE. This spacer takes
        // the leftover height and pushes the delete button to the bottom.
        if (!(1.0f > 0.0)) {
            throw IllegalArgumentException("invalid weight; must be greater than zero")
        }
        LayoutModifiers.spacer(composer, WeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true))
        val deleteColors = ButtonStyles.colors(
            Color.White.value.toLong(), Color(4294919236L).value.toLong(), 0L, 0L, composer, 12,
        )
        val deleteModifier = b_2.f(modifierCompanion.fillMaxWidth(1.0f), 48f)
        val deleteShape = CornerShapes.rounded(cornerRadius)
        // The click lambda is rebuilt when the view model or context changes.
        val deleteChanged = composer.changedInstance(viewModel) or composer.changedInstance(context)
        var remembered13 = composer.rememberedValue()
        if (deleteChanged || remembered13 === empty) {
            // While the recording manager reports recording, a toast is shown instead of opening
            // the dialog.
            remembered13 = { if (viewModel.speechRecordingManager.isRecording.value) Toast.makeText(context, R.string.logout_blocked_recording, Toast.LENGTH_SHORT).show() else setFlag(showDeleteDialog, true) }
            composer.updateRememberedValue(remembered13)
        }
        ButtonCompose.button(
            remembered13 as Callback, deleteModifier, false, deleteShape, deleteColors, null, null, null,
            deleteButtonContent, composer, 805306416, 484,
        )
        // Fixed gap below the delete button.
        LayoutModifiers.spacer(composer, b_2.f(modifierCompanion, 24f))
        // Closes the form column and then the screen column, in the reverse order they were
        // opened.
        composer.endNode()
        composer.endNode()

        // Delete confirmation dialog
        if (showDeleteDialog.value as Boolean) {
            composer.startReplaceGroup(492683289)
            val dialogKey = showDeleteDialog.value as Boolean
            val dialogEffectChanged = composer.changedInstance(viewModel) or composer.changedInstance(context)
            var remembered14 = composer.rememberedValue()
            if (dialogEffectChanged || remembered14 === empty) {
                // Suspends until isRecording emits true, then shows the toast and closes the
                // dialog. Because the effect is keyed on the dialog flag and lives inside this
                // group, it is cancelled when the dialog leaves composition.
                remembered14 = effect { viewModel.speechRecordingManager.isRecording.first { it }; Toast.makeText(context, R.string.logout_blocked_recording, Toast.LENGTH_SHORT).show(); setFlag(showDeleteDialog, false) }
                composer.updateRememberedValue(remembered14)
            }
            ComposeEffectHelpers.launchedEffect(composer, dialogKey, remembered14 as Function2<Any?, Any?, Any?>)
            var remembered15 = composer.rememberedValue()
            if (remembered15 === empty) {
                // A dismiss request from outside the dialog only clears the flag.
                remembered15 = { setFlag(showDeleteDialog, false) }
                composer.updateRememberedValue(remembered15)
            }
            // The confirm button logs out through confirmLogout with onBack as the navigation
            // callback. The dismiss button only closes the dialog.
            ButtonCompose.alertDialog(
                remembered15 as Callback,
                ComposableLambdas.remember(
                    -1979508647,
                    composable { TextButton(onClick = { confirmLogout(showDeleteDialog, viewModel, context, onBack) }) { ComposableCall.rowContent(this, secondaryContent) } },
                    composer,
                ),
                null,
                ComposableLambdas.remember(-1909860773, composable { TextButton(onClick = { setFlag(showDeleteDialog, false) }) { ComposableCall.rowContent(this, tertiaryContent) } }, composer),
                dialogTitleContent, dialogTextContent, null, 0L, 0L, 0L, 0L, 0.0f, null, composer,
                1772598, 0, 16276,
            )
        } else {
            composer.startReplaceGroup(485737398)
        }
        composer.endReplaceGroup()
        // After a full run of the body, later restarts are called with isDeleting set to true.
        deleting = true
    } else {
        composer.skipToGroupEnd()
        logoutAction = onConfirmLogout
    }
    // The restart scope is null when the body read no state. Otherwise it re-invokes the screen
    // with the same callbacks and with the lowest bit of changed set.
    val restartScope = composer.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateScope { c, _ -> accountScreen(onBack, deleting, logoutAction, onConfirmDelete, c, ComposeHelper.updateChangedFlags(changed or 1)) }
    }
}

/**
 * Writing the state recomposes every reader, including the dialog's replace group.
 */
fun setFlag(mutableState: MutableState<Boolean>, flag: Boolean) {
    mutableState.value = flag
}

/**
 * Chooses among three outcomes. Here confirmWord is the name captured on first composition and
 * typedConfirm is the current text; the !! reads throw if the state is null. If the texts differ
 * and the typed text is not blank, the view model confirms with both callbacks wrapped and nothing
 * else runs. If the texts are equal, onBack runs and then onConfirm. If the typed text is blank,
 * dismissError gets confirmWord first and then the callbacks run. For example, with "Ann"
 * captured: "Ann" runs both callbacks, "Bob" calls confirmEmail, and "  " clears the error and
 * then runs them.
 */
fun handleConfirm(
    confirmWord: String,
    viewModel: AccountViewModel,
    onBack: Callback,
    onConfirm: Callback,
    mutableState: State<AccountState?>,
) {
    val e1 = mutableState.value!!.typedConfirm == confirmWord
    val isErrorVisible =
        !e1 && !mutableState.value!!.typedConfirm.isNullOrBlank()
    if (isErrorVisible) {
        viewModel.confirmEmail(SequentialAction(onBack, onConfirm, 2))
        return
    }
    // e2 is true exactly when the texts differ and the typed text is blank; the non-blank mismatch
    // has already returned above.
    val e2 = !e1 && mutableState.value!!.typedConfirm.isNullOrBlank()
    if (!e2) {
        onBack.invoke()
        onConfirm.invoke()
        return
    }
    viewModel.dismissError(confirmWord)
    onBack.invoke()
    onConfirm.invoke()
}

/**
 * The logout dialog's confirm, as the first commit's body (ComponentActionTask kind 6): the dialog
 * closes; while a recording runs the logout is refused with a toast, otherwise the view model logs
 * out and [onNavigateToLogin] runs (a failure's reason is dropped, as ValueMapper 0 does).
 */
internal fun confirmLogout(dialog: MutableState<Boolean>, viewModel: AccountViewModel, context: Context, onNavigateToLogin: Callback) {
    // The dialog closes first, so it disappears whether the logout goes ahead or is refused.
    setFlag(dialog, false)
    if (viewModel.recorder.isRecording.value) {
        Toast.makeText(context, R.string.logout_blocked_recording, Toast.LENGTH_SHORT).show()
    } else {
        // Launched in the view model's scope, so the logout is not cancelled when the screen
        // leaves composition.
        viewModel.viewModelScope.launch { viewModel.logout(onNavigateToLogin, {}) }
    }
}
