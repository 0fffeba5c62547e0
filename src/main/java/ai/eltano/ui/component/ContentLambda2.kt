/*
 * Runs one of two composable bodies picked by kind, casting the untyped content and the second and
 * third arguments to the types that body needs. The first and last arguments are never read.
 */
package ai.eltano.ui.component

import ai.eltano.R
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.platform.testTag
class ContentLambda2(val content: Any?, val kind: Int) : (Any?, Any?, Any?, Any?) -> Unit {
    override operator fun invoke(scope: Any?, arg3: Any?, arg4: Any?, arg5: Any?): Unit {
        when (kind) {
            0 -> {
                // Kind 0 reads content as a String used as a test-tag prefix. The Boolean argument
                // picks both the drawable and the tag suffix: true gives ic_xmark_thin and false
                // gives ic_record.
                val s = content as String
                val booleanValue = arg3 as Boolean
                val composer = arg4 as Composer
                z4.o2.b(
                    io.sentry.config.a_2.I(if (booleanValue) R.drawable.ic_xmark_thin else R.drawable.ic_record, composer),
                    null,
                    androidx.compose.foundation.layout.b_2.m(
                        androidx.compose.ui.Modifier.testTag(if (booleanValue) s + "_icon_2131231047" else s + "_icon_2131231009"),
                        28f
                    ),
                    y5.p_2.e,
                    composer,
                    3120,
                    0
                )
            }
            else -> {
                // Any other kind reads content as a list indexed by the Int argument. An index
                // outside the list, or an element that is not a String, throws when this runs.
                val c = content as List<*>
                val intValue = arg3 as Int
                val composer = arg4 as Composer
                composejoin.ComposableCall.call(composer) { remoteImage(c[intValue] as String, androidx.compose.ui.Modifier.fillMaxSize()) }
            }
        }

    }
}
