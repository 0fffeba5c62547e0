package app.modules;

/**
 * Adds one of two components to the given builder, chosen by kind.
 */
public final class ModuleInstaller implements fs.b_2, ur.a_2 {
    public final int kind;
    @Override
    public final void a(fs.a_2 config) {
        // Only kind 0 adds to config.c; every other value, negative ones included, adds a
        // processor to config.a.
        switch (kind) {
            case 0: yr.a_2 entry = new yr.a_2(); config.c.add(entry); return;
            default: as.a_2 processor = new as.a_2(0); config.a.add(processor); return;
        }
    }

    public ModuleInstaller(int kind) {
        this.kind = kind;
    }
}
