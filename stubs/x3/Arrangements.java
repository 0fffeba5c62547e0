package x3;

/** Same as layout.Arrangements (Arrangement.Top, Start, spacedBy) under this package's name. */
public class Arrangements extends layout.Arrangements {
    protected Arrangements() {
    }
}
