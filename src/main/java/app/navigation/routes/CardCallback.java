package app.navigation.routes;

import app.calendar2.CalendarViewModel;

/**
 * Kind 0 takes a Boolean and acts only on true. Any other kind takes an Integer and acts only
 * above 0, so false, zero or negative leave everything untouched.
 */
public final class CardCallback implements androidx.lifecycle.Observer<Object> {
    public final int kind;
    public final CalendarViewModel cardStore;
    public final androidx.navigation.NavBackStackEntry session;

    public CardCallback(CalendarViewModel calendarViewModel, androidx.navigation.NavBackStackEntry navBackStackEntry, int i) {
        this.kind = i;
        this.cardStore = calendarViewModel;
        this.session = navBackStackEntry;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                if (((Boolean) obj).booleanValue()) {
                    this.cardStore.reloadCurrentMonths();
                    // The months reload before "card_updated" is set back to Boolean.FALSE in the
                    // entry's saved state.
                    this.session.getSavedStateHandle().set("card_updated", Boolean.FALSE);
                    break;
                }
                break;
            default:
                // Null once the id is cleared below (the handle hands it straight back): ignored, as
                // the card list's twin CardResultCallback does.
                Integer deletedId = (Integer) obj;
                if (deletedId != null && deletedId.intValue() > 0) {
                    this.cardStore.reloadCurrentMonths();
                    // Same order as kind 0: reload first, then "deleted_card_id" is cleared to null.
                    this.session.getSavedStateHandle().set("deleted_card_id", null);
                    break;
                }
                break;
        }
    }
}
