package ui;

/** Same as ui.Alignments (Alignment.Companion; minified a..o as r5.c_2) under this name. Alignment.Horizontal/Vertical: name the real nested types. */
public class Alignment extends ui.Alignments {
    protected Alignment() {
    }
}
