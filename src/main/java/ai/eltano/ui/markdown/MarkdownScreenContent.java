/*
 * Captures every argument of MarkdownSummaryScreen so the same call can be repeated later with a
 * Composer. invoke ignores its second argument and sets the low bit of the first mask before
 * passing it through G. The second mask goes through G unchanged, and defaults is forwarded as
 * stored.
 */
package ai.eltano.ui.markdown;

import ai.eltano.server.model.CardItem;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.ui.detail.RegenerateLoadingMode;
import ai.eltano.ui.detail.DetailViewModel;

import app.cardlist.DiscussViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class MarkdownScreenContent implements kotlin.jvm.functions.Function2 {
    public final CardItem cardItem;
    public final MarkdownEditorWebView editorWebView;
    public final DetailViewModel detailViewModel;
    public final DiscussViewModel hostState;
    public final androidx.compose.ui.Modifier modifier;
    public final String markdown;
    public final boolean editable;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function2 headerContent;
    public final Function1 onChange;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final androidx.compose.animation.SharedTransitionScope transitionScope;
    public final androidx.compose.animation.AnimatedVisibilityScope visibilityScope;
    public final RegenerateLoadingMode regenerateLoadingMode;
    public final UploadStatus uploadStatus;
    public final kotlin.jvm.functions.Function2 trailingContent;
    /**
     * The three masks are stored unchanged; only invoke transforms changed and changed1.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Parameters are in the same order as the fields and as the arguments invoke passes to
     * MarkdownSummaryScreen, which adds the Composer before the three ints.
     */
    public MarkdownScreenContent(CardItem cardItem, MarkdownEditorWebView markdownEditorWebView, DetailViewModel cardDetailViewModel, DiscussViewModel hostState, androidx.compose.ui.Modifier modifier, String str, boolean z, boolean z2, kotlin.jvm.functions.Function2 function2, Function1 function1, Function1 function12, Function1 function13, androidx.compose.animation.SharedTransitionScope transitionScope, androidx.compose.animation.AnimatedVisibilityScope visibilityScope, RegenerateLoadingMode regenerateLoadingMode, UploadStatus uploadStatus, kotlin.jvm.functions.Function2 function22, int i, int i2, int i3) {
        this.cardItem = cardItem;
        this.editorWebView = markdownEditorWebView;
        this.detailViewModel = cardDetailViewModel;
        this.hostState = hostState;
        this.modifier = modifier;
        this.markdown = str;
        this.editable = z;
        this.enabled = z2;
        this.headerContent = function2;
        this.onChange = function1;
        this.onSelect = function12;
        this.onDismiss = function13;
        this.transitionScope = transitionScope;
        this.visibilityScope = visibilityScope;
        this.regenerateLoadingMode = regenerateLoadingMode;
        this.uploadStatus = uploadStatus;
        this.trailingContent = function22;
        this.changed = i;
        this.changed1 = i2;
        this.defaults = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // Example: a stored changed of 6 becomes 7 here. changed1 reaches G without an added bit,
        // and defaults is not passed through G at all.
        int updatedChanged = d5.t_2.G(this.changed | 1);
        int updatedChanged1 = d5.t_2.G(this.changed1);
        // Adding, removing or reordering a MarkdownSummaryScreen parameter needs the same change
        // in the constructor, the fields and this call.
        MarkdownSummaryScreenKt.MarkdownSummaryScreen(this.cardItem, this.editorWebView, this.detailViewModel, this.hostState, this.modifier, this.markdown, this.editable, this.enabled, this.headerContent, this.onChange, this.onSelect, this.onDismiss, this.transitionScope, this.visibilityScope, this.regenerateLoadingMode, this.uploadStatus, this.trailingContent, composer, updatedChanged, updatedChanged1, this.defaults);
        return Unit.INSTANCE;
    }
}
