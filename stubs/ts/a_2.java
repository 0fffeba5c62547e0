package ts;

import timber.log.Timber;

/**
 * Minified name standing for Timber's logging entry (Timber.Tree / Timber.Forest); each member hands on
 * to Timber.Forest: b = d, c = e(message), d = e(throwable, message), e = i, i = v, j = w(message),
 * k = w(throwable, message), m = tag.
 */
public final class a_2 {
    a_2() {
    }

    public void b(String message, Object... args) {
        Timber.Forest.d(message, args);
    }

    public void c(String message, Object... args) {
        Timber.Forest.e(message, args);
    }

    public void d(Throwable t, String message, Object... args) {
        Timber.Forest.e(t, message, args);
    }

    public void e(String message, Object... args) {
        Timber.Forest.i(message, args);
    }

    public void i(String message, Object... args) {
        Timber.Forest.v(message, args);
    }

    public void j(String message, Object... args) {
        Timber.Forest.w(message, args);
    }

    public void k(Throwable t, String message, Object... args) {
        Timber.Forest.w(t, message, args);
    }

    public a_2 m(String tag) {
        Timber.Forest.tag(tag);
        return this;
    }
}
