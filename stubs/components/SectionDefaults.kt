// components.SectionDefaults (the first commit's name in app/summary/settings/SummaryHeaderLambda) stands for
// material3 TopAppBarDefaults: height = TopAppBarExpandedHeight (dp as a float), colors(container, composer) =
// centerAlignedTopAppBarColors(containerColor) (container as a packed Color).
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package components

import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import composejoin.ComposableCall

object SectionDefaults {
    @JvmField
    val height: Float = TopAppBarDefaults.TopAppBarExpandedHeight.value

    @JvmStatic
    fun colors(containerColor: Long, composer: Composer): TopAppBarColors = ComposableCall.call(composer) {
        TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color(containerColor.toULong()))
    }
}
