package ai.eltano.ui.component

import ai.eltano.R
import ai.eltano.server.model.CardItem
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope

/** AnimatedContent 内容：可见时实心眼睛图标，否则闭眼图标。 */
val eyeToggleIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { visible ->
    Icon(
        painter = painterResource(if (visible) R.drawable.ic_eye_solid else R.drawable.ic_eye_close),
        contentDescription = null,
        modifier = Modifier.size(36.dp),
        tint = if (visible) Color.White else Color.DarkGray
    )
}

/** AnimatedContent 内容：激活时显示关闭图标，否则显示录制图标。 */
val recordToggleIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { active ->
    Icon(
        imageVector = ImageVector.vectorResource(if (active) R.drawable.ic_xmark_thin else R.drawable.ic_record),
        contentDescription = null,
        modifier = Modifier.size(36.dp),
        tint = Color.White
    )
}

/** SubcomposeAsyncImage 加载中：4:3 圆角占位块。 */
val imageLoadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(4f / 3f)
            .background(Color(0xFFEEEEEE), RoundedCornerShape(12.dp))
    )
}

/** SubcomposeAsyncImage 加载成功：显示默认内容。 */
val imageSuccessContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Success) -> Unit = {
    SubcomposeAsyncImageContent()
}

/** SubcomposeAsyncImage 加载失败：不显示任何内容。 */
val imageErrorContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = { }

/** 按十六进制颜色值渲染单个颜色项。 */
val colorSwatchItem: @Composable (Int, String) -> Unit = { _, colorHex ->
    h1.a_2.b(colorHex)
}

/** 列表首部的固定高度占位项。 */
val leadingSpacerItem: @Composable LazyItemScope.(Int) -> Unit = {
    Box(modifier = Modifier.height(m0.x_2.b))
}

/** 列表尾部的固定高度占位项。 */
val trailingSpacerItem: @Composable LazyItemScope.(Int) -> Unit = {
    Box(modifier = Modifier.height(m0.x_2.b))
}

/** 用传入的参数构建 u4.o 实例。 */
val componentFactory: (kotlin.coroutines.CoroutineContext, Context, u4.q_2, i7.b_2) -> u4.o = { source, context, config, options ->
    u4.o(source, context, config, options)
}

/** 导航目的地的空内容。 */
val emptyRouteContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { }

/** 忽略卡片项回调。 */
val cardItemNoOp: (Int, Int, Int, CardItem) -> Unit = { _, _, _, _ -> }
