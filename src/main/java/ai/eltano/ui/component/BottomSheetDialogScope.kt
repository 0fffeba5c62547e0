package ai.eltano.ui.component

/**
 * Receiver of the content of [bottomSheetDialog]: one instance is remembered for each dialog, so
 * sheet content can tell it is inside the dialog. It carries no state of its own.
 */
class BottomSheetDialogScope
