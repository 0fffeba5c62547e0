/*
 * Composable content for an update prompt, in two variants picked by constructor. Variant 0
 * forwards a TabPage, two flags, an action and a Modifier to MyLinkKt.MyLink. Variant 1 lays out
 * one column node: an optional version line, the update_description resource text, an optional
 * description, and, when isCounterThreeMinutes is set, either a downloading row with progress or a
 * download error. Fields are typed Object so each variant can store different kinds of values in
 * them, which invoke casts back.
 */
package app.cardlist;

import ai.eltano.R;
import ai.eltano.server.model.response.VersionCheckRes;
import ai.eltano.ui.component.ComponentHelper;
import ai.eltano.utils.DownloadState;

import ui.sheet.state.n7_2;
import ui.sheet.state.s4_2;

public final class UpdateDialogContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    /**
     * Holds the TabPage in variant 0 and the VersionCheckRes in variant 1.
     */
    public final Object context;
    /**
     * In variant 1 this gates the whole spacing and download section at the bottom of the column.
     */
    public final boolean isCounterThreeMinutes;
    public final boolean isDownloading;
    /**
     * Holds the Modifier in variant 0 and the download-state holder in variant 1.
     */
    public final Object onUpdate;
    /**
     * Holds the Function0 action in variant 0 and the description String in variant 1.
     */
    public final Object onUpdateNow;

    /**
     * The trailing int is ignored; this constructor always sets variant 0.
     */
    public UpdateDialogContent(TabPage tabPage, boolean isCounterThreeMinutes, boolean isDownloading, kotlin.jvm.functions.Function0 action, androidx.compose.ui.Modifier modifier, int i) {
        this.variant = 0;
        this.context = tabPage;
        this.isCounterThreeMinutes = isCounterThreeMinutes;
        this.isDownloading = isDownloading;
        this.onUpdateNow = action;
        this.onUpdate = modifier;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = this.variant;
        // Read once here because it is the Function0 in variant 0 and the description in variant
        // 1.
        Object payload = this.onUpdateNow;
        switch (i) {
            case 0:
                ((Number) p2).intValue();
                // The Composer comes from p1, and the last argument comes from d5.t_2.G(1), not
                // from p2.
                MyLinkKt.MyLink((TabPage) this.context, this.isCounterThreeMinutes, this.isDownloading, (kotlin.jvm.functions.Function0) payload, (androidx.compose.ui.Modifier) this.onUpdate, (androidx.compose.runtime.Composer) p1, d5.t_2.G(1));
                return unit;
            default:
                VersionCheckRes versionCheckRes = (VersionCheckRes) this.context;
                String description = (String) payload;
                androidx.compose.runtime.State downloadState = (androidx.compose.runtime.State) this.onUpdate;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                int intValue = (Integer) p2;
                // When shouldExecute returns false, control goes to the skipToGroupEnd at the
                // bottom and no part of the column is emitted.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The column's measure policy is built from a top vertical arrangement and a
                    // start horizontal alignment.
                    androidx.compose.ui.layout.MeasurePolicy columnMeasurePolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 0);
                    int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    androidx.compose.runtime.CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
                    androidx.compose.ui.Modifier modifierCompanion = androidx.compose.ui.Modifier.Companion;
                    androidx.compose.ui.Modifier modifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifierCompanion);
                    q6.h_2.n1.getClass();
                    q6.f_2 nodeFactory = q6.g_2.b;
                    // startReusableNode, followed by createNode when inserting or useNode when
                    // reusing, must be matched by the endNode at the end of this branch. The calls
                    // below then apply the measure policy, composition locals, key hash and
                    // modifier through the q6.g_2 members.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    q6.e_2 setMeasurePolicy = q6.g_2.f;
                    d5.t_2.D(composer, columnMeasurePolicy, setMeasurePolicy);
                    q6.e_2 setLocalMap = q6.g_2.e;
                    d5.t_2.D(composer, currentCompositionLocalMap, setLocalMap);
                    Integer valueOf = Integer.valueOf(compositeKeyHash);
                    q6.e_2 setKeyHash = q6.g_2.g;
                    d5.t_2.q(composer, valueOf, setKeyHash);
                    q6.d_2 applyKeyHash = q6.g_2.h;
                    d5.t_2.z(composer, applyKeyHash);
                    q6.e_2 setModifier = q6.g_2.d;
                    d5.t_2.D(composer, modifier, setModifier);
                    String version = versionCheckRes.getVersion();
                    // The version line and its 8-unit spacer appear only for a non-null version
                    // that StringsKt.isBlank rejects.
                    if (version != null && !kotlin.text.StringsKt.isBlank(version)) {
                        // Each optional part opens a replace group on both of its paths and closes
                        // it right after, so the group structure stays balanced whichever path
                        // runs. The key -2000647309 is shared by every empty path.
                        composer.startReplaceGroup(-1998066063);
                        // The version is fetched from the response again rather than reusing the
                        // local already checked.
                        String concatTwo = ComponentHelper.concatTwo("v", versionCheckRes.getVersion());
                        n7_2.b(concatTwo, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                        // The version block ends with x3.c_2.g given a modifier built from 8. The
                        // description block uses 6 and the download section uses 10.
                        x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.m(modifierCompanion, 8));
                    } else {
                        composer.startReplaceGroup(-2000647309);
                    }
                    composer.endReplaceGroup();
                    // In every executed pass, this resource text sits between the optional version
                    // block and the optional description.
                    n7_2.b(ii.t1_2.z(R.string.update_description, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    // Unlike the version, the description is passed to StringsKt.isBlank without a null
                    // check.
                    if (kotlin.text.StringsKt.isBlank(description)) {
                        // A blank description emits an empty group. Otherwise a gap built from 6
                        // comes before the description text.
                        composer.startReplaceGroup(-2000647309);
                    } else {
                        composer.startReplaceGroup(-1997820326);
                        x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.m(modifierCompanion, 6));
                        n7_2.b(description, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    }
                    composer.endReplaceGroup();
                    // The download section is shown only when isCounterThreeMinutes is true.
                    // isDownloading then chooses the progress row over the error message.
                    if (this.isCounterThreeMinutes) {
                        composer.startReplaceGroup(-1997638573);
                        float spacing = 10;
                        x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.m(modifierCompanion, spacing));
                        if (this.isDownloading) {
                            // The progress row is its own reusable node nested in the column, with
                            // start arrangement and centred vertical alignment. Its endNode comes
                            // before this group's endReplaceGroup.
                            composer.startReplaceGroup(-1997550812);
                            r5.i verticalAlignment = androidx.compose.ui.Alignment.Companion.getCenterVertically();
                            androidx.compose.ui.layout.MeasurePolicy rowMeasurePolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart(), verticalAlignment, composer, 48);
                            int rowKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                            androidx.compose.runtime.CompositionLocalMap rowLocalMap = composer.getCurrentCompositionLocalMap();
                            androidx.compose.ui.Modifier rowModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifierCompanion);
                            composer.startReusableNode();
                            if (composer.getInserting()) {
                                composer.createNode(nodeFactory);
                            } else {
                                composer.useNode();
                            }
                            d5.t_2.D(composer, rowMeasurePolicy, setMeasurePolicy);
                            d5.t_2.D(composer, rowLocalMap, setLocalMap);
                            // h.o.l receives the row's key hash together with the same setKeyHash
                            // and applyKeyHash members the column used.
                            h.o.l(rowKeyHash, composer, setKeyHash, composer, applyKeyHash);
                            d5.t_2.D(composer, rowModifier, setModifier);
                            s4_2.a(androidx.compose.foundation.layout.b_2.m(modifierCompanion, 18), 0L, 2, 0L, 0, 0.0f, composer, 390, 58);
                            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.m(modifierCompanion, spacing));
                            // The progress is read from the current DownloadState through the
                            // State holder, so a change in the state makes Compose run this
                            // content again. It is then formatted into
                            // update_downloading_progress.
                            n7_2.b(ii.t1_2.A(R.string.update_downloading_progress, new Object[]{((DownloadState) downloadState.getValue()).progress}, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                            composer.endNode();
                            composer.endReplaceGroup();
                        } else {
                            // When not downloading, an error is shown only if DownloadState.error
                            // is non-null and not blank. For example, the error "timeout" is
                            // formatted into update_download_failed.
                            String errorText = ((DownloadState) downloadState.getValue()).error;
                            if (errorText == null || kotlin.text.StringsKt.isBlank(errorText)) {
                                composer.startReplaceGroup(-2000647309);
                            } else {
                                composer.startReplaceGroup(-1996831891);
                                // The state is read a second time here, and a null on this read is
                                // replaced before formatting.
                                String error = ((DownloadState) downloadState.getValue()).error;
                                if (error == null) {
                                    error = "";
                                }
                                // Unlike the other texts, this call passes a value read from the
                                // ColorScheme supplied by z4.g0_2.a in the third argument, where
                                // the others pass 0L, and ends with a different final int.
                                n7_2.b(ii.t1_2.A(R.string.update_download_failed, new Object[]{error}, composer), null, ((androidx.compose.material3.ColorScheme) composer.consume(z4.g0_2.a)).w, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138);
                            }
                            composer.endReplaceGroup();
                        }
                    } else {
                        composer.startReplaceGroup(-2000647309);
                    }
                    // Closes the download-section group, and endNode then closes the column node
                    // opened by startReusableNode.
                    composer.endReplaceGroup();
                    composer.endNode();
                } else {
                    // Skipping keeps the previously composed column unchanged.
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }

    /**
     * Builds variant 1. The download state is read back in invoke through a cast to androidx.compose.runtime.State.
     */
    public UpdateDialogContent(VersionCheckRes versionCheckRes, String description, boolean isCounterThreeMinutes, boolean isDownloading, androidx.compose.runtime.MutableState downloadState) {
        // The description goes into onUpdateNow and the download state into onUpdate, matching the
        // casts at the start of variant 1 in invoke.
        this.variant = 1;
        this.context = versionCheckRes;
        this.onUpdateNow = description;
        this.isCounterThreeMinutes = isCounterThreeMinutes;
        this.isDownloading = isDownloading;
        this.onUpdate = downloadState;
    }
}
