/*
 * Holds standalone helpers: writing a map entry to a sink, placing a layout and then reading a
 * string resource, looking up protobuf message types by index, building strings, closing
 * resources, zero checks and verbose logging. The file has no top-level properties, so the
 * functions share no state, and each one works only on its arguments and the libraries it calls.
 * Several StringBuilder extensions return toString() of the whole builder, so any text the builder
 * held before the call also appears in the result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bluetooth

import androidx.compose.foundation.layout.b_2
import com.realsil.sdk.core.logger.ZLogger
import com.realsil.sdk.dfu.model.OtaModeInfo
import io.grpc.channelz.v1.ChannelzProto
import io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.BaseProto
import io.grpc.xds.shaded.io.envoyproxy.envoy.config.route.v3.RouteComponentsProto
import io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate
import io.sentry.ILogger
import io.sentry.internal.debugmeta.c_2
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.k_2
import kotlinx.coroutines.flow.noImpl
import nodes.KeyedNodeAction
import nodes.NodeAction
import resources.StringResources
import androidx.compose.runtime.Composer
import runtime.ComposerOps
import androidx.compose.ui.Modifier
import validation.IntValidator
import widgets.LayoutElements

/**
 * The value is read first, then the name is written to the sink before the value; an absent key
 * sends null as the value.
 */
@Throws(IOException::class)
fun ConcurrentHashMap<String, Any?>.sendFromConcurrentMap(
    key: String,
    sink: c_2,
    name: String,
    logger: ILogger,
) {
    val value = this[key]

    sink.N(name)
    sink.a0(logger, value)
}

/**
 * Works like sendFromConcurrentMap, except that a key mapped to null and a missing key both send
 * null.
 */
@Throws(IOException::class)
fun HashMap<String, Any?>.sendFromMap(
    key: String,
    sink: c_2,
    name: String,
    logger: ILogger,
) {
    val value = this[key]

    sink.N(name)
    sink.a0(logger, value)
}

fun layoutAndGetString(
    modifier: Modifier,
    size: Float,
    composer: Composer,
    resId: Int,
    resComposer: Composer,
): String {
    // The modifier and size pass through b_2.f and are placed with the first composer before the
    // string is read with the second.
    LayoutElements.place(composer, b_2.f(modifier, size))
    return StringResources.getString(resId, resComposer)
}

/**
 * Each lookup indexes the descriptor's message types in their declaration order; an index outside
 * that list throws IndexOutOfBoundsException.
 */
fun getChannelzMessageType(index: Int): Any = ChannelzProto.getDescriptor().getMessageTypes().get(index)

fun getRouteMessageType(index: Int): Any = RouteComponentsProto.getDescriptor().getMessageTypes().get(index)

fun getBaseMessageType(index: Int): Any = BaseProto.getDescriptor().getMessageTypes().get(index)

fun getValidateMessageType(index: Int): Any = Validate.getDescriptor().getMessageTypes().get(index)

/**
 * Calls noImpl first, then returns the exception instead of throwing it, so the caller decides
 * whether to throw.
 */
fun noImplFailure(): NoWhenBranchMatchedException {
    noImpl()
    return NoWhenBranchMatchedException()
}

/**
 * The index is written before the flag, so they must be read back in that order; the exception is
 * returned, not thrown.
 */
fun configure(notifyIndex: Int, composer: Composer, notifyReady: Boolean): NoWhenBranchMatchedException {
    composer.write(notifyIndex)
    composer.write(notifyReady)
    return NoWhenBranchMatchedException()
}

