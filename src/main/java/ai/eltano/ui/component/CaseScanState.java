/*
 * One Function2 class holds six composable bodies, and lambdaType picks which one runs each time
 * the composer invokes it. The five Object fields are untyped slots whose types depend on the
 * body: field1 is a ScribeConnectionViewModel for type 1 but an ImageVector for type 2. A
 * constructor call must therefore put values in the order the matching case casts them. Types 0, 2
 * and 4 pass straight through to another composable. Types 1, 3 and the default read the incoming
 * flags, may skip, and otherwise build their content from values remembered in the composition.
 */
package ai.eltano.ui.component;

import account.AccountScreenKt;
import ai.eltano.ui.detail.DetailButtonContent;
import ai.eltano.ui.detail.components.StateUpdater;
import android.content.Context;
import box.BoxAlignment;
import app.calendar.ui.CalendarComposables;
import app.cardlist.CardLaunchAction;
import channel.ContentSlot;
import app.channel.FactoryFunction0;
import composables.ComposableLambda;
import composables.ComposableLambdas;
import app.obvilia.DateTimePickers;
import obvilia.SettingsViewModel;
import app.dispatch3.GridStateLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.ui.layout.MeasurePolicy;
import layout.PositionModifiers;
import ui.sheet.state.ButtonCompose;
import ui.sheet.state.ModalSheetState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import node.ComposeNodeSetters;
import kotlin.Unit;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.scribe.ui.CaseUiState;
import app.scribe.ui.FileListAction;
import app.scribe.ui.ScribeBluetoothSettingsAction;
import app.scribe.ui.ScribeComposables;
import app.scribe.ui.ScribeConnectionViewModel;
import app.scribe.ui.ScribeScanUiState;
import app.scribe.ui.ViewModelAction;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * A general-purpose composable function lambda that can be used for various UI components.
 * This class stores different composable parameters based on the lambda type.
 */
public final class CaseScanState implements Function2 {
    /**
     * Picks the body in invoke. Values 0 to 4 each have a case, and any other value, negative ones
     * included, runs the default account-screen body.
     */
    public final int lambdaType;
    
    // Generic fields that will be used differently based on lambda type
    public final Object field1;
    public final Object field2;
    public final Object field3;
    public final Object field4;
    public final Object field5;

