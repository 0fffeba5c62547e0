/*
 * A single Function1 whose kind picks one of several unrelated conversions. These include
 * type-checking consumers, coroutine context lookups, a calendar event key, two canvas drawings, a
 * JSON element descriptor, a JSON entry formatter, a transition duration refresh, and converters
 * between packed geometry values and float vectors. Each branch first casts its input to the type
 * it expects, so pairing a kind with the wrong input throws ClassCastException. The packed values
 * keep x or width in the high 32 bits and y or height in the low 32 bits, as float bits or as
 * ints, and most converters come in to-vector and from-vector pairs.
 */
package account

import a6.CanvasScope
import ai.eltano.server.model.response.CardCalendarItem
import d5.IndexedSupplier
import java.time.LocalDate
import jm.DescriptorBuilder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.debug.internal.DebugProbesImpl
import ll.ContextElement
import app.calendar.ui.Palette
import serializers.DeferredDescriptor
import serializers.JsonElementValue
import app.state.AnimationFrame
import app.state.TransitionAnimation
import app.state.TransitionObservers
import app.state.Vector1D
import app.state.Vector2D
import app.state.Vector4D
import n7.DpOffsetValue
import n7.DpValue
import n7.IntOffsetValue
import n7.IntSizeValue
import app.dispatch7.StringQuoting
import app.calendarmodel.CalendarEvent
import p5.SnapshotObserver
import x5.OffsetValue
import x5.RectValue
import x5.SizeValue
import yl.MathRounding

/**
 * The kind is fixed at construction; any value not listed, including negatives, falls through to
 * the rectangle branch.
 */