// Closes the resource; an executor service is shut down and awaited until it terminates.
fun closeResource(resource: AutoCloseable?) {
    if (resource is AutoCloseable) {
        resource.close()
        return
    }
    // A null resource fails both checks and throws IllegalArgumentException.
    if (resource !is ExecutorService) {
        throw IllegalArgumentException()
    }
    val closeTarget: ExecutorService = resource
    // The shared common pool is left running; any other executor is waited on in one-day steps
    // until it reports terminated.
    if (closeTarget !== ForkJoinPool.commonPool()) {
        var terminated = closeTarget.isTerminated
        if (!terminated) {
            closeTarget.shutdown()
            var wasInterrupted = false
            while (!terminated) {
                try {
                    terminated = closeTarget.awaitTermination(1, TimeUnit.DAYS)
                } catch (interrupted: InterruptedException) {
                    // Only the first interrupt escalates to shutdownNow; the wait goes on, and the
                    // interrupt flag is restored after the loop so the caller still sees it.
                    if (!wasInterrupted) {
                        closeTarget.shutdownNow()
                        wasInterrupted = true
                    }
                }
            }
            if (wasInterrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }
}

fun StringBuilder.appendThree(
    firstValue: String,
    separator: String,
    secondValue: String,
): String {
    // Returns the builder's whole content, not just the appended pieces: a builder holding "x"
    // with ("a", "=", "b") gives "xa=b".
    append(firstValue)
    append(separator)
    append(secondValue)

    return toString()
}

fun StringBuilder.appendBoolean(value: Boolean, suffix: String): String {
    append(value)
    append(suffix)

    return toString()
}

fun concatIntString(value: Int, suffix: String): String {
    return value.toString() + suffix
}

fun buildString(
    firstValue: Int,
    prefix: String,
    secondValue: Int,
    separator: String,
    suffix: String,
): StringBuilder {
    // For example, (1, "[", 2, ",", "]") gives "[1,2]".
    return StringBuilder(prefix).append(firstValue).append(separator).append(secondValue).append(suffix)
}

fun StringBuilder.appendMixed(
    firstValue: Int,
    separator: String,
    secondValue: Int,
    suffix: String,
) {
    append(firstValue)
    append(separator)
    append(secondValue)
    append(suffix)
}

fun StringBuilder.appendMixedBooleans(
    firstValue: Boolean,
    separator: String,
    secondValue: Boolean,
    suffix: String,
) {
    append(firstValue)
    append(separator)
    append(secondValue)
    append(suffix)
}

/**
 * The separator goes last: ('-', "a", "b") gives "ab-".
 */
fun joinWithChar(separator: Char, prefix: String, suffix: String): String = StringBuilder(prefix)
    .append(suffix)
    .append(separator)
    .toString()

fun StringBuilder.appendIntChar(value: Int, separator: Char): String = append(value)
    .append(separator)
    .toString()

fun recordFiveInts(
    first: Int,
    second: Int,
    third: Int,
    fourth: Int,
    fifth: Int,
) {
    IntValidator.validate(first)
    IntValidator.validate(second)
    IntValidator.validate(third)
    IntValidator.validate(fourth)
    IntValidator.validate(fifth)
}

fun applyNodes(
    index: Int,
    composer: Composer,
    keyedAction: KeyedNodeAction,
    nodeComposer: Composer,
    action: NodeAction,
) {
    ComposerOps.applyKeyed(composer, index, keyedAction)
    ComposerOps.applyNode(nodeComposer, action)
}

fun checkNotNull(value: Int) {
    // Zero is the failing case: the exception is passed with k_2's class name to k_2.m and then
    // thrown; any other value returns normally.
    if (value == 0) {
        val error = NullPointerException()
        k_2.m(error, k_2::class.java.name)
        throw error
    }
}

fun checkNotNullWithMessage(value: Int, message: String) {
    if (value == 0) {
        // The message passes through k_2.k before it becomes the exception's message.
        val error = NullPointerException(k_2.k(message))
        k_2.m(error, k_2::class.java.name)
        throw error
    }
}

fun addOtaMode(mode: Int, modes: MutableList<in OtaModeInfo>) {
    modes.add(OtaModeInfo(mode))
}

fun logVerbose(message: String, value: Boolean, enabled: Boolean) {
    // The enabled flag goes first to ZLogger.v, and the boolean is appended as "true" or "false"
    // after the message.
    ZLogger.v(enabled, StringBuilder(message).append(value).toString())
}

// Maps a JSON token number to its name.
fun jsonTokenName(tokenType: Int): String = when (tokenType) {
    // Numbers outside 1 to 10 give the lowercase text "null", while 9 gives "NULL".
    1 -> "BEGIN_ARRAY"
    2 -> "END_ARRAY"
    3 -> "BEGIN_OBJECT"
    4 -> "END_OBJECT"
    5 -> "NAME"
    6 -> "STRING"
    7 -> "NUMBER"
    8 -> "BOOLEAN"
    9 -> "NULL"
    10 -> "END_DOCUMENT"
    else -> "null"
}

fun logUuid(uuid: UUID, builder: StringBuilder) {
    // The UUID text is appended after whatever the builder already holds, and the whole content is
    // logged.
    builder.append(uuid.toString())
    ZLogger.v(builder.toString())
}
