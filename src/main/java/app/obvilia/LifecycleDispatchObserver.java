/*
 * Reacts to lifecycle events delivered through g for one of three targets, chosen by $r8$classId.
 * Id 0 restarts the speech service of a SettingsViewModel when the owner resumes. Id 1 sets the h
 * flag of a pc.a_2 on start and clears it on stop. Any other id copies the event's a() result into
 * a wb.f_2 and into each of its back stack entries.
 */
package app.obvilia;

import java.util.ArrayList;

public final class LifecycleDispatchObserver implements d9.q_2 {
    public final /* synthetic */ int $r8$classId;
    /**
     * Stored as Object and cast in g to the type that matches $r8$classId; a mismatched pair fails
     * with ClassCastException on the first event.
     */
    public final Object target;

    public /* synthetic */ LifecycleDispatchObserver(Object obj, int i) {
        this.$r8$classId = i;
        this.target = obj;
    }

    @Override
    public final void g(androidx.lifecycle.LifecycleOwner lifecycleOwner3, androidx.lifecycle.Lifecycle.Event lifecycleEvent) {
        ArrayList<androidx.navigation.NavBackStackEntry> mutableList;
        switch (this.$r8$classId) {
            case 0:
                SettingsViewModel settingsViewModel = (SettingsViewModel) this.target;
                if (lifecycleEvent == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    SettingsScreensKt.restartSpeechService(settingsViewModel);
                    return;
                }
                return;
            case 1:
                pc.a_2 playbackState = (pc.a_2) this.target;
                // Events other than ON_START and ON_STOP leave h unchanged, so h is true only
                // between a start and the following stop.
                if (lifecycleEvent == androidx.lifecycle.Lifecycle.Event.ON_START) {
                    playbackState.h = true;
                    return;
                } else {
                    if (lifecycleEvent == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                        playbackState.h = false;
                        return;
                    }
                    return;
                }
            default:
                wb.f_2 pageState = (wb.f_2) this.target;
                pageState.r = lifecycleEvent.a();
                // Field r is written for every event, but the entries are updated only when field
                // c is non-null.
                if (pageState.c != null) {
                    // Iterate over a copy so entries may change while being updated.
                    mutableList = (ArrayList<androidx.navigation.NavBackStackEntry>) kotlin.collections.CollectionsKt.toMutableList(pageState.f);
                    for (androidx.navigation.NavBackStackEntry navBackStackEntry : mutableList) {
                        navBackStackEntry.getClass();
                        wb.c_2 pageCache = navBackStackEntry.h;
                        pageCache.getClass();
                        pageCache.a.d = lifecycleEvent.a();
                        pageCache.d = lifecycleEvent.a();
                        // Each entry's cache gets the same value in both a.d and d before b() is
                        // called on it.
                        pageCache.b();
                    }
                    return;
                }
                return;
        }
    }
}
