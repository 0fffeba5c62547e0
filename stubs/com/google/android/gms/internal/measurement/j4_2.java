package com.google.android.gms.internal.measurement;

/**
 * R8 merge host (minified name; not gms code). Per member: L(x) = kotlin.ResultKt.throwOnFailure (which Kotlin
 * callers can't name), q(card) = nextRepeatCard, p(id, c) = colorResource, u = createHiltViewModelFactory, e = MarkdownToolbar.
 */
public final class j4_2 {
    /** p(id, composer) = androidx.compose.ui.res.colorResource(id) as a packed colour. */
    public static long p(int id, androidx.compose.runtime.Composer composer) {
        return androidx.compose.ui.res.ColorResources_androidKt.colorResource(id, composer, 0);
    }

    private j4_2() {
    }

    /** q(card) = the card of a repeating todo's next occurrence (app.cardlist.nextRepeatCard), or null. */
    public static ai.eltano.server.model.request.CreateCardReq q(ai.eltano.server.model.CardItem card) {
        return app.cardlist.RepeatingTodoKt.nextRepeatCard(cardmapper.CardMapperKt.toCard(card));
    }

    public static void L(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** u(owner, c) = Hilt's view-model factory for the owner (androidx.hilt createHiltViewModelFactory). */
    public static Object u(androidx.lifecycle.ViewModelStoreOwner owner, androidx.compose.runtime.Composer composer) {
        return androidx.hilt.lifecycle.viewmodel.compose.HiltViewModelKt.createHiltViewModelFactory(owner, composer, 0);
    }
    /** e(blockState, onCommand, c, changed) = the app's markdown editor toolbar (ai.eltano.ui.markdown.MarkdownToolbar). */
    @SuppressWarnings("unchecked")
    public static void e(Object blockState, kotlin.jvm.functions.Function1 onCommand, androidx.compose.runtime.Composer composer, int changed) {
        ai.eltano.ui.markdown.MarkdownToolbarKt.MarkdownToolbar((ai.eltano.ui.markdown.BlockState) blockState, onCommand, composer, changed);
    }
}
