/*
 * When invoked with a composer, draws the status for one CreateCardQueue. It builds a full-size
 * column holding a header row with the title, then a row with either the recording duration or the
 * file size, then up to four step lines. The Bluetooth transfer step appears only when
 * showBluetoothTransfer is set. The upload, transcription and summary steps always appear, each
 * with a StepState derived from uploadStatus through the same SwitchMaps lookup. Layout nodes are
 * emitted by hand: each node is started, created or reused, configured with shared setter objects,
 * and later closed with endNode.
 */
package ai.eltano.ui.component;

import ai.eltano.R;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.websocket.model.CreateCardQueue;

import android.content.Context;


import com.google.android.gms.internal.measurement.c4_2;
import androidx.compose.ui.res.PainterResources_androidKt;
import com.google.android.gms.internal.measurement.z3_2;

import java.util.Arrays;
import java.util.Locale;

import androidx.compose.material3.Typography;
import ui.sheet.state.e8_2;
import ui.sheet.state.n7_2;

public final class UploadStatusContent implements kotlin.jvm.functions.Function2 {
    public final boolean showBluetoothTransfer;
    /**
     * This fraction is multiplied by 100 to build the percent suffix; null leaves the label
     * without a suffix.
     */
    public final Float transferProgress;
    public final boolean transferring;
    public final UploadStatus uploadStatus;
    /**
     * When true, uploadLabel is shown for the upload step exactly as given, even if null, instead
     * of the detail_regenerate_uploading string.
     */
    public final boolean useUploadLabel;
    public final String uploadLabel;
    public final String title;
    /**
     * Supplies deviceFileSize and recordingTime for the info row; it must not be null, because
     * both are read without checks.
     */
    public final CreateCardQueue card;
    /**
     * Used only to format the recording duration through RecordingUtils.formatDuration.
     */
    public final Context context;

