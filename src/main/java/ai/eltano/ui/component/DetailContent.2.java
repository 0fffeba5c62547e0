/*
 * One Compose (Composer, Integer) function class stands for nine different pieces of UI, chosen by
 * switchCase. Each constructor fixes the case and spreads its arguments over the six untyped
 * slots, primary through state, and invoke casts them back for that case. Case 0 lays out a text
 * input with a send button, case 1 shows a more-options icon with a menu, and cases 2 to 8 replay
 * a call to one other composable. Which slot holds which value differs per case, so a constructor
 * and its branch in invoke must change together.
 */
package ai.eltano.ui.component;

import ai.eltano.R;
import ai.eltano.server.model.CardItem;
import ai.eltano.ui.detail.DetailViewModel;

import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import androidx.compose.material3.TextFieldColors;
import ui.sheet.state.i4_2;
import ui.sheet.state.u4_2;

public final class DetailContent implements kotlin.jvm.functions.Function2 {
    /**
     * Set only by the constructors, to a value from 0 to 8; 8 is handled by the default branch of
     * invoke.
     */
    public final int switchCase;
    /**
     * The six slots hold a different kind of value in each case: primary is a FocusRequester in
     * case 0 but a CardItem in case 2. If a constructor and its branch disagree, the cast in
     * invoke throws ClassCastException.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object callback;
    public final Object extra;
    public final Object state;

    /**
     * Case 2 constructor; changed is accepted but not stored, and invoke passes the fixed value
     * 196609 through d5.t_2.G instead.
     */
    public DetailContent(CardItem cardItem, ArrayList items, ai.eltano.ui.detail.DetailProcessingPresentation presentation,
            Function1 onItemClick, ai.eltano.ui.detail.AudioPlaybackViewModel audioPlaybackViewModel,
            androidx.compose.ui.Modifier modifier, int changed) {
        switchCase = 2;
        primary = cardItem;
        secondary = items;
        tertiary = presentation;
        callback = onItemClick;
        extra = audioPlaybackViewModel;
        state = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int switchCase = this.switchCase;
        // The empty Modifier.Companion, not a captured value; every modifier chain built in cases
        // 0 and 1 starts from it.
        androidx.compose.ui.Modifier modifier = androidx.compose.ui.Modifier.Companion;
        boolean fallback = false;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object extra = this.extra;
        Object tertiary = this.tertiary;
        Object callback = this.callback;
        Object secondary = this.secondary;
        Object state = this.state;
        Object primary = this.primary;
        switch (switchCase) {
            case 0:
                {
                    androidx.compose.ui.focus.FocusRequester focusRequester = (androidx.compose.ui.focus.FocusRequester) primary;
                    androidx.compose.runtime.MutableState textState = (androidx.compose.runtime.MutableState) secondary;
                    androidx.compose.runtime.MutableState focusedState = (androidx.compose.runtime.MutableState) tertiary;
                    String placeholder = (String) extra;
                    Function1 onSend = (Function1) callback;
                    kotlin.jvm.functions.Function0 onSent = (kotlin.jvm.functions.Function0) state;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    int changed = (Integer) changedArg;
                    // Skip test: with changed = 2 the first argument is false and the body may be
                    // skipped, while 0, 1 or 3 make it run. The else branch calls skipToGroupEnd
                    // so the skipped group stays aligned with the slot table.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        androidx.compose.ui.Modifier columnModifier = x3.c_2.C(modifier, 8);
                        androidx.compose.ui.layout.MeasurePolicy columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 0);
                        int columnKey = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier columnMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, columnModifier);
                        q6.h_2.n1.getClass();
                        q6.f_2 nodeFactory = q6.g_2.b;
                        // Node pattern used three times here: createNode on first insertion,
                        // otherwise useNode to reuse the existing one. The setter calls that
                        // follow then write the measure policy, composition locals, composite key
                        // and materialised modifier onto it.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        q6.e_2 setMeasurePolicy = q6.g_2.f;
                        d5.t_2.D(composer, columnPolicy, setMeasurePolicy);
                        q6.e_2 setLocals = q6.g_2.e;
                        d5.t_2.D(composer, columnLocals, setLocals);
                        Integer columnKeyValue = columnKey;
                        q6.e_2 setCompositeKey = q6.g_2.g;
                        d5.t_2.q(composer, columnKeyValue, setCompositeKey);
                        q6.d_2 nodeUpdate = q6.g_2.h;
                        d5.t_2.z(composer, nodeUpdate);
                        q6.e_2 setModifier = q6.g_2.d;
                        d5.t_2.D(composer, columnMaterialized, setModifier);
                        // Row that holds the text field: it is full width, and its children are
                        // aligned to the bottom.
                        androidx.compose.ui.Modifier rowModifier = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier, 1.0F);
                        r5.i rowAlignment = androidx.compose.ui.Alignment.Companion.getBottom();
                        x3.b_2 rowArrangement = androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart();
                        androidx.compose.ui.layout.MeasurePolicy rowPolicy = x3.p1_2.a(rowArrangement, rowAlignment, composer, 48);
                        int rowKey = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier rowMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, rowModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, rowPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, rowLocals, setLocals);
                        h.o.l(rowKey, composer, setCompositeKey, composer, nodeUpdate);
                        d5.t_2.D(composer, rowMaterialized, setModifier);
                        // The field displays the current textState value; edits flow back through
                        // the remembered adapter created below, so textState remains the only
                        // store of the text.
                        String value = (String) textState.getValue();
                        if (!(1.0F > 0.0)) {
                            y3.a_2.a("invalid weight; must be greater than zero");
                        }
                        // The weight is 1.0, which passes the check above; it is passed into the
                        // field's modifier together with focusRequester, so that a focus request
                        // on that requester targets this field.
                        androidx.compose.ui.Modifier weightedModifier = w5.d_2.j(new x3.a1_2(1.0F, true), focusRequester);
                        // The adapter around focusedState is created only while the slot still
                        // holds the Composer empty marker, which happens on the first composition.
                        // Later recompositions get the same callback object back, so the field
                        // modifier is not rebuilt with a new lambda.
                        Object focusCallback = composer.rememberedValue();
                        d5.g_2 emptySlot = androidx.compose.runtime.Composer.Companion.getEmpty();
                        if (focusCallback == emptySlot) {
                            focusCallback = new ComposeStateAdapter(focusedState, 4);
                            composer.updateRememberedValue(focusCallback);
                        }
                        androidx.compose.ui.Modifier fieldModifier = w5.d_2.s(weightedModifier, (Function1) focusCallback);
                        g4.g1_2 keyboardOptions = new g4.g1_2(1, 1, 115);
                        long fontSize = z3_2.w(16);
                        // buttonColor starts as the text colour. It is reused for the send button
                        // and overwritten further down when the text is blank, so text and button
                        // share a colour only while there is text.
                        long buttonColor = y5.p_2.b;
                        androidx.compose.ui.text.TextStyle textStyle = new androidx.compose.ui.text.TextStyle(buttonColor, fontSize, null, null, null, 0L, 0, 0, 0L, null, 16777212);
                        z4.w3_2 textFieldDefaults = z4.w3_2.a;
                        long accentColor = y5.p_2.i;
                        long plainColor = y5.p_2.j_2;
                        d5.x2_2 colorSchemeLocal = z4.g0_2.a;
                        // The colour arguments are positional: every position gets plainColor
                        // except one null and the four accentColor values that follow it, so
                        // moving an argument recolours a different field state.
                        TextFieldColors textFieldColors = z4.w3_2.c((androidx.compose.material3.ColorScheme) composer.consume(colorSchemeLocal), composer)
                                .a(plainColor, plainColor, plainColor, plainColor, plainColor, plainColor, plainColor,
                                plainColor, plainColor, plainColor, null, accentColor, accentColor, accentColor,
                                accentColor, plainColor, plainColor, plainColor, plainColor, plainColor, plainColor,
                                plainColor, plainColor, plainColor, plainColor, plainColor, plainColor, plainColor,
                                plainColor, plainColor, plainColor, plainColor, plainColor, plainColor, plainColor,
                                plainColor, plainColor, plainColor, plainColor, plainColor, plainColor, plainColor,
                                plainColor);
                        androidx.compose.foundation.shape.RoundedCornerShape fieldShape = f4.e_2.a(12);
                        // Same remember-once rule as the focus callback: the adapter over
                        // textState is built on the first composition and reused afterwards.
                        Object valueCallback = composer.rememberedValue();
                        if (valueCallback == emptySlot) {
                            valueCallback = new ComposeStateAdapter(textState, 3);
                            composer.updateRememberedValue(valueCallback);
                        }
                        // The placeholder string is not drawn here; it is wrapped in a
                        // TextContentLambda and handed to the field along with the style, options,
                        // shape and colours built above.
                        i4_2.b(value, (Function1) valueCallback, fieldModifier, false, textStyle,
                                l5.l_2.c(532619035, new TextContentLambda(placeholder, 2), composer), null,
                                keyboardOptions, null, false, 4, 0, fieldShape, textFieldColors, composer, 12582960,
                                100859904, 1802072);
                        // Closes the text row; the spacer and the button row that follow are
                        // emitted after it, so every startReusableNode here must keep a matching
                        // end call in the same order.
                        composer.endNode();
                        float spacing = 6;
                        x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(modifier, spacing));
                        // The button row's modifier carries End horizontal alignment, and its
                        // children use Top vertical alignment.
                        androidx.compose.ui.Alignment.Horizontal boxAlignment = androidx.compose.ui.Alignment.Companion.getEnd();
                        x3.m0_2 boxModifier = new x3.m0_2(boxAlignment);
                        androidx.compose.ui.layout.MeasurePolicy buttonRowPolicy = x3.p1_2.a(rowArrangement, androidx.compose.ui.Alignment.Companion.getTop(), composer, 0);
                        int buttonRowKey = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap buttonRowLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier buttonRowMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, boxModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, buttonRowPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, buttonRowLocals, setLocals);
                        h.o.l(buttonRowKey, composer, setCompositeKey, composer, nodeUpdate);
                        d5.t_2.D(composer, buttonRowMaterialized, setModifier);
                        // hasText is true when the text holds anything besides whitespace, so "  "
                        // gives false and "hi" gives true; it is passed to the send button call,
                        // and the same blank test chooses the colour below.
                        boolean hasText = !kotlin.text.StringsKt.isBlank((String) textState.getValue());
                        androidx.compose.ui.Modifier buttonModifier = androidx.compose.foundation.layout.b_2.m(modifier, 40);
                        // Each branch opens its own replace group key so the composer can tell
                        // which one ran. With text the colour stays y5.p_2.b; with blank text it
                        // becomes the r value of the current ColorScheme.
                        if (!kotlin.text.StringsKt.isBlank((String) textState.getValue())) {
                            composer.startReplaceGroup(2100808994);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(2100811211);
                            buttonColor = ((androidx.compose.material3.ColorScheme) composer.consume(colorSchemeLocal)).r;
                            composer.endReplaceGroup();
                        }
                        long contentColor = z4.g0_2.b(buttonColor, composer);
                        androidx.compose.material3.ColorScheme colorScheme = (androidx.compose.material3.ColorScheme) composer.consume(colorSchemeLocal);
                        // d0 on the ColorScheme is read as a ButtonColors; when it is null, a set
                        // is built from the scheme and stored back, so later compositions reuse
                        // it.
                        androidx.compose.material3.ButtonColors defaultButtonColors = colorScheme.d0;
                        if (defaultButtonColors == null) {
                            defaultButtonColors = new androidx.compose.material3.ButtonColors(z4.g0_2.c(colorScheme, c5.s_2.a), z4.g0_2.c(colorScheme, c5.s_2.f),
                                    y5.p_2.c(z4.g0_2.c(colorScheme, c5.s_2.b), c5.s_2.c),
                                    y5.p_2.c(z4.g0_2.c(colorScheme, c5.s_2.d), c5.s_2.e));
                            colorScheme.d0 = defaultButtonColors;
                        }
                        // The chosen buttonColor and contentColor, plus plainColor twice, are
                        // applied over those defaults to give the send button's colours.
                        androidx.compose.material3.ButtonColors buttonColors = defaultButtonColors.a(buttonColor, contentColor, plainColor, plainColor);
                        // Uses | rather than ||, so both changedInstance calls always run. Each
                        // one records its argument in the slot table, and short-circuiting would
                        // skip the second record and misalign later reads.
                        boolean callbacksChanged = composer.changedInstance(onSend) | composer.changedInstance(onSent);
                        Object sendCallback = composer.rememberedValue();
                        if (callbacksChanged || sendCallback == emptySlot) {
                            // The send action is rebuilt whenever onSend or onSent is a different
                            // instance, so it never holds stale callbacks; it also captures
                            // textState.
                            sendCallback = new a5.z_2(onSend, onSent, textState, 2);
                            composer.updateRememberedValue(sendCallback);
                        }
                        u4_2.f((kotlin.jvm.functions.Function0) sendCallback, buttonModifier, hasText, null, buttonColors, composer, 1572912);
                        ks.m_2.o(composer, true, modifier, spacing, composer);
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1:
                {
                    // Case 1 draws a more-options icon and a menu. The menu content receives both
                    // visibility states, the view model, onEdit and itemState.
                    kotlin.jvm.functions.Function0 onDismissMenu = (kotlin.jvm.functions.Function0) state;
                    androidx.compose.runtime.MutableState menuVisible = (androidx.compose.runtime.MutableState) secondary;
                    androidx.compose.runtime.MutableState dialogVisible = (androidx.compose.runtime.MutableState) tertiary;
                    DetailViewModel detailViewModel = (DetailViewModel) primary;
                    kotlin.jvm.functions.Function0 onEdit = (kotlin.jvm.functions.Function0) extra;
                    androidx.compose.runtime.MutableState itemState = (androidx.compose.runtime.MutableState) callback;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    int changed = (Integer) changedArg;
                    // fallback is false, so this is the same skip test as case 0.
                    if (composer.shouldExecute((changed & 3) != 2 ? true : fallback, changed & 1)) {
                        // The vector is built only while the static bd.s_2.e is null, then cached
                        // there; every later composition reuses the cached ImageVector and skips
                        // the path building.
                        androidx.compose.ui.graphics.vector.ImageVector moreIcon = bd.s_2.e;
                        if (moreIcon == null) {
                            // The icon uses a 24 by 24 viewport, is named "Filled.MoreVert", and
                            // is filled with y5.p_2.b.
                            d6.e_2 iconBuilder = new d6.e_2("Filled.MoreVert", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int defaultFillType = d6.h0_2.a;
                            y5.n0_2 fill = new y5.n0_2(y5.p_2.b);
                            ca.d_2 path = new ca.d_2(1);
                            path.w(12.0F, 8.0F);
                            path.l(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.z(-0.9F, -2.0F, -2.0F, -2.0F);
                            path.z(-2.0F, 0.9F, -2.0F, 2.0F);
                            path.z(0.9F, 2.0F, 2.0F, 2.0F);
                            path.j();
                            path.w(12.0F, 10.0F);
                            path.l(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                            path.z(0.9F, 2.0F, 2.0F, 2.0F);
                            path.z(2.0F, -0.9F, 2.0F, -2.0F);
                            path.z(-0.9F, -2.0F, -2.0F, -2.0F);
                            path.j();
                            path.w(12.0F, 16.0F);
                            path.l(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                            path.z(0.9F, 2.0F, 2.0F, 2.0F);
                            path.z(2.0F, -0.9F, 2.0F, -2.0F);
                            path.z(-0.9F, -2.0F, -2.0F, -2.0F);
                            path.j();
                            d6.e_2.a(iconBuilder, path.b, fill, null, 1.0F, 0, 2, 1.0F);
                            moreIcon = iconBuilder.b();
                            bd.s_2.e = moreIcon;
                        }
                        // The localised detail_more string is passed alongside the icon.
                        String description = ii.t1_2.z(R.string.detail_more, composer);
                        long iconTint = y5.p_2.b;
                        z4.o2.b(moreIcon, description, androidx.compose.foundation.layout.b_2.m(modifier, 28), iconTint, composer, 3456, 0);
                        // menuVisible is read during composition, so a change to it recomposes
                        // this lambda, and its Boolean value becomes the menu call's first
                        // argument; onDismissMenu is passed next to it.
                        z4.m_2.a((Boolean) menuVisible.getValue(), onDismissMenu, p3.l_2.f(modifier, y5.p_2.e, androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape()), 0L, null, null, null,
                                0L, 0.0F, 0.0F,
                                l5.l_2.c(717472475, new ai.eltano.ui.detail.DetailMoreMenuContent(dialogVisible, detailViewModel, onEdit, menuVisible, itemState), composer),
                                composer, 432, 2040);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 2:
                {
                    // Cases 2 to 8 only unpack the slots and call one composable each. The
                    // incoming changedArg is type-checked but otherwise ignored, and a fixed value
                    // goes through d5.t_2.G in its place.
                    CardItem cardItem = (CardItem) primary;
                    ArrayList items = (ArrayList) secondary;
                    ai.eltano.ui.detail.DetailProcessingPresentation presentation = (ai.eltano.ui.detail.DetailProcessingPresentation) tertiary;
                    Function1 onItemClick = (Function1) callback;
                    ai.eltano.ui.detail.AudioPlaybackViewModel audioPlaybackViewModel = (ai.eltano.ui.detail.AudioPlaybackViewModel) extra;
                    androidx.compose.ui.Modifier contentModifier = (androidx.compose.ui.Modifier) state;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    ai.eltano.ui.detail.DetailV2ScreenKt.showWaitingContent(cardItem, items, presentation, onItemClick, audioPlaybackViewModel, contentModifier, composer, d5.t_2.G(196609));
                    return unit;
                }
            case 3:
                {
                    // The confirm dialog takes its strings in the order title, message, confirm
                    // and cancel, although they are stored in extra, secondary, tertiary and
                    // callback.
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) state;
                    kotlin.jvm.functions.Function0 onConfirm = (kotlin.jvm.functions.Function0) primary;
                    String title = (String) extra;
                    String message = (String) secondary;
                    String confirmText = (String) tertiary;
                    String cancelText = (String) callback;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    ai.eltano.ui.detail.components.ConfirmDialogKt.ConfirmDialog(onDismiss, onConfirm, title, message, confirmText, cancelText, composer, d5.t_2.G(49));
                    return unit;
                }
            case 4:
                {
                    // The slot layout differs from case 2: onPrimaryAction lives in state and
                    // onSecondaryAction in tertiary.
                    x0.v2_2 primaryModel = (x0.v2_2) primary;
                    x0.k3_2 secondaryModel = (x0.k3_2) secondary;
                    kotlin.jvm.functions.Function0 onPrimaryAction = (kotlin.jvm.functions.Function0) state;
                    kotlin.jvm.functions.Function0 onSecondaryAction = (kotlin.jvm.functions.Function0) tertiary;
                    androidx.compose.animation.SharedTransitionScope transitionScope = (androidx.compose.animation.SharedTransitionScope) extra;
                    androidx.compose.animation.AnimatedVisibilityScope contentScope = (androidx.compose.animation.AnimatedVisibilityScope) callback;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    a.a_2.b(primaryModel, secondaryModel, onPrimaryAction, onSecondaryAction, transitionScope, contentScope, composer, d5.t_2.G(1));
                    return unit;
                }
            case 5:
                {
                    // onFirstAction is read from state and onSecondAction from extra, matching the
                    // case 5 constructor.
                    e1.y0_2 screenState = (e1.y0_2) primary;
                    d1.w_2 sourceModel = (d1.w_2) secondary;
                    x0.d_2 dataModel = (x0.d_2) tertiary;
                    kotlin.jvm.functions.Function0 onFirstAction = (kotlin.jvm.functions.Function0) state;
                    Function1 onValueChange = (Function1) callback;
                    kotlin.jvm.functions.Function0 onSecondAction = (kotlin.jvm.functions.Function0) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    e1.a_2.g(screenState, sourceModel, dataModel, onFirstAction, onValueChange, onSecondAction, composer, d5.t_2.G(1));
                    return unit;
                }
            case 6:
                {
                    // firstText is stored in extra and secondText in primary, an arrangement
                    // shared only by the case 6 constructor and this branch.
                    String firstText = (String) extra;
                    String secondText = (String) primary;
                    String thirdText = (String) secondary;
                    List entries = (List) tertiary;
                    Function1 onSelect = (Function1) callback;
                    androidx.compose.ui.Modifier contentModifier = (androidx.compose.ui.Modifier) state;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    g1.b_2.a(firstText, secondText, thirdText, entries, onSelect, contentModifier, composer, d5.t_2.G(1));
                    return unit;
                }
            case 7:
                {
                    // Case 7 is the only branch besides case 2 that passes a value other than 1
                    // (here 385) through d5.t_2.G.
                    k0.a_2 firstModel = (k0.a_2) primary;
                    g0.d_2 secondModel = (g0.d_2) secondary;
                    androidx.compose.ui.Modifier contentModifier = (androidx.compose.ui.Modifier) tertiary;
                    kotlin.jvm.functions.Function0 onFirstAction = (kotlin.jvm.functions.Function0) state;
                    ai.eltano.utils.RecordingSessionMetaStore recordingSessionMetaStore = (ai.eltano.utils.RecordingSessionMetaStore) extra;
                    kotlin.jvm.functions.Function0 onSecondAction = (kotlin.jvm.functions.Function0) callback;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    j4_2.c(firstModel, secondModel, contentModifier, onFirstAction, recordingSessionMetaStore, onSecondAction, composer, d5.t_2.G(385));
                    return unit;
                }
            default:
                {
                    // Only switchCase 8, set by the constructor that takes an ArrayList and a
                    // trailing String, reaches this branch.
                    ArrayList entries = (ArrayList) primary;
                    kotlin.jvm.functions.Function0 onFirstAction = (kotlin.jvm.functions.Function0) state;
                    kotlin.jvm.functions.Function0 onSecondAction = (kotlin.jvm.functions.Function0) secondary;
                    Function1 onSelect = (Function1) callback;
                    androidx.compose.ui.Modifier contentModifier = (androidx.compose.ui.Modifier) tertiary;
                    String text = (String) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    t0.b_2.d(entries, onFirstAction, onSecondAction, onSelect, contentModifier, text, composer, d5.t_2.G(1));
                    return unit;
                }
        }
    }

    /**
     * Case 5 constructor; the two actions land in state and extra, and changed is not stored.
     */
    public DetailContent(e1.y0_2 screenState, d1.w_2 sourceModel, x0.d_2 dataModel, kotlin.jvm.functions.Function0 onFirstAction, Function1 onValueChange,
            kotlin.jvm.functions.Function0 onSecondAction, int changed) {
        switchCase = 5;
        primary = screenState;
        secondary = sourceModel;
        tertiary = dataModel;
        state = onFirstAction;
        callback = onValueChange;
        extra = onSecondAction;
    }

    /**
     * Case 6 constructor; firstText goes to extra, not primary, so the strings do not follow the
     * parameter order.
     */
    public DetailContent(String firstText, String secondText, String thirdText, List entries, Function1 onSelect,
            androidx.compose.ui.Modifier modifier, int changed) {
        switchCase = 6;
        extra = firstText;
        primary = secondText;
        secondary = thirdText;
        tertiary = entries;
        callback = onSelect;
        state = modifier;
    }

    /**
     * Case 8 constructor; the modifier goes to tertiary and the text to extra.
     */
    public DetailContent(ArrayList entries, kotlin.jvm.functions.Function0 onFirstAction, kotlin.jvm.functions.Function0 onSecondAction, Function1 onSelect, androidx.compose.ui.Modifier modifier,
            String text, int changed) {
        switchCase = 8;
        primary = entries;
        state = onFirstAction;
        secondary = onSecondAction;
        callback = onSelect;
        tertiary = modifier;
        extra = text;
    }

    /**
     * Case 7 constructor; the modifier is stored in tertiary, and the two actions are split
     * between state and callback.
     */
    public DetailContent(k0.a_2 firstModel, g0.d_2 secondModel, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 onFirstAction,
            ai.eltano.utils.RecordingSessionMetaStore recordingSessionMetaStore, kotlin.jvm.functions.Function0 onSecondAction, int changed) {
        switchCase = 7;
        primary = firstModel;
        secondary = secondModel;
        tertiary = modifier;
        state = onFirstAction;
        extra = recordingSessionMetaStore;
        callback = onSecondAction;
    }

    /**
     * Case 0 constructor for the text input: textState holds the text and focusedState receives
     * focus changes. onSend and onSent are captured by the send action.
     */
    public DetailContent(androidx.compose.ui.focus.FocusRequester focusRequester, androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState focusedState, String placeholder,
            Function1 onSend, kotlin.jvm.functions.Function0 onSent) {
        switchCase = 0;
        primary = focusRequester;
        secondary = textState;
        tertiary = focusedState;
        extra = placeholder;
        callback = onSend;
        state = onSent;
    }

    /**
     * Case 1 constructor; onDismissMenu goes to state and the view model to primary.
     */
    public DetailContent(kotlin.jvm.functions.Function0 onDismissMenu, androidx.compose.runtime.MutableState menuVisible, androidx.compose.runtime.MutableState dialogVisible, DetailViewModel detailViewModel,
            kotlin.jvm.functions.Function0 onEdit, androidx.compose.runtime.MutableState itemState) {
        switchCase = 1;
        state = onDismissMenu;
        secondary = menuVisible;
        tertiary = dialogVisible;
        primary = detailViewModel;
        extra = onEdit;
        callback = itemState;
    }

    /**
     * Case 3 constructor for the confirm dialog; onConfirm is stored in primary and onDismiss in
     * state.
     */
    public DetailContent(kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function0 onConfirm, String title, String message, String confirmText,
            String cancelText, int changed) {
        switchCase = 3;
        state = onDismiss;
        primary = onConfirm;
        extra = title;
        secondary = message;
        tertiary = confirmText;
        callback = cancelText;
    }

    /**
     * Case 4 constructor; the two animation scopes are stored in extra and callback.
     */
    public DetailContent(x0.v2_2 primaryModel, x0.k3_2 secondaryModel, kotlin.jvm.functions.Function0 onPrimaryAction, kotlin.jvm.functions.Function0 onSecondaryAction,
            androidx.compose.animation.SharedTransitionScope transitionScope, androidx.compose.animation.AnimatedVisibilityScope contentScope, int changed) {
        switchCase = 4;
        primary = primaryModel;
        secondary = secondaryModel;
        state = onPrimaryAction;
        tertiary = onSecondaryAction;
        extra = transitionScope;
        callback = contentScope;
    }
}
