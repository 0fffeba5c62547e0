/*
 * A Function2 with two modes, chosen by classId. Mode 0 comes from the first constructor and
 * builds composable content. That content is a full-width column modifier with a remembered layout
 * callback tied to a FloatStateHolder, plus a remembered pointer-input handler keyed on the scope,
 * holder, space and onDismiss. These wrap a Surface with the first two corners rounded to 16,
 * whose content is a ScreenSlotLambda. Any other classId (the second constructor sets 1) repeats a
 * DeviceList.DeviceListContent call with the stored values. The generic fields are read
 * differently in each mode, so the constructor used decides what each field holds.
 */
package ai.eltano.ui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt;

import app.state.FloatStateHolder;

import androidx.compose.runtime.internal.ComposableLambda;
import composable.ComposableLambdas;

import content.ContentSlot;

import corner.CornerShapes;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import modifier.ColumnLayout;

import shape.ShapeProvider;

import ui.sheet.state.ColorLocalKey;
import androidx.compose.material3.ColorScheme;
import ui.sheet.state.DeviceList;
import ui.sheet.state.SurfaceComposables;
import ui.sheet.state.UiState;

import upload.UploadRepository;

public final class ComposeContentLambda2 implements Function2 {
    /**
     * 0 selects the Surface-building branch and any other value selects the DeviceListContent
     * branch. Each constructor sets it to a fixed value.
     */
    public final int classId;
    /**
     * The type of this shared slot depends on classId. It holds a FloatStateHolder in mode 0 and a
     * ComposableLambda in mode 1. The casts in invoke rely on this pairing.
     */
    public final Object $selectedLabel;
    public final Object $onClick;
    public final float $space;
    public final Function0 $selectedDevice;
    public final Object $state;
    public final Object $onDismiss;
    public final Object $blePermissions;
    public final Object $selectedValue;
    public final Function $scan;

