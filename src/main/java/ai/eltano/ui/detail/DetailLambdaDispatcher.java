/*
 * Bundles many small two-argument callbacks into one Function2 whose final int kind picks the
 * single body that invoke runs for the life of the instance. Kinds 0 through 21, except 18, take a
 * composer and its changed flags and emit Compose UI for the detail screens: text labels, painter
 * and vector icons, a header row and a padded box. Kind 18 passes an error code and message to
 * SpeechRecordingManager.handleError. Kinds 22 through 28, and every other value, take a
 * SaverScope and an object and return a saveable form of it: a map or null, a single value, or a
 * two-element list. The composable kinds all return Unit.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;
import ai.eltano.utils.SpeechRecordingManager;

import androidx.compose.ui.res.PainterResources_androidKt;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.util.Map;

import widgets.TextLabels;
import androidx.compose.material3.Typography;
import ui.sheet.state.ThemeKey;

public final class DetailLambdaDispatcher implements kotlin.jvm.functions.Function2 {

    // Selects which lambda body invoke runs.
    public final int kind;

    /**
     * Selects kind 12, so invoke renders the label for R.string.peronalized_summary_preferences.
     */
    public DetailLambdaDispatcher(AudioMenuState audioMenuState) {
        this.kind = 12;
    }

    /**
     * Selects kind 16 for every value of i, so invoke renders DetailComponent.
     */
    public DetailLambdaDispatcher(int i) {
        this.kind = 16;
    }

    /**
     * Takes kind as given; marker is not read. Kind may be any int, and values outside 0 to 28
     * reach the default saver body.
     */
    public DetailLambdaDispatcher(int kind, byte marker) {
        this.kind = kind;
    }

    /**
     * Casts obj and obj2 to the types the chosen body expects. A mismatched argument throws
     * ClassCastException, and a null obj2 in the composable kinds throws NullPointerException when
     * it is unboxed to int.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Modifier.Companion is the empty Compose modifier that the modifier chains below start
        // from. unit is the value returned by every composable body.
        androidx.compose.ui.Modifier.Companion modifier = androidx.compose.ui.Modifier.Companion;
        base.UnitValue unit = base.UnitValue.INSTANCE;
        // Kinds 0 to 28 each have their own case. Any other kind, negative or above 28, falls to
        // the default StyledEntry saver body.
        switch (this.kind) {
            case 0:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    // The low bit of changed and whether the low two bits differ from 2 decide
                    // whether to emit. For example, changed = 3 gives (1, true) and changed = 6
                    // gives (0, false). When shouldCompose returns false, the else branch calls
                    // skipGroup instead of emitting.
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Delete label in the color_F13967 resource, the same color id that case 1
                        // uses for its icon.
                        TextLabels.label(strings.StringResources.get(R.string.common_delete, composer), null,
                                j4_2.p(R.color.color_F13967, composer), 0L, null, null, 0L, null, null, 0L, 0, false, 0,
                                0, null, null, composer, 0, 0, 262138);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 1:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Delete icon from the ic_delete drawable, with no content description and
                        // the same tint as case 0's label.
                        widgets.IconViews.painterIcon(PainterResources_androidKt.painterResource(R.drawable.ic_delete, composer, 0), null,
                                androidx.compose.foundation.layout.b_2.m(modifier, 20),
                                j4_2.p(R.color.color_F13967, composer), composer, 440, 0);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 2:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Header row: full width on a white rectangle shape, with children
                        // arranged from the start and centred vertically.
                        androidx.compose.ui.Modifier rowModifier = backgrounds.Backgrounds.background(
                                androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier, 1.0F), colors.BaseColors.white,
                                colors.GraphicsUtils.rectangleShape);
                        modifiers.VerticalAlignment alignment = androidx.compose.ui.Alignment.Companion.getCenterVertically();
                        layouts.RowPolicy rowPolicy = layouts.Rows.policy(layouts.Arrangements.start, alignment,
                                composer, 48);
                        // Folds the 64-bit compound key into an int by XOR of its two halves. For
                        // example, 0x1_00000002 becomes 1 ^ 2 = 3.
                        int keyHash = Long.hashCode(composer.compoundKeyHash);
                        composition.LocalValues locals = composer.currentLocals();
                        // The row modifier is materialized with the composer before the node is
                        // started, and the result is applied last by the setModifier setter.
                        androidx.compose.ui.Modifier materialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer,
                                rowModifier);
                        nodes.UiNodeType.COMPANION.getClass();
                        kotlin.jvm.functions.Function0 factory = nodes.NodeSetters.factory;
                        // startNode and the endNode below bracket this node. Everything emitted
                        // between them becomes the row's children, so their order here is the
                        // on-screen order.
                        composer.startNode();
                        // On an inserting pass, a new node is built from factory. Otherwise the
                        // existing node at this position is reused, and the setters below update
                        // it.
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.reuseNode();
                        }
                        // Setters run in a fixed order: measure policy, locals, key hash, init
                        // callback, then the materialized modifier. Cases 2 and 15 use the same
                        // sequence.
                        composition.ComposeOps.setValue(composer, rowPolicy, nodes.NodeSetters.setPolicy);
                        composition.ComposeOps.setValue(composer, locals, nodes.NodeSetters.setLocals);
                        composition.ComposeOps.setKeyHash(composer, keyHash, nodes.NodeSetters.setKeyHash);
                        composition.ComposeOps.runUpdate(composer, nodes.NodeSetters.onInit);
                        composition.ComposeOps.setValue(composer, materialized, nodes.NodeSetters.setModifier);
                        // Row children in order: back icon, an 8 spacer, the export title label,
                        // and a trailing 100 spacer.
                        widgets.IconViews.painterIcon(PainterResources_androidKt.painterResource(R.drawable.ic_back_light, composer, 0), null,
                                androidx.compose.foundation.layout.b_2.m(modifier, 20), 0L, composer, 440, 8);
                        layouts.LayoutUtils.spacer(composer, androidx.compose.foundation.layout.b_2.q(modifier, 8));
                        TextLabels.label(strings.StringResources.get(R.string.listen_together_export_title, composer),
                                null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                                0, 262142);
                        layouts.LayoutUtils.spacer(composer,
                                androidx.compose.foundation.layout.b_2.q(modifier, 100));
                        // Closes the node opened by startNode above. The two calls must stay
                        // paired within this branch.
                        composer.endNode(true);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 3:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Export transcription action label in the default style.
                        TextLabels.label(strings.StringResources.get(R.string.export_transcription_action, composer),
                                null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                                0, 262142);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 4:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Close vector icon described by the close string, tinted with a fixed
                        // ARGB color value.
                        widgets.IconViews.vectorIcon(icons.CloseIcon.get(),
                                strings.StringResources.get(R.string.close, composer), null,
                                colors.GraphicsUtils.fromArgb(4284900966L), composer, 3072, 4);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 5:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Title label for cancelling a model download.
                        TextLabels.label(strings.StringResources.get(R.string.model_download_cancel_title, composer),
                                null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                                0, 262142);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 6:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    // Empty content: nothing is emitted on either branch. skipGroup is called only
                    // when shouldCompose returns false.
                    if (!composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 7:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Close icon with no content description, tinted white.
                        vectors.VectorImage closeIcon = icons.CloseIcon.get();
                        long tint = colors.BaseColors.white;
                        widgets.IconViews.vectorIcon(closeIcon, null,
                                androidx.compose.foundation.layout.b_2.m(modifier, 16), tint, composer, 3504, 0);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 8:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Title of the leave prompt for basic transcription. Case 9 supplies its
                        // message.
                        TextLabels.label(strings.StringResources.get(R.string.basic_transcription_leave_title, composer),
                                null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                                0, 262142);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 9:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Message text that goes with case 8's title.
                        TextLabels.label(
                                strings.StringResources.get(R.string.basic_transcription_leave_message, composer), null,
                                0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                262142);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 10:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    // Same empty body as case 6.
                    if (!composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 11:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Duplicate icon with a black tint. Unlike the undescribed icons in cases
                        // 1 and 7, it carries the detail_duplicate string as its content
                        // description.
                        painters.ImagePainter painter = PainterResources_androidKt.painterResource(R.drawable.ic_duplicate, composer, 0);
                        String description = strings.StringResources.get(R.string.detail_duplicate, composer);
                        long tint = colors.BaseColors.black;
                        widgets.IconViews.painterIcon(painter, description,
                                androidx.compose.foundation.layout.b_2.m(modifier, 28), tint, composer, 3464, 0);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 12:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // The body that the AudioMenuState constructor selects.
                        TextLabels.label(strings.StringResources.get(R.string.peronalized_summary_preferences, composer),
                                null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                                0, 262142);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 13:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Same close icon and white tint as case 7, but with the cancel string as
                        // its content description.
                        vectors.VectorImage closeIcon = icons.CloseIcon.get();
                        String description = strings.StringResources.get(R.string.cancel, composer);
                        long tint = colors.BaseColors.white;
                        widgets.IconViews.vectorIcon(closeIcon, description,
                                androidx.compose.foundation.layout.b_2.m(modifier, 16), tint, composer, 3456, 0);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 14:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        String message = strings.StringResources.get(R.string.repeat_delete_message, composer);
                        // Reads the text style from the current theme, so the label follows
                        // whatever Typography is provided above it.
                        text.TypeStyle textStyle = ((Typography) composer.consume(ThemeKey.local)).textStyle;
                        // Passes fonts.Weight.semiBold together with the theme textStyle read
                        // above.
                        TextLabels.label(message, null, 0L, 0L, null, fonts.Weight.semiBold, 0L, null, null, 0L, 0,
                                false, 0, 0, null, textStyle, composer, 1572864, 0, 131006);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 15:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Outer box: full width with padding, centering its single child.
                        androidx.compose.ui.Modifier boxModifier = layouts.LayoutUtils.padding(
                                androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier, 1.0F), 0.0F, 6, 0.0F, 8, 5);
                        measuring.MeasureRule boxPolicy = layouts.Boxes.policy(androidx.compose.ui.Alignment.Companion.getCenter(), false);
                        int keyHash = Long.hashCode(composer.compoundKeyHash);
                        composition.LocalValues locals = composer.currentLocals();
                        androidx.compose.ui.Modifier materialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer,
                                boxModifier);
                        nodes.UiNodeType.COMPANION.getClass();
                        kotlin.jvm.functions.Function0 factory = nodes.NodeSetters.factory;
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.reuseNode();
                        }
                        composition.ComposeOps.setValue(composer, boxPolicy, nodes.NodeSetters.setPolicy);
                        composition.ComposeOps.setValue(composer, locals, nodes.NodeSetters.setLocals);
                        composition.ComposeOps.setKeyHash(composer, keyHash, nodes.NodeSetters.setKeyHash);
                        composition.ComposeOps.runUpdate(composer, nodes.NodeSetters.onInit);
                        composition.ComposeOps.setValue(composer, materialized, nodes.NodeSetters.setModifier);
                        // Inner box: fixed ARGB background with corners rounded by 2.5, sized
                        // through b_2.n(modifier, 36, 5). It is the only child of the outer node.
                        layouts.Boxes.box(backgrounds.Backgrounds.background(
                                androidx.compose.foundation.layout.b_2.n(modifier, 36, 5),
                                colors.GraphicsUtils.fromArgb(4291282892L), shapes.RoundedShapes.rounded((float) 2.5)),
                                composer, 0);
                        composer.endNode(true);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 16:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    ((Integer) obj2).intValue();
                    // This case makes no skip check of its own. obj2 is unboxed, which throws if
                    // it is not an Integer, but its value is dropped. render receives
                    // changedFlags(1) instead of the caller's flags.
                    ai.eltano.ui.detail.components.DetailComponent.render(composition.ComposeOps.changedFlags(1),
                            composer);
                    return unit;
                }
            case 17:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // The email icon is built once and then cached in the static
                        // EmailIcon.cached. While that field is null, each pass rebuilds the icon
                        // before storing it.
                        vectors.VectorImage emailIcon = icons.EmailIcon.cached;
                        if (emailIcon == null) {
                            // The vector uses a 24 by 24 size and viewport.
                            vectors.VectorBuilder builder = new vectors.VectorBuilder("Filled.Email", 24.0F, 24.0F,
                                    24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = vectors.VectorDefaults.fillType;
                            colors.SolidBrush brush = new colors.SolidBrush(colors.BaseColors.black);
                            paths.PathBuilder path = new paths.PathBuilder(1);
                            // The outer outline runs from (20,4) left to (4,4), curves to (2,6),
                            // goes down to (2,18), curves to (4,20), right 16 to (20,20), curves
                            // to (22,18), up to (22,6), and curves back to (20,4).
                            path.moveTo(20.0F, 4.0F);
                            path.lineTo(4.0F, 4.0F);
                            path.curveToRelative(-1.1F, 0.0F, -1.99F, 0.9F, -1.99F, 2.0F);
                            path.lineTo(2.0F, 18.0F);
                            path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                            path.horizontalLineToRelative(16.0F);
                            path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.lineTo(22.0F, 6.0F);
                            path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                            path.close();
                            // The inner subpath runs from (20,8) to (12,13) to (4,8), up to (4,6),
                            // to (12,11) to (20,6), then down 2 to close at (20,8).
                            path.moveTo(20.0F, 8.0F);
                            path.lineToRelative(-8.0F, 5.0F);
                            path.lineToRelative(-8.0F, -5.0F);
                            path.lineTo(4.0F, 6.0F);
                            path.lineToRelative(8.0F, 5.0F);
                            path.lineToRelative(8.0F, -5.0F);
                            path.verticalLineToRelative(2.0F);
                            path.close();
                            // Adds both subpaths as one path, filled with the black solid brush.
                            vectors.VectorBuilder.addPath(builder, path.nodes, brush, null, 1.0F, 0, 2, 1.0F);
                            emailIcon = builder.build();
                            // Later calls find the icon here and skip the path building above.
                            icons.EmailIcon.cached = emailIcon;
                        }
                        // Draws the cached email icon tinted white, with no content description
                        // and no modifier.
                        widgets.IconViews.vectorIcon(emailIcon, null, null, colors.BaseColors.white, composer, 3120, 4);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 18:
                // Not a composable body. It forwards obj as an Integer code and obj2 as a String
                // to handleError and returns that method's result instead of Unit.
                return SpeechRecordingManager.handleError((Integer) obj, (String) obj2);
            case 19:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // The font size comes from z3_2.w(14).
                        long fontSize = z3_2.w(14);
                        // The text is the literal Retry rather than a string resource. Its color
                        // is the accent of the AppColors provided through AppColorsKey, and its
                        // weight is medium.
                        TextLabels.label("Retry", null,
                                ((theme.AppColors) composer.consume(theme.AppColorsKey.local)).accent, fontSize, null,
                                fonts.Weight.medium, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597446,
                                0, 262058);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 20:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Onboarding back icon with the neutral tint and no content description.
                        painters.ImagePainter painter = PainterResources_androidKt.painterResource(R.drawable.ic_onboarding_back, composer, 0);
                        long tint = colors.BaseColors.neutral;
                        widgets.IconViews.painterIcon(painter, null,
                                androidx.compose.foundation.layout.b_2.m(modifier, 30), tint, composer, 3512, 0);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 21:
                {
                    composition.ComposerState composer = (composition.ComposerState) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
                        // Step label with the fixed text 1/3.
                        progress.StepLabel.show("1/3", null, null, composer, 6, 6);
                    } else {
                        composer.skipGroup();
                    }
                    return unit;
                }
            case 22:
                {
                    // Cases 22 onward are saver bodies: obj is the SaverScope and obj2 is the
                    // value to save.
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    Map params = ((params.ParamSource) obj2).getParams();
                    // An empty map is saved as null, and a non-empty map is returned as it is.
                    return params.isEmpty() ? null : params;
                }
            case 23:
                {
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    // Saves only the animation state's current float value, boxed as a Float.
                    return (Float) ((anim.FloatAnimation) obj2).state.getFloatValue();
                }
            case 24:
                {
                    // Builds a two-element list: position 0 holds the link value, and position 1
                    // holds its styles saved through linkSaver with the same scope.
                    Object[] values = new Object[2];
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    text.StyledLink link = (text.StyledLink) obj2;
                    values[0] = link.value;
                    values[1] = text.SaverHelper.save(link.styles, text.SaverHelper.linkSaver, scope);
                    return lists.ListUtils.of(values);
                }
            case 25:
                {
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    // Saves only the multiplier.
                    return ((styles.Shift) obj2).multiplier;
                }
            case 26:
                {
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    // Builds a two-element list: position 0 holds scaleX and position 1 holds
                    // skewX.
                    Float[] values = new Float[2];
                    styles.Transform transform = (styles.Transform) obj2;
                    values[0] = transform.scaleX;
                    values[1] = transform.skewX;
                    return lists.ListUtils.of(values);
                }
            case 27:
                {
                    Object[] values = new Object[2];
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    // Each long indent is wrapped in a SizeUnit and saved through the shared
                    // unitSaver: firstLine goes to position 0 and restLine to position 1.
                    styles.Indent indent = (styles.Indent) obj2;
                    long firstLine = indent.firstLine;
                    units.SizeUnit firstLineUnit = new units.SizeUnit(firstLine);
                    text.StateSaver unitSaver = text.SaverHelper.unitSaver;
                    values[0] = text.SaverHelper.save(firstLineUnit, unitSaver, scope);
                    long restLine = indent.restLine;
                    values[1] = text.SaverHelper.save(new units.SizeUnit(restLine), unitSaver, scope);
                    return lists.ListUtils.of(values);
                }
            case 28:
                {
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    // Saves only the weight's value.
                    return ((fonts.Weight) obj2).value;
                }
            default:
                {
                    // Reached by kind 29 and by any other kind outside 0 to 28, including
                    // negatives. It builds a two-element list: position 0 holds the entry value,
                    // and position 1 holds its styles saved through entrySaver.
                    Object[] values = new Object[2];
                    androidx.compose.runtime.saveable.SaverScope scope = (androidx.compose.runtime.saveable.SaverScope) obj;
                    text.StyledEntry entry = (text.StyledEntry) obj2;
                    values[0] = entry.value;
                    values[1] = text.SaverHelper.save(entry.styles, text.SaverHelper.entrySaver, scope);
                    return lists.ListUtils.of(values);
                }
        }
    }
}
