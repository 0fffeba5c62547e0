package ui;

/** Same as ui.Alignments (Alignment.Companion) under this name. Alignment.Horizontal/Vertical: name the real nested types. */
public class Alignment extends ui.Alignments {
    protected Alignment() {
    }
}
