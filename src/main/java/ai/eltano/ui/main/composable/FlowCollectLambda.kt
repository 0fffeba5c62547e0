package ai.eltano.ui.main.composable

import app.navigation.g2_2
import app.navigation.j2_2

public class FlowCollectLambda() : suspend (g2_2, x5.a_2) -> Unit {

    /**
     * The cast assumes every field passed here is a j2_2; any other type throws.
     */
    public override suspend fun invoke(field: g2_2, context: x5.a_2) {
        (field as j2_2).c()
    }

}