class ValueMapper(@JvmField val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        return when (this.kind) {
            // These kinds and 6 and 11 only check the input's type and return Unit.
            0, 1 -> {
                input as String
                Unit
            }

            2 -> CoroutineDispatcher.Key.a(input as ContextElement)

            3 -> ExecutorCoroutineDispatcher.Key.a(input as ContextElement)

            4 -> DebugProbesImpl.b(input as DebugProbesImpl.CoroutineOwner<*>)

            // The key is the card's id when the event has a card. Events without a card are told
            // apart only by their hashCode.
            5 -> {
                val event = input as CalendarEvent
                val cardItem: CardCalendarItem? = event.card
                if (cardItem != null) cardItem.id else event.hashCode()
            }

            6 -> {
                input as LocalDate
                Unit
            }

            7 -> {
                val scope = input as CanvasScope
                // The radius is half the smaller side, so a 100 by 60 canvas gets a circle of
                // radius 30.
                CanvasScope.drawCircleDefault(
                    scope, Palette.accent, SizeValue.minDimension(scope.size()) / 2.0f, 0L, null, 124,
                )
                Unit
            }

            8 -> {
                // Horizontal line through the vertical center, as thick as the canvas is high
                val scope = input as CanvasScope
                val color = Palette.accent
                // The low 32 bits of the packed size hold the height. For a 200 by 40 canvas, the
                // line runs from (0, 20) to (200, 20) with a stroke width of 40.
                val halfHeight = Float.fromBits((scope.size() and 0xffffffffL).toInt()) / 2.0f
                val start = (0.0f.toRawBits().toLong() shl 32) or (halfHeight.toRawBits().toLong() and 0xffffffffL)
                val width = Float.fromBits((scope.size() shr 32).toInt())
                val centerY = Float.fromBits((scope.size() and 0xffffffffL).toInt()) / 2.0f
                CanvasScope.drawLineDefault(
                    scope, color, start,
                    (width.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL),
                    Float.fromBits((0xffffffffL and scope.size()).toInt()), 0, 496,
                )
                Unit
            }

            // Adds five named elements in this order, each with a deferred descriptor built from
            // its own supplier index.
            9 -> {
                val builder = input as DescriptorBuilder
                val primitive = IndexedSupplier(24)
                DescriptorBuilder.element(builder, "JsonPrimitive", DeferredDescriptor(primitive))
                val jsonNull = IndexedSupplier(25)
                DescriptorBuilder.element(builder, "JsonNull", DeferredDescriptor(jsonNull))
                val literal = IndexedSupplier(26)
                DescriptorBuilder.element(builder, "JsonLiteral", DeferredDescriptor(literal))
                val jsonObject = IndexedSupplier(27)
                DescriptorBuilder.element(builder, "JsonObject", DeferredDescriptor(jsonObject))
                val jsonArray = IndexedSupplier(28)
                DescriptorBuilder.element(builder, "JsonArray", DeferredDescriptor(jsonArray))
                Unit
            }

            // Produces the key in quotes, a colon, and the element's toString. For key a, that is
            // "a": followed directly by the element's text.
            10 -> {
                val entry = input as Map.Entry<*, *>
                val key = entry.key as String
                val element = entry.value as JsonElementValue
                val builder = StringBuilder()
                StringQuoting.printQuoted(builder, key)
                builder.append(':').append(element).toString()
            }

            11 -> {
                input as AnimationFrame
                Unit
            }

            12 -> {
                val animation = input as TransitionAnimation
                // Reads of updateBlock are observed, so later changes re-run it; the duration is
                // compared before and after.
                val previousDuration = animation.durationNanos
                ((TransitionObservers.observer as Lazy<*>).getValue() as SnapshotObserver)
                    .observeReads(animation, TransitionObservers.onChanged, animation.updateBlock)
                val newDuration = animation.durationNanos
                if (previousDuration != newDuration) {
                    val seeking = animation.seeking
                    if (seeking != null) {
                        // If the seek position is past the new duration, the overrun is handled.
                        // Otherwise the remaining time is rescaled: progress 0.25 with an 800 ns
                        // duration leaves 600 ns.
                        if (seeking.playTimeNanos > newDuration) {
                            animation.onSeekOverrun()
                        } else {
                            seeking.durationNanos = newDuration
                            if (seeking.animation == null) {
                                seeking.remainingNanos = MathRounding.roundToLong(
                                    (1.0 - seeking.progressVector.get(0)) * animation.durationNanos,
                                )
                            }
                        }
                    } else if (newDuration != 0L) {
                        // A change to a zero duration is ignored when no seek is active.
                        animation.onDurationChanged()
                    }
                }
                Unit
            }

            // Runs the given no-argument lambda.
            13 -> {
                (input as () -> Unit).invoke()
                Unit
            }

            14 -> {
                val floatValue = input as Float
                Vector1D(floatValue)
            }

            15 -> {
                val intValue = input as Int
                Vector1D(intValue.toFloat())
            }

            // toInt truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
            16 -> (input as Vector1D).value.toInt()

            17 -> {
                val dp = input as DpValue
                Vector1D(dp.value)
            }

            18 -> {
                val value = (input as Vector1D).value
                DpValue(value)
            }

            // The high half becomes the x component and the low half becomes the y component.
            19 -> {
                val offset = input as DpOffsetValue
                Vector2D(
                    Float.fromBits((offset.packed shr 32).toInt()),
                    Float.fromBits((offset.packed and 0xffffffffL).toInt()),
                )
            }

            20 -> {
                val vector = input as Vector2D
                val first = vector.v1
                val second = vector.v2
                val high = first.toRawBits().toLong()
                // The low half is masked because a negative float such as -1f gives negative raw
                // bits. Sign extension of those bits would otherwise fill the high half and
                // overwrite x.
                val packed = (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
                DpOffsetValue(packed)
            }

            21 -> {
                val size = input as SizeValue
                Vector2D(
                    Float.fromBits((size.packed shr 32).toInt()),
                    Float.fromBits((size.packed and 0xffffffffL).toInt()),
                )
            }

            22 -> {
                val vector = input as Vector2D
                val first = vector.v1
                val second = vector.v2
                val high = first.toRawBits().toLong()
                val packed = (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
                SizeValue(packed)
            }

            23 -> {
                val offset = input as OffsetValue
                Vector2D(
                    Float.fromBits((offset.packed shr 32).toInt()),
                    Float.fromBits((offset.packed and 0xffffffffL).toInt()),
                )
            }

            24 -> {
                val vector = input as Vector2D
                val first = vector.v1
                val second = vector.v2
                val high = first.toRawBits().toLong()
                val packed = (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
                OffsetValue(packed)
            }

            // toInt on the low half keeps the sign, so a packed y of -5 comes back as -5f.
            25 -> {
                val offset = input as IntOffsetValue
                val packed = offset.packed
                Vector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
            }

            26 -> {
                val vector = input as Vector2D
                // Math.round rounds half up: 2.5f becomes 3 and -2.5f becomes -2.
                val roundedX = Math.round(vector.v1)
                val packed = (Math.round(vector.v2).toLong() and 0xffffffffL) or (roundedX.toLong() shl 32)
                IntOffsetValue(packed)
            }

            27 -> {
                val size = input as IntSizeValue
                val packed = size.packed
                Vector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
            }

            28 -> {
                // Sizes are clamped to zero
                val vector = input as Vector2D
                val roundedWidth = Math.round(vector.v1)
                val width = if (roundedWidth < 0) 0 else roundedWidth
                val roundedHeight = Math.round(vector.v2)
                val height = if (roundedHeight >= 0) roundedHeight else 0
                IntSizeValue((width.toLong() shl 32) or (height.toLong() and 0xffffffffL))
            }

            else -> {
                // The rectangle's four edges are copied into the vector in the order left, top,
                // right, bottom.
                val rect = input as RectValue
                Vector4D(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
    }
}