    public CaseScanState(Object field1, Object field2, Object field3, Object field4, Object field5, int lambdaType) {
        this.lambdaType = lambdaType;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // p2 is unboxed here for every type, though types 0, 2 and 4 never read the result.
        int flags = ((Integer) p2).intValue();
        
        switch (lambdaType) {
            case 0:
                // The changed flags here come from the constant 385 through updateChangedFlags,
                // not from p2.
                ComponentComposables.linkifiedText(
                    field1,
                    (Map) field2,
                    (Modifier) field3,
                    (TextStyle) field4,
                    (Function2) field5,
                    composer,
                    ComposeHelper.updateChangedFlags(385)
                );
                break;
                
            case 1:
                // The body is skipped only when the low two flag bits equal 2, meaning no
                // parameter changed, and the composer permits skipping.
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    ScribeConnectionViewModel viewModel = (ScribeConnectionViewModel) field1;
                    State uiState = (MutableState) field2;
                    MutableState showDialog = (MutableState) field3;
                    State deviceState = (MutableState) field4;
                    Context context = (Context) field5;
                    
                    // Three separate checks follow, each able to show its own
                    // ButtonCompose.dialog, so more than one can be composed in the same pass.
                    if (((CaseUiState) uiState.getValue()).isUnbinding) {
                        // Each if/else here opens exactly one replace group, which keeps the
                        // endReplaceGroup after it balanced. The else branches share one key
                        // because they emit nothing.
                        composer.startReplaceGroup(-899081199);
                        Object obj = composer.rememberedValue();
                        Object emptyMarker = Composer.Companion.getEmpty();
                        
                        // No key is compared, so the first-argument action is built on first
                        // composition and the same object is reused while this group stays in the
                        // composition.
                        if (obj == emptyMarker) {
                            obj = new FactoryFunction0(24);
                            composer.updateRememberedValue(obj);
                        }
                        
                        ButtonCompose.dialog(
                            (Function0) obj,
                            ScribeComposables.lambdaCacheThree,
                            null,
                            null,
                            ScribeComposables.lambdaCacheFour,
                            ScribeComposables.lambdaCacheFive,
                            null,
                            0L, 0L, 0L, 0L, 0.0f,
                            null,
                            composer,
                            1769526,
                            0,
                            16284
                        );
                    } else {
                        composer.startReplaceGroup(-918228504);
                    }
                    
                    composer.endReplaceGroup();
                    if (((Boolean) showDialog.getValue()).booleanValue()) {
                        composer.startReplaceGroup(-898262117);
                        Object obj = composer.rememberedValue();
                        Object emptyMarker = Composer.Companion.getEmpty();
                        
                        if (obj == emptyMarker) {
                            // This is remembered without keys, so it keeps the showDialog seen on
                            // first composition. field3 must therefore stay the same state object
                            // across invocations.
                            obj = new GridStateLambda(showDialog, 27);
                            composer.updateRememberedValue(obj);
                        }
                        
                        ButtonCompose.dialog(
                            (Function0) obj,
                            ComposableLambdas.composableLambda(-1544556816, new DetailButtonContent(showDialog, 2), composer),
                            null,
                            null,
                            ScribeComposables.lambdaCacheSeven,
                            ScribeComposables.lambdaCacheEight,
                            null,
                            0L, 0L, 0L, 0L, 0.0f,
                            null,
                            composer,
                            1769526,
                            0,
                            16284
                        );
                    } else {
                        composer.startReplaceGroup(-918228504);
                    }
                    
                    composer.endReplaceGroup();
                    if (((ScribeScanUiState) deviceState.getValue()).pairingLost) {
                        composer.startReplaceGroup(-897586596);
                        // changedInstance compares by identity. A different view model instance
                        // rebuilds the ViewModelAction, and the same instance reuses the cached
                        // one.
                        boolean viewModelChanged = composer.changedInstance(viewModel);
                        Object obj = composer.rememberedValue();
                        Object emptyMarker = Composer.Companion.getEmpty();
                        
                        if (viewModelChanged || obj == emptyMarker) {
                            obj = new ViewModelAction(viewModel, 1);
                            composer.updateRememberedValue(obj);
                        }
                        
                        // Unlike the other two calls, this one fills the fourth argument with a
                        // FileListAction lambda. It also passes both the view model and the
                        // context into the body lambda, and uses different trailing constants.
                        ButtonCompose.dialog(
                            (Function0) obj,
                        
                            ComposableLambdas.composableLambda(-47110705, new ScribeBluetoothSettingsAction(viewModel, context, 0), composer),
                            null,
                            ComposableLambdas.composableLambda(-1222035247, new FileListAction(viewModel, 0), composer),
                            ScribeComposables.lambdaCacheEleven,
                            ScribeComposables.lambdaCacheTwelve,
                            null,
                            0L, 0L, 0L, 0L, 0.0f,
                            null,
                            composer,
                            1772592,
                            0,
                            16276
                        );
                    } else {
                        composer.startReplaceGroup(-918228504);
                    }
                    
                    composer.endReplaceGroup();
                } else {
                    composer.skipToGroupEnd();
                }
                break;
                
            case 2:
                DateTimePickers.ReminderRow(
                    (ImageVector) field1,
                    (String) field2,  // title
                    (String) field3,  // subtitle
                    (List) field4,
                    (Function1) field5,
                    composer,
                    ComposeHelper.updateChangedFlags(1)
                );
                break;
                
            case 3:
                // Uses the same skip rule as type 1.
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    Modifier modifier = (Modifier) field3;
                    // The lambda-type-3 constructor stores these values in exactly the slots read
                    // here: modifier in field3, scaleState in field1, content in field2.
                    MutableState scaleState = (MutableState) field1;
                    ComposableLambda contentLambda = (ComposableLambda) field2;
                    ContentSlot footer = (ContentSlot) field4;
                    Function0 onClick = (Function0) field5;
                    
                    // Created once and never rebuilt, so the position callback stays tied to the
                    // first scaleState it saw.
                    Object scaleCallback = composer.rememberedValue();
                    if (scaleCallback == Composer.Companion.getEmpty()) {
                        scaleCallback = new StateUpdater(scaleState, 21);
                        composer.updateRememberedValue(scaleCallback);
                    }
                    
                    // onPositioned wraps the caller's modifier with that callback before the
                    // modifier is materialized below.
                    Modifier scaledModifier = PositionModifiers.onPositioned(modifier, (Function1) scaleCallback);
                    MeasurePolicy measurePolicy = BoxAlignment.measurePolicy(Alignment.defaultAlignment, true);
                    // Long.hashCode folds the long key hash into an int by XORing its upper and
                    // lower halves.
                    int hash = Long.hashCode(composer.getCompositeKeyHashCode());
                    
                    CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, scaledModifier);
                    Function0 constructor = ComposeNodeSetters.factory;
                    
