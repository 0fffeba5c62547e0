/*
 * Provides two composable bodies behind one Function2. Variant 0 builds a full-size clickable box
 * that holds a call to jd.f_2.c over a list. While a Boolean MutableState is true, it stacks a
 * page counter, an action button pair and a page indicator above that call. Variant 1 reads scan
 * and case UI state and forwards navigation and view-model callbacks to
 * ScribeComposables.showScribeDetailScreen. Both branches cache callbacks in composer remembered
 * slots, which Compose matches by call order, so the sequence of rememberedValue calls in each
 * branch must stay the same across compositions.
 */
package ai.eltano.ui.component;

import ai.eltano.ui.detail.AudioPlaybackHandler;
import ai.eltano.ui.scribe.ScribeFirmwareViewModel;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.scribe.ui.CaseUiState;
import app.scribe.ui.DeviceViewModel;
import app.scribe.ui.ScribeComposables;
import app.scribe.ui.ScribeConnectionViewModel;
import app.scribe.ui.ScribeScanUiState;

// Variant 0 lays out the pager with its overlay controls; variant 1 shows the scribe detail screen.
public final class SessionKeyManager implements kotlin.jvm.functions.Function2 {
    /**
     * The constructors set this only to 0 or 1; invoke treats anything but 0 as the detail-screen
     * branch.
     */
    public final int variant;
    /**
     * In variant 0 this holds the Boolean that gates all three overlays and is handed to
     * BleService; in variant 1 it holds a ScribeScanUiState.
     */
    public final androidx.compose.runtime.MutableState state;
    /**
     * The slots are reused across variants. target holds the c4.c_2 value or the NavController,
     * content holds the list or the ScribeConnectionViewModel, and handler holds the Function0 or
     * the DeviceViewModel.
     */
    public final Object target;
    public final Object content;
    public final Object handler;
    /**
     * firstExtra and secondExtra hold the two Function1 callbacks or the firmware view model and
     * Context. label holds the String given to those callbacks or the State read as CaseUiState.
     */
    public final Object firstExtra;
    public final Object secondExtra;
    public final Object label;

    /**
     * Either Function1 may be null; invoke checks each one and leaves out its button.
     */
    public SessionKeyManager(androidx.compose.runtime.MutableState mutableState, c4.c_2 colorScheme, List list, kotlin.jvm.functions.Function0 function0, Function1 function1, Function1 function12, String str) {
        this.variant = 0;
        this.state = mutableState;
        this.target = colorScheme;
        this.content = list;
        this.handler = function0;
        this.firstExtra = function1;
        this.secondExtra = function12;
        this.label = str;
    }

