package modifiers;

/** Same as ui.Alignments (Alignment.Companion). */
public class Alignments extends ui.Alignments {
    protected Alignments() {
    }
}