    /**
     * Field mapping for mode 0: holder to $selectedLabel, scope to $onClick, onDismiss to
     * $selectedDevice, repository to $state, the two states to $onDismiss and $blePermissions,
     * label to $selectedValue, onSelect to $scan.
     */
    public ComposeContentLambda2(FloatStateHolder floatStateHolder, CoroutineScope coroutineScope, float space, Function0 onDismiss, UploadRepository uploadRepository, MutableState mutableState, MutableState mutableState2, String label, Function1 onSelect) {
        this.classId = 0;
        this.$selectedLabel = floatStateHolder;
        this.$onClick = coroutineScope;
        this.$space = space;
        this.$selectedDevice = onDismiss;
        this.$state = uploadRepository;
        this.$onDismiss = mutableState;
        this.$blePermissions = mutableState2;
        this.$selectedValue = label;
        this.$scan = onSelect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0: {
                FloatStateHolder floatStateHolder = (FloatStateHolder) this.$selectedLabel;
                CoroutineScope coroutineScope = (CoroutineScope) this.$onClick;
                UploadRepository uploadRepository = (UploadRepository) this.$state;
                MutableState mutableState = (MutableState) this.$onDismiss;
                MutableState mutableState2 = (MutableState) this.$blePermissions;
                String label = (String) this.$selectedValue;
                Function1 onSelect = (Function1) this.$scan;
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                // Example: changed = 2 gives (2 & 3) != 2 as false, and changed & 1 is 0. The
                // composer may then skip, and skipToGroupEnd runs. With changed = 0 or 1 the first
                // test is true and the content composes.
                boolean shouldCompose = composer.shouldExecute((changed & 3) != 2, changed & 1);
                Unit unit = Unit.INSTANCE;
                if (shouldCompose) {
                    Modifier baseModifier = ColumnLayout.decorate(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(Modifier.Companion, 1.0f));
                    // Remembered layout callback, recreated only when the state holder changes
                    boolean holderChanged = composer.changed(floatStateHolder);
                    Object layoutCallback = composer.rememberedValue();
                    d5.g_2 empty = Composer.Companion.getEmpty();
                    // A new layout callback is stored when the holder changed or when
                    // rememberedValue() returns the same object as Composer.Empty.
                    if (holderChanged || layoutCallback == empty) {
                        layoutCallback = new LayoutModifierLambda(floatStateHolder, 1);
                        composer.updateRememberedValue(layoutCallback);
                    }
                    Modifier layoutModifier = ColumnLayout.onLayoutChanged(baseModifier, (Function1) layoutCallback);
                    // Plain | is used instead of || so that every composer.changed call runs on
                    // each composition. Each call compares its argument with the value stored at
                    // its slot and records the new one.
                    boolean scopeChanged = composer.changed(coroutineScope) | composer.changed(floatStateHolder);
                    float space = this.$space;
                    boolean spaceChanged = scopeChanged | composer.changed(space);
                    Function0 onDismiss = this.$selectedDevice;
                    // changedInstance compares onDismiss by reference, so a new lambda instance
                    // counts as a change even if it behaves the same.
                    boolean inputsChanged = spaceChanged | composer.changedInstance(onDismiss);
                    Object pointerHandler = composer.rememberedValue();
                    // The handler is rebuilt when any of the four inputs changed, so the next
                    // composition's pointer handling sees the new scope, holder, space or
                    // onDismiss.
                    if (inputsChanged || pointerHandler == empty) {
                        pointerHandler = new PointerInputScopeHandler(coroutineScope, floatStateHolder, space, onDismiss);
                        composer.updateRememberedValue(pointerHandler);
                    }
                    Modifier pointerInput = SuspendingPointerInputFilterKt.pointerInput(layoutModifier, unit, (PointerInputEventHandler) pointerHandler);
                    // The colour is read from the ColorScheme provided through LocalDeviceColor,
                    // so it follows the nearest provider of that local.
                    long surfaceColor = composejoin.Material3Fields.getP((ColorScheme) composer.consume(ColorLocalKey.LocalDeviceColor));
                    float cornerRadius = 16;
                    // The content lambda is created with a fixed key and this composer.
                    // ScreenSlotLambda receives the repository, both states, the label, onSelect
                    // and the same onDismiss that the pointer handler uses.
                    SurfaceComposables.Surface(pointerInput, CornerShapes.paddingValues(cornerRadius, cornerRadius, 0.0f, 0.0f, 12), surfaceColor, 0L, 0.0f, 8, ComposableLambdas.composableLambda(-1769229170, new ScreenSlotLambda(uploadRepository, mutableState, mutableState2, label, onSelect, onDismiss), composer), composer, 12779520, 88);
                } else {
                    // When nothing needs to recompose, the whole group is skipped, and its
                    // remembered values and children stay as they were.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                ComposableLambda composableLambda = (ComposableLambda) this.$selectedLabel;
                Modifier modifier = (Modifier) this.$onClick;
                Function2 function2 = (Function2) this.$state;
                ShapeProvider shapeProvider = (ShapeProvider) this.$onDismiss;
                UiState uiState = (UiState) this.$blePermissions;
                ContentSlot contentSlot = (ContentSlot) this.$selectedValue;
                ComposableLambda composableLambda2 = (ComposableLambda) this.$scan;
                ((Integer) obj2).getClass();
                // $selectedDevice holds onDismiss in this mode and goes first. $space is passed as
                // a plain float.
                DeviceList.DeviceListContent(this.$selectedDevice, composableLambda, modifier, function2, shapeProvider, this.$space, uiState, contentSlot, composableLambda2, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(100666423));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Constructor for mode 1. The changed argument is not stored.
     */
    public ComposeContentLambda2(Function0 onDismiss, ComposableLambda content, Modifier modifier, Function2 function2, ShapeProvider shapeProvider, float space, UiState uiState, ContentSlot contentSlot, ComposableLambda composableLambda, int changed) {
        this.classId = 1;
        this.$selectedDevice = onDismiss;
        this.$selectedLabel = content;
        this.$onClick = modifier;
        this.$state = function2;
        this.$onDismiss = shapeProvider;
        this.$space = space;
        this.$blePermissions = uiState;
        this.$selectedValue = contentSlot;
        this.$scan = composableLambda;
    }
}
