package app.navigation.routes;

import app.calendar2.CalendarViewModel;

/**
 * Kind 0 takes a Boolean and acts only on true. Any other kind takes an Integer and acts only
 * above 0, so false, zero or negative leave everything untouched.
 */
public final class CardCallback implements d9.e0_2 {
    public final int kind;
    public final CalendarViewModel cardStore;
    public final androidx.navigation.NavBackStackEntry session;

    public CardCallback(CalendarViewModel calendarViewModel, androidx.navigation.NavBackStackEntry navBackStackEntry, int i) {
        this.kind = i;
        this.cardStore = calendarViewModel;
        this.session = navBackStackEntry;
    }

    @Override // d9.e0_2
    public final void a(Object obj) {
        switch (this.kind) {
            case 0:
                if (((Boolean) obj).booleanValue()) {
                    this.cardStore.reloadCurrentMonths();
                    // The months reload before e is called on b() with Boolean.FALSE and
                    // "card_updated".
                    this.session.b().e(Boolean.FALSE, "card_updated");
                    break;
                }
                break;
            default:
                int intValue = ((Integer) obj).intValue();
                if (intValue > 0) {
                    this.cardStore.reloadCurrentMonths();
                    // Same order as kind 0: reload first, then e with null and "deleted_card_id".
                    this.session.b().e(null, "deleted_card_id");
                    break;
                }
                break;
        }
    }
}