    /**
     * The second MutableState goes into label, not state, and is read as CaseUiState.
     */
    public SessionKeyManager(androidx.navigation.NavController navController, ScribeConnectionViewModel scribeConnectionViewModel, DeviceViewModel deviceViewModel, ScribeFirmwareViewModel scribeFirmwareViewModel, Context context, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2) {
        this.variant = 1;
        this.target = navController;
        this.content = scribeConnectionViewModel;
        this.handler = deviceViewModel;
        this.firstExtra = scribeFirmwareViewModel;
        this.secondExtra = context;
        this.state = mutableState;
        this.label = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                int i2 = ((Integer) obj2).intValue();
                c4.c_2 colorScheme = (c4.c_2) this.target;
                // Field d of the c4.c_2 value supplies the handler whose currentIndex, cast to
                // MutableIntState, feeds both the counter and the indicator.
                AudioPlaybackHandler audioPlaybackHandler = colorScheme.d;
                List list = (List) this.content;
                kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) this.handler;
                Function1 function1 = (Function1) this.firstExtra;
                Function1 function12 = (Function1) this.secondExtra;
                String str = (String) this.label;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // If the low two bits of the mask equal 2, nothing changed and the composer may
                // jump to the group end instead of rebuilding.
                if (composer.shouldExecute((i2 & 3) != 2, i2 & 1)) {
                    // fillElement is used twice: as the base of the box's modifier chain and as
                    // the modifier passed to jd.f_2.c.
                    FillElement fillElement = androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F);
                    androidx.compose.ui.Modifier modifierBackground = p3.l_2.f(fillElement, y5.p_2.b, androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape());
                    Object objRememberedValue = composer.rememberedValue();
                    d5.g_2 obj3 = androidx.compose.runtime.Composer.Companion.getEmpty();
                    // P() returns the Composer.Empty marker only when nothing is stored yet; then a
                    // value from ad.l_2.v is used. This value is never passed to m0.
                    androidx.compose.foundation.interaction.MutableInteractionSource collectedState = (androidx.compose.foundation.interaction.MutableInteractionSource) (objRememberedValue == obj3 ? ad.l_2.v(composer) : objRememberedValue);
                    // The second remembered slot holds a BleService over the state with code 10.
                    // It is built once, reused afterwards, and becomes the Function0 argument of
                    // p3.l_2.l.
                    Object objRememberedValue2 = composer.rememberedValue();
                    androidx.compose.runtime.MutableState mutableState2 = this.state;
                    if (objRememberedValue2 == obj3) {
                        objRememberedValue2 = new BleService(mutableState2, 10);
                        composer.updateRememberedValue(objRememberedValue2);
                    }
                    // The trailing 28 is passed unchanged.
                    androidx.compose.ui.Modifier modifierClickable = p3.l_2.l(modifierBackground, collectedState, null, false, null, (kotlin.jvm.functions.Function0) objRememberedValue2, 28);
                    r5.j alignment = androidx.compose.ui.Alignment.Companion.getTopStart();
                    // The same top-start alignment feeds the box measure policy and, further down,
                    // the counter's placement.
                    androidx.compose.ui.layout.MeasurePolicy measurePolicyBoxMeasurePolicy = x3.n_2.d(alignment, false);
                    // The composer's long key hash is folded to an int with Long.hashCode before
                    // it is handed on.
                    int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    androidx.compose.runtime.CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    androidx.compose.ui.Modifier composeHelperComposed = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifierClickable);
                    q6.h_2.n1.getClass();
                    q6.f_2 composeNodeFactory = q6.g_2.b;
                    // Opens the box node: the first insertion creates a node from the factory and
                    // later passes reuse it. The d5.t_2 calls then receive the measure policy, the
                    // composition local map, the key hash and the materialized modifier. endNode
                    // at the end of this branch closes the node after all children.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    d5.t_2.D(composer, measurePolicyBoxMeasurePolicy, q6.g_2.f);
                    d5.t_2.D(composer, localMap, q6.g_2.e);
                    d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
                    d5.t_2.z(composer, q6.g_2.h);
                    d5.t_2.D(composer, composeHelperComposed, q6.g_2.d);
                    // First child: jd.f_2.c receives the c4.c_2 value, the list wrapped in
                    // ContentLambda2 with 1 through l5.l_2.c, and fillElement.
                    jd.f_2.c(0.0F, 0, 48, 16380, null, colorScheme, composer, null, l5.l_2.c(-1334735955, new ContentLambda2(list, 1), composer), null, null, fillElement, null, null, null, false);
                    androidx.compose.ui.Modifier modifierCompanion = androidx.compose.ui.Modifier.Companion;
                    x3.r boxScope = x3.r.a;
                    // The counter appears only while the state is true, with zIndex 1 so it draws
                    // above the earlier child. Both branches start a replace group, and the shared
                    // endReplaceGroup below closes whichever one was started.
                    if (((Boolean) mutableState2.getValue()).booleanValue()) {
                        composer.startReplaceGroup(-99148000);
                        ComponentComposables.pageCounterWithAction(((androidx.compose.runtime.MutableIntState) audioPlaybackHandler.currentIndex).f(), list.size(), function0, androidx.compose.ui.ZIndexModifierKt.zIndex(boxScope.a(modifierCompanion, alignment), 1.0F), composer, 0);
                    } else {
                        composer.startReplaceGroup(-103628492);
                    }
                    composer.endReplaceGroup();
                    kotlin.jvm.functions.Function0 function02 = null;
                    kotlin.jvm.functions.Function0 function03 = null;
                    // Buttons need the state to be true and at least one callback. For example,
                    // with function1 set and function12 null, the first slot gets a remembered
                    // TaskLabelLambda and the second gets null.
                    if (((Boolean) mutableState2.getValue()).booleanValue() && (function1 != null || function12 != null)) {
                        composer.startReplaceGroup(-98706064);
                        if (function1 != null) {
                            composer.startReplaceGroup(-98626363);
                            // The bitwise | makes both changedInstance calls run every time, so
                            // each records its value. A new callback or a new label rebuilds the
                            // TaskLabelLambda; otherwise the remembered one is reused.
                            boolean zChangedObject = composer.changedInstance(function1) | composer.changedInstance(str);
                            Object objRememberedValue3 = composer.rememberedValue();
                            if (zChangedObject || objRememberedValue3 == obj3) {
                                objRememberedValue3 = new TaskLabelLambda(0, str, function1);
                                composer.updateRememberedValue(objRememberedValue3);
                            }
                            function02 = (kotlin.jvm.functions.Function0) objRememberedValue3;
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-98544369);
                            composer.endReplaceGroup();
                        }
                        if (function12 != null) {
                            composer.startReplaceGroup(-98485592);
                            // Same keying as above, with variant 1 and the second callback.
                            boolean zChangedObject2 = composer.changedInstance(function12) | composer.changedInstance(str);
                            Object objRememberedValue4 = composer.rememberedValue();
                            if (zChangedObject2 || objRememberedValue4 == obj3) {
                                objRememberedValue4 = new TaskLabelLambda(1, str, function12);
                                composer.updateRememberedValue(objRememberedValue4);
                            }
                            function03 = (kotlin.jvm.functions.Function0) objRememberedValue4;
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-98406481);
                            composer.endReplaceGroup();
                        }
                        // The pair sits at bottom-start with zIndex 1; a null Function0 is passed
                        // as is for a missing callback.
                        ComponentComposables.actionButtonPair(function02, function03, androidx.compose.ui.ZIndexModifierKt.zIndex(boxScope.a(modifierCompanion, androidx.compose.ui.Alignment.Companion.getBottomStart()), 1.0F), composer, 0);
                    } else {
                        composer.startReplaceGroup(-103628492);
                    }
                    composer.endReplaceGroup();
                    // The indicator needs more than one item and the state to be true, so a
                    // single-item list never shows it.
                    if (list.size() > 1 && ((Boolean) mutableState2.getValue()).booleanValue()) {
                        composer.startReplaceGroup(-98140097);
                        // The fourth float is 32 when both callbacks are null and 80 otherwise;
                        // e.g. with only function12 set it is 80. The other floats are 0 and 7 is
                        // passed last.
                        ComponentComposables.pageIndicator(((androidx.compose.runtime.MutableIntState) audioPlaybackHandler.currentIndex).f(), list.size(), androidx.compose.ui.ZIndexModifierKt.zIndex(x3.c_2.G(boxScope.a(modifierCompanion, androidx.compose.ui.Alignment.Companion.getBottomCenter()), 0.0F, 0.0F, 0.0F, (function1 == null && function12 == null) ? 32 : 80, 7), 1.0F), composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(-103628492);
                        composer.endReplaceGroup();
                    }
                    // Closes the node opened by startReusableNode, after the box content and all
                    // three overlay groups.
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // This branch also handles any variant value other than 0.
                int i3 = ((Integer) obj2).intValue();
                androidx.navigation.NavController navController = (androidx.navigation.NavController) this.target;
                ScribeConnectionViewModel scribeConnectionViewModel = (ScribeConnectionViewModel) this.content;
                DeviceViewModel deviceViewModel = (DeviceViewModel) this.handler;
                ScribeFirmwareViewModel scribeFirmwareViewModel = (ScribeFirmwareViewModel) this.firstExtra;
                Context context = (Context) this.secondExtra;
                // label must hold a State whose value is a CaseUiState, and state must hold a
                // ScribeScanUiState, or the casts below throw.
                androidx.compose.runtime.State mutableState3 = (androidx.compose.runtime.State) this.label;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if (composer2.shouldExecute((i3 & 3) != 2, i3 & 1)) {
                    // Connected means connectedDevice is non-null. scanning and batteryLevel are
                    // read as they are, and batteryLevel is passed boxed.
                    Boolean boolValueOf = Boolean.valueOf(((ScribeScanUiState) this.state.getValue()).connectedDevice != null);
                    Boolean boolValueOf2 = Boolean.valueOf(((ScribeScanUiState) this.state.getValue()).scanning);
                    Integer num = ((CaseUiState) mutableState3.getValue()).batteryLevel;
                    // Each v.y_2 callback is keyed only on navController and is rebuilt when a
                    // different controller arrives; the int 0, 1 or 2 distinguishes the three.
                    boolean zChangedInstance = composer2.changed(navController);
                    Object objRememberedValue5 = composer2.rememberedValue();
                    d5.g_2 obj4 = androidx.compose.runtime.Composer.Companion.getEmpty();
                    if (zChangedInstance || objRememberedValue5 == obj4) {
                        objRememberedValue5 = new v.y_2(navController, 0);
                        composer2.updateRememberedValue(objRememberedValue5);
                    }
                    kotlin.jvm.functions.Function0 function04 = (kotlin.jvm.functions.Function0) objRememberedValue5;
                    // The FactoryFunction0 is keyed on all four inputs. The | ensures every
                    // changed call runs, so a change to any one of them rebuilds it with code 10.
                    boolean zChangedInstance2 = composer2.changed(deviceViewModel) | composer2.changed(context) | composer2.changed(navController) | composer2.changed(scribeConnectionViewModel);
                    Object objRememberedValue6 = composer2.rememberedValue();
                    if (zChangedInstance2 || objRememberedValue6 == obj4) {
                        objRememberedValue6 = new FactoryFunction0(deviceViewModel, context, navController, scribeConnectionViewModel, 10);
                        composer2.updateRememberedValue(objRememberedValue6);
                    }
                    kotlin.jvm.functions.Function0 function05 = (kotlin.jvm.functions.Function0) objRememberedValue6;
                    Object objRememberedValue7 = composer2.rememberedValue();
                    // The n4.f_2(24) value is unkeyed and created once. The later slot builds a
                    // second, separate instance the same way.
                    if (objRememberedValue7 == obj4) {
                        objRememberedValue7 = new n4.f_2(24);
                        composer2.updateRememberedValue(objRememberedValue7);
                    }
                    kotlin.jvm.functions.Function0 function06 = (kotlin.jvm.functions.Function0) objRememberedValue7;
                    boolean zChangedInstance3 = composer2.changed(navController);
                    Object objRememberedValue8 = composer2.rememberedValue();
                    if (zChangedInstance3 || objRememberedValue8 == obj4) {
                        objRememberedValue8 = new v.y_2(navController, 1);
                        composer2.updateRememberedValue(objRememberedValue8);
                    }
                    kotlin.jvm.functions.Function0 function07 = (kotlin.jvm.functions.Function0) objRememberedValue8;
                    boolean zChangedInstance4 = composer2.changed(navController);
                    Object objRememberedValue9 = composer2.rememberedValue();
                    if (zChangedInstance4 || objRememberedValue9 == obj4) {
                        objRememberedValue9 = new v.y_2(navController, 2);
                        composer2.updateRememberedValue(objRememberedValue9);
                    }
                    kotlin.jvm.functions.Function0 function08 = (kotlin.jvm.functions.Function0) objRememberedValue9;
                    Object objRememberedValue10 = composer2.rememberedValue();
                    if (objRememberedValue10 == obj4) {
                        objRememberedValue10 = new n4.f_2(24);
                        composer2.updateRememberedValue(objRememberedValue10);
                    }
                    // The Boolean wrappers are unboxed here and 805306368 is passed unchanged.
                    ScribeComposables.showScribeDetailScreen(navController, scribeConnectionViewModel, deviceViewModel, scribeFirmwareViewModel, boolValueOf.booleanValue(), boolValueOf2.booleanValue(), num, function04, function05, function06, function07, function08, (kotlin.jvm.functions.Function0) objRememberedValue10, composer2, 805306368);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
