package q6;

import androidx.compose.ui.node.ComposeUiNode;

/** Stands for androidx.compose.ui.node.ComposeUiNode: {@code n1} = ComposeUiNode.Companion. */
public final class h_2 {
    public static final Object n1 = ComposeUiNode.Companion;

    private h_2() {
    }
}