                    // Node emission has a fixed order. First start the reusable node, then create
                    // it when inserting or reuse the existing one otherwise, then write the
                    // setters, emit children, and call endNode. The setters below act on the node
                    // chosen here, so they must follow it.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }
                    
                    ComposeHelper.update(composer, measurePolicy, ComposeNodeSetters.setMeasurePolicy);
                    ComposeHelper.update(composer, locals, ComposeNodeSetters.setLocals);
                    ComposeHelper.updateKeyHash(composer, hash, ComposeNodeSetters.setKeyHash);
                    ComposeHelper.applyInit(composer, ComposeNodeSetters.initNode);
                    ComposeHelper.update(composer, materialized, ComposeNodeSetters.setModifier);
                    
                    // Children are emitted inside the open node: the content lambda first, then
                    // the footer, which receives onClick. Both get fixed flag values, 0 and 6.
                    contentLambda.invoke(composer, 0);
                    footer.render(onClick, composer, 6);
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                break;
                
            case 4:
                CalendarComposables.drawMonthDays(
                    (LocalDate) field1,
                    (YearMonth) field2,
                    (Function1) field3,
                    (Function1) field4,
                    (Map) field5,
                    composer,
                    ComposeHelper.updateChangedFlags(1)
                );
                break;
                
            default:
                // Uses the same skip rule as type 1.
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    Function0 onBack = (Function0) field1;
                    CoroutineScope scope = (CoroutineScope) field2;
                    ModalSheetState sheetState = (ModalSheetState) field3;
                    SettingsViewModel viewModel = (SettingsViewModel) field4;
                    MutableState resultState = (MutableState) field5;
                    
                    // Despite its name, scopeChanged ends up ORing the checks on onBack, scope and
                    // sheetState, the keys of the first callback. resultState is captured by that
                    // callback but is not one of its keys.
                    boolean scopeChanged = composer.changed(onBack);
                    boolean scrollBehaviorChanged = composer.changedInstance(scope);
                    scopeChanged |= scrollBehaviorChanged;
                    boolean sheetStateChanged = composer.changed(sheetState);
                    scopeChanged |= sheetStateChanged;
                    
                    // Each rememberedValue call reads the next slot in this group. The two
                    // remembered callbacks must keep this order for their cached objects to line
                    // up.
                    Object onUrlSelected = composer.rememberedValue();
                    if (scopeChanged || onUrlSelected == Composer.Companion.getEmpty()) {
                        onUrlSelected = new ComponentActionTask(onBack, scope, resultState, sheetState, 12);
                        composer.updateRememberedValue(onUrlSelected);
                    }
                    
                    Function0 onUrlSelectedCallback = (Function0) onUrlSelected;
                    // The second callback is keyed on scope, sheetState and viewModel, so a change
                    // in onBack alone leaves it cached.
                    boolean viewModelChanged = composer.changedInstance(scope);
                    viewModelChanged |= composer.changed(sheetState);
                    boolean resultStateChanged = composer.changedInstance(viewModel);
                    viewModelChanged |= resultStateChanged;
                    
                    Object onSearchError = composer.rememberedValue();
                    if (viewModelChanged || onSearchError == Composer.Companion.getEmpty()) {
                        onSearchError = new CardLaunchAction(scope, sheetState, viewModel, resultState, 1);
                        composer.updateRememberedValue(onSearchError);
                    }
                    
                    // accountScreen receives the first callback, false, null and the second
                    // callback, with changed flags 0.
                    AccountScreenKt.accountScreen(
                        onUrlSelectedCallback,
                        false,
                        null,
                        (Function0) onSearchError,
                        composer,
                        0
                    );
                } else {
                    composer.skipToGroupEnd();
                }
                break;
        }
        
        return Unit.INSTANCE;
    }

    public CaseScanState(Object field1, Object field2, Object field3, Object field4, Object field5, int discriminator,
                       int lambdaType) {
        this.lambdaType = lambdaType;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
    }

    // For lambda type 3
    public CaseScanState(Modifier modifier, MutableState scaleState, 
                       ComposableLambda content, ContentSlot footer, Function0 onClick) {
        this.lambdaType = 3;
        this.field3 = modifier;
        this.field1 = scaleState;
        this.field2 = content;
        this.field4 = footer;
        this.field5 = onClick;
    }
}