    public UploadStatusContent(boolean showBluetoothTransfer, Float transferProgress, boolean transferring,
                               UploadStatus uploadStatus, boolean useUploadLabel, String uploadLabel, String title,
                               CreateCardQueue card, Context context) {
        this.showBluetoothTransfer = showBluetoothTransfer;
        this.transferProgress = transferProgress;
        this.transferring = transferring;
        this.uploadStatus = uploadStatus;
        this.useUploadLabel = useUploadLabel;
        this.uploadLabel = uploadLabel;
        this.title = title;
        this.card = card;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        int changed = (Integer) changedArg;
        // shouldExecute receives whether the low two bits of changed differ from 2, plus bit 0;
        // when it returns false, skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Despite its name, this modifier fills the maximum size on both axes with fraction 1,
            // not only the width.
            androidx.compose.ui.Modifier fillWidth = androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F);
            float smallSpacing = 8;
            androidx.compose.ui.Modifier columnModifier = x3.c_2.D(fillWidth, 24, smallSpacing);
            androidx.compose.ui.layout.MeasurePolicy columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 6);
            int columnHash = Long.hashCode(composer.getCompositeKeyHashCode());
            androidx.compose.runtime.CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier columnMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, columnModifier);
            q6.h_2.n1.getClass();
            q6.f_2 nodeFactory = q6.g_2.b;
            // startReusableNode must come first. During insertion a new node is built from
            // nodeFactory; otherwise the existing node is reused. Only then are the measure
            // policy, composition locals, key hash and modifier applied, in that order.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            // These setter objects are captured once here and reused for both rows below, so all
            // three nodes are configured the same way.
            q6.e_2 setMeasurePolicy = q6.g_2.f;
            d5.t_2.D(composer, columnPolicy, setMeasurePolicy);
            q6.e_2 setLocals = q6.g_2.e;
            d5.t_2.D(composer, columnLocals, setLocals);
            Integer hashKey = columnHash;
            q6.e_2 setHash = q6.g_2.g;
            d5.t_2.q(composer, hashKey, setHash);
            q6.d_2 setHashIfChanged = q6.g_2.h;
            d5.t_2.z(composer, setHashIfChanged);
            q6.e_2 setModifier = q6.g_2.d;
            d5.t_2.D(composer, columnMaterialized, setModifier);
            androidx.compose.foundation.layout.Arrangement.Horizontal rowArrangement = androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart();
            androidx.compose.ui.layout.MeasurePolicy headerRowPolicy = x3.p1_2.a(rowArrangement, androidx.compose.ui.Alignment.Companion.getTop(), composer, 0);
            int headerHash = Long.hashCode(composer.getCompositeKeyHashCode());
            androidx.compose.runtime.CompositionLocalMap headerLocals = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier base = androidx.compose.ui.Modifier.Companion;
            androidx.compose.ui.Modifier headerMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, base);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, headerRowPolicy, setMeasurePolicy);
            d5.t_2.D(composer, headerLocals, setLocals);
            h.o.l(headerHash, composer, setHash, composer, setHashIfChanged);
            d5.t_2.D(composer, headerMaterialized, setModifier);
            androidx.compose.runtime.CompositionLocal localTypography = e8_2.a;
            // The title style is titleMedium from the Typography consumed through e8_2.a, combined
            // with a semi-bold weight and a fixed color.
            androidx.compose.ui.text.TextStyle titleStyle = ((Typography) composer.consume(localTypography)).getTitleMedium();
            androidx.compose.ui.text.font.FontWeight titleWeight = androidx.compose.ui.text.font.FontWeight.Companion.getSemiBold();
            long titleColor = androidx.compose.ui.graphics.ColorKt.Color(4281545523L);
            if (!(1.0F > 0.0)) {
                throw new IllegalArgumentException("invalid weight; must be greater than zero");
            }
            androidx.compose.ui.Modifier weightModifier = x3.WeightElementKt.WeightElement(1.0F, true);
            n7_2.b(title, weightModifier, titleColor, 0L, null, titleWeight, 0L, null, null, 0L, 0, false, 0, 0, null,
                    titleStyle, composer, 1573248, 0, 131000);
            ks.m_2.o(composer, true, base, smallSpacing, composer);
            androidx.compose.ui.Modifier infoRowModifier = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(base, 1.0F);
            androidx.compose.ui.layout.MeasurePolicy infoRowPolicy = x3.p1_2.a(rowArrangement, androidx.compose.ui.Alignment.Companion.getCenterVertically(), composer, 48);
            int infoHash = Long.hashCode(composer.getCompositeKeyHashCode());
            androidx.compose.runtime.CompositionLocalMap infoLocals = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier infoMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, infoRowModifier);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, infoRowPolicy, setMeasurePolicy);
            d5.t_2.D(composer, infoLocals, setLocals);
            h.o.l(infoHash, composer, setHash, composer, setHashIfChanged);
            d5.t_2.D(composer, infoMaterialized, setModifier);
            CreateCardQueue card = this.card;
            // A missing or non-positive deviceFileSize leaves fileSizeText null, so the size
            // caption cannot show.
            Number deviceFileSize = card.getDeviceFileSize();
            String percentText = null;
            String fileSizeText;
            if (deviceFileSize != null) {
                if (deviceFileSize.longValue() <= 0L) {
                    deviceFileSize = null;
                }
                if (deviceFileSize != null) {
                    long sizeBytes = deviceFileSize.longValue();
                    Locale locale = Locale.getDefault();
                    // Bytes are divided by 1024 and printed with one decimal in the default
                    // locale: 1536 bytes give 1.5 KB, and 51 bytes, which is 0.0498 KB, print as
                    // 0.1 KB; some locales print a comma instead of the dot.
                    double sizeKb = sizeBytes / 1024.0;
                    // Sizes below 0.1 KB are shown as 0.1 KB.
                    fileSizeText = String.format(locale, "%.1f KB",
                            Arrays.copyOf(new Object[]{Double.valueOf(sizeKb < 0.1 ? 0.1 : sizeKb)}, 1));
                } else {
                    fileSizeText = null;
                }
            } else {
                fileSizeText = null;
            }
            // A positive recordingTime wins over the file size; the size caption is used only when
            // recordingTime is 0 or negative and fileSizeText exists.
            if (card.getRecordingTime() > 0L) {
                composer.startReplaceGroup(-1151634747);
                z4.o2.a(PainterResources_androidKt.painterResource(R.drawable.ic_duration, composer, 0), "Audio Duration",
                        androidx.compose.foundation.layout.b_2.m(base, 16), androidx.compose.ui.graphics.ColorKt.Color(4288256409L), composer, 3512, 0);
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(base, 4));
                // Integer division truncates milliseconds to whole seconds, so 1999 ms becomes 1
                // second before formatDuration.
                long seconds = card.getRecordingTime() / 1000;
                String durationText = ai.eltano.utils.RecordingUtils.formatDuration(context, seconds);
                androidx.compose.ui.text.TextStyle captionStyle = ((Typography) composer.consume(localTypography)).getBodySmall();
                n7_2.b(durationText, null, androidx.compose.ui.graphics.ColorKt.Color(4288256409L), z3_2.w(10), null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, captionStyle, composer, 24960, 0, 131050);
                composer.endReplaceGroup();
            } else {
                if (fileSizeText != null) {
                    composer.startReplaceGroup(-1150925219);
                    // The size caption reuses the ic_duration drawable and differs from the
                    // duration branch only in its content description and text.
                    z4.o2.a(PainterResources_androidKt.painterResource(R.drawable.ic_duration, composer, 0), "Audio Size",
                            androidx.compose.foundation.layout.b_2.m(base, 16), androidx.compose.ui.graphics.ColorKt.Color(4288256409L), composer, 3512, 0);
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(base, 4));
                    androidx.compose.ui.text.TextStyle captionStyle = ((Typography) composer.consume(localTypography)).getBodySmall();
                    n7_2.b(fileSizeText, null, androidx.compose.ui.graphics.ColorKt.Color(4288256409L), z3_2.w(10), null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, captionStyle, composer, 24960, 0, 131050);
                } else {
                    // When neither caption applies, an empty group is started so the single
                    // endReplaceGroup after the if/else still has a matching start.
                    composer.startReplaceGroup(-1157304368);
                }
                composer.endReplaceGroup();
            }
            // Closes the row that holds the caption; the spacer and steps that follow are emitted
            // after it.
            composer.endNode();
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(base, 32));
            if (this.showBluetoothTransfer) {
                composer.startReplaceGroup(-916832005);
                String transferLabel = ii.t1_2.z(R.string.listen_together_bluetooth_transferring, composer);
                Float progress = transferProgress;
                String empty = "";
                if (progress != null) {
                    // percent comes from progress times 100, truncated to int and passed to c4_2.j
                    // with 0 and 100; a progress of 0.427 gives 42 as its first argument. A result
                    // of 0 or less yields an empty suffix; otherwise the suffix is a space, the
                    // number and a percent sign.
                    int percent = c4_2.j((int) (progress.floatValue() * 100), 0, 100);
                    if (percent <= 0) {
                        percentText = "";
                    } else {
                        percentText = " " + percent + "%";
                    }
                }
                // A null progress leaves percentText null, so the empty string goes with the label
                // to ad.l_2.l; the step reads InProgress while transferring and Done afterwards.
                ComponentComposables.processingStep(ad.l_2.l(transferLabel, percentText != null ? percentText : empty),
                        this.transferring ? StepState.InProgress : StepState.Done, progress, composer, 0, 0);
                ks.m_2.v(base, 20, composer, false);
            } else {
                // The hidden branch still opens and closes a replace group, so each branch leaves
                // exactly one group behind.
                composer.startReplaceGroup(-923934539);
                composer.endReplaceGroup();
            }
            // SwitchMaps turns the status ordinal into a case number, which is looked up three
            // times below; any number without a case, including 0, lands in default.
            int[] statusMap = SwitchMaps.$SwitchMap$ai$eltano$service$model$UploadStatus;
            UploadStatus status = uploadStatus;
            StepState uploadState;
            switch (statusMap[status.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    uploadState = StepState.InProgress;
                    break;
                case 5:
                    uploadState = StepState.Todo;
                    break;
                default:
                    uploadState = StepState.Done;
                    break;
            }
            String uploadText;
            if (useUploadLabel) {
                composer.startReplaceGroup(1078841630);
                composer.endReplaceGroup();
                uploadText = uploadLabel;
            } else {
                uploadText = ks.m_2.e(composer, 1078842401, R.string.detail_regenerate_uploading, composer, false);
            }
            ComponentComposables.processingStep(uploadText, uploadState, null, composer, 0, 4);
            // A single gap value is shared by both spacers between the three status steps.
            float stepSpacing = 20;
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(base, stepSpacing));
            StepState transcribeState;
            switch (statusMap[status.ordinal()]) {
                case 6:
                case 7:
                    transcribeState = StepState.InProgress;
                    break;
                case 8:
                case 9:
                    transcribeState = StepState.Done;
                    break;
                default:
                    transcribeState = StepState.Todo;
                    break;
            }
            ComponentComposables.processingStep(ii.t1_2.z(R.string.listen_together_transcribing, composer), transcribeState, null,
                    composer, 0, 4);
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(base, stepSpacing));
            StepState summaryState;
            switch (statusMap[status.ordinal()]) {
                case 8:
                    summaryState = StepState.InProgress;
                    break;
                case 9:
                    summaryState = StepState.Done;
                    break;
                default:
                    summaryState = StepState.Todo;
                    break;
            }
            ComponentComposables.processingStep(ii.t1_2.z(R.string.file_summarying_status, composer), summaryState, null,
                    composer, 0, 4);
            // This last endNode closes the outermost column; when the skip branch is taken, none
            // of this layout is emitted again.
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
