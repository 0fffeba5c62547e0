/*
 * Loads an image into a composable. A base64 data URL is decoded to bytes, and any other string
 * becomes the request model as it is. A painter remembered across recompositions gets that request
 * and a loader, then goes to ConstrainedImageLambda inside x3.c_2.a with Alignment.Center. The
 * loader comes from a composition local or else from a shared instance kept in nd.a_2.b.
 */
package app.ui.render

import ai.eltano.ui.component.ComposeContentLambda
import android.content.Context
import android.util.Base64
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import coil.compose.AsyncImagePainter
import r5.r

@JvmField
val DefaultImageSize: Float = 64f

/**
 * 加载图片的通用 Composable 函数。
 *
 * @param url 图片地址，可以是 URL 或 Base64 data URL
 * @param description 图片的描述，用于无障碍访问
 * @param modifier 应用于图片容器的 Modifier
 */
fun loadImage(
    url: String,
    description: String?,
    modifier: r,
    composer: d5.s_2,
    changed: Int,
) {
    composer.d0(1913083167)
    // Skips when the masked bits equal 1170 (0x492) and composer.E() holds. With changed 0xD80 and
    // composer.f false for both url and description, the bits are 0x480|2|16 = 0x492.
    if ((((if (composer.f(url)) 4 else 2) or changed or (if (composer.f(description)) 32 else 16)) and 0x493) == 1170 &&
        composer.E()
    ) {
        composer.V()
    } else {
        // Base64 data URLs are decoded to bytes, anything else is loaded as-is.
        val data: Any = if (url.startsWith("data:image", false) && url.contains("base64", false)) {
            try {
                // Without a "base64," marker, the whole URL is decoded. Input that is not valid
                // Base64 throws IllegalArgumentException, and the URL string becomes the model
                // instead.
                Base64.decode(url.substringAfter("base64,"), 0)
            } catch (e: IllegalArgumentException) {
                url
            }
        } else {
            url
        }
        val localContext = AndroidCompositionLocals_androidKt.b
        val builder = yd.h_2(composer.j(localContext) as Context)
        builder.c = data
        val originalSize = zd.g_2.c
        builder.m = zd.e_2()
        builder.o = null
        builder.p = null
        builder.q = null
        builder.g = be.a_2(100)
        val request = builder.a()
        composer.c0(-1494234083)
        val transform = od.a_2.a
        val contentScale = o6.p_2.b
        val imageLoader: nd.h_2 = (composer.j(od.h_2.a) as nd.h_2?) ?: run {
            val context = composer.j(localContext) as Context
            // The field is checked again inside the lock so that threads racing here do not each
            // create a loader. The created loader is stored for later calls.
            nd.a_2.b ?: synchronized(nd.a_2.a) {
                nd.a_2.b ?: run {
                    context.applicationContext
                    val created = ks.l_2.s(context)
                    nd.a_2.b = created
                    created
                }
            }
        }
        composer.c0(-2020614074)
        val filterQuality = od.i.a
        val model = request.b
        // A model that is still a builder, or a non-null target below, is rejected with
        // IllegalArgumentException before any painter is touched.
        if (model is yd.h_2) {
            throw IllegalArgumentException("Unsupported type: ImageRequest.Builder. Did you forget to call ImageRequest.Builder.build()?")
        }
        if (model is y5.e_2) {
            od.f_2.a("ImageBitmap")
        }
        if (model is d6.f_2) {
            od.f_2.a("ImageVector")
        }
        if (model is c6.a_2) {
            od.f_2.a("Painter")
        }
        if (request.c != null) {
            throw IllegalArgumentException("request.target must be null.")
        }
        composer.c0(-492369756)
        var remembered = composer.P()
        // The painter is created once and then kept. Request and loader are written into it on
        // every composition, so a new url reaches the existing painter.
        if (remembered === androidx.compose.runtime.Composer.Empty) {
            remembered = AsyncImagePainter(request, imageLoader)
            composer.m0(remembered)
        }
        composer.p(false)
        val painter = remembered as AsyncImagePainter
        painter.m = transform
        painter.n = contentScale
        painter.o = 1
        painter.p = composer.j(r6.s1_2.a) as Boolean
        painter.s.value = imageLoader
        painter.r.value = request
        painter.a()
        composer.p(false)
        composer.p(false)
        val density = composer.j(r6.h1_2.h) as n7.c_2
        x3.c_2.a(
            modifier,
            androidx.compose.ui.Alignment.Center,
            false,
            l5.l_2.c(-934771467, ConstrainedImageLambda(density, painter, description), composer),
            composer,
            3126,
            4
        )
    }
    val scope = composer.t()
    if (scope != null) {
        scope.d = ComposeContentLambda(url, description, modifier, changed, 5)
    }
}
