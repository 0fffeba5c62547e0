/*
 * Turns one argument into a result chosen by the fixed extras code, across unrelated small tasks:
 * two-digit hex text for a byte, a check that a path names a non-empty file, a trace-id JSON
 * fragment, a full-size camera PreviewView, circle and checkmark drawing, a bottom-sheet state
 * test, camera-ready logging and halving a float. Each branch casts the argument to the type it
 * expects, so a wrong type throws ClassCastException, even in the many branches that then ignore
 * the value and return Unit.
 */
package ai.eltano.bluetooth.core

import ai.eltano.ui.component.OverlayColor
import ai.eltano.ui.detail.components.CompletedColor
import ai.eltano.ui.markdown.BlockState
import android.content.Context
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import content.ContentEvent
import java.io.File
import java.util.UUID
import state.SharedState
import trace.TraceEvent

@OptIn(ExperimentalMaterial3Api::class)
class HexFormatter(@JvmField val extras: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (extras) {
            0, 1, 3, 4, 5, 6, 7, 20, 21, 22, 23 -> {
                val byteValue = p1 as Byte
                // The "%02X" format pads to two uppercase digits, and a negative Byte is printed
                // unsigned, so 10 gives "0A" and -1 gives "FF".
                return "%02X".format(byteValue)
            }
            2 -> {
                return RtkOtaManager.formatByte(p1 as Byte)
            }
            8 -> {
                p1 as String
                return "?"
            }
            9 -> {
                val file = File(p1 as String)
                // A missing path and an existing empty file both give false.
                return file.exists() && file.length() > 0
            }
            10 -> {
                p1 as TraceEvent
                // A new random UUID is made on each call, so the same event gives a different id
                // each time; the text is a bare key-value pair without braces.
                return "\"flowTraceId\":\"${UUID.randomUUID()}\""
            }
            11 -> {
                val previewView = PreviewView(p1 as Context)
                previewView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // FILL_CENTER fills the view and crops the overflow, and COMPATIBLE mode renders
                // through a TextureView.
                previewView.scaleType = PreviewView.ScaleType.FILL_CENTER
                previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                return previewView
            }
            12 -> {
                p1 as Float
                return Unit
            }
            13 -> {
                val canvas = p1 as DrawScope
                // With only a color given, drawCircle centres the circle and uses half the smaller
                // side as its radius.
                canvas.drawCircle(Color(4294923870L))
                return Unit
            }
            14 -> {
                val canvas = p1 as DrawScope
                canvas.drawCircle(OverlayColor)
                return Unit
            }
            15 -> {
                p1 as AsyncImagePainter.State.Success
                return Unit
            }
            16 -> {
                p1 as AsyncImagePainter.State.Error
                return Unit
            }
            17 -> {
                p1 as ContentEvent
                return Unit
            }
            18 -> {
                val drawScope = p1 as ContentDrawScope
                // Draws the wrapped content unchanged and adds nothing over it.
                drawScope.drawContent()
                return Unit
            }
            19, 27 -> {
                p1 as Density
                // Density is ignored, so the offset is always zero.
                return IntOffset(0, 0)
            }
            24 -> {
                val canvas = p1 as DrawScope
                val strokeWidth = with(canvas) { 1.5.dp.toPx() }
                // The stroke straddles the radius, so taking the width off keeps the ring inside
                // the canvas: with a 24 px side and a 3 px stroke, the radius is 10.5 and the
                // outer edge reaches 12.
                val offsetValue = (canvas.size.minDimension - strokeWidth) / 2f
                canvas.drawCircle(CompletedColor, radius = offsetValue, style = Stroke(width = strokeWidth))
                val path = Path()
                // The tick's points are fractions of the canvas, so it scales with it: on 100 by
                // 100 it runs (34,54) to (47,68) to (66,36).
                path.moveTo(canvas.size.width * 0.34f, canvas.size.height * 0.54f)
                path.lineTo(canvas.size.width * 0.47f, canvas.size.height * 0.68f)
                path.lineTo(canvas.size.width * 0.66f, canvas.size.height * 0.36f)
                canvas.drawPath(path, CompletedColor, style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round))
                return Unit
            }
            25 -> {
                val sheetState = p1 as SheetValue
                // Expanded and Hidden both give true.
                return sheetState != SheetValue.PartiallyExpanded
            }
            26 -> {
                val isReady = p1 as Boolean
                SharedState.log("onCameraReady $isReady")
                return Unit
            }
            28 -> {
                // A value of 0.8 gives 0.4.
                val progressRatio = (p1 as Float) / 2f
                return progressRatio
            }
            else -> {
                // Every extras value not listed above lands here, negative ones included.
                p1 as BlockState
                return Unit
            }
        }
    }
}
