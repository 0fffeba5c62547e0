@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ai.eltano.ui.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import java.io.File

/**
 * Outlined string-building helpers that callers reach as `ComponentHelper.x(..)` (from Kotlin and Java).
 */
object ComponentHelper {

    /** capacity only presizes the builder; it does not limit the length. */
    @JvmStatic
    fun buildWithCapacity(capacity: Int, s: String?): String {
        return StringBuilder(capacity).append(s).toString()
    }

    /** `a + b`, each part through String.valueOf. */
    @JvmStatic
    fun concatTwo(a: Any?, b: Any?): String = a.toString() + b.toString()

    /** Every part joined in order, each through String.valueOf. */
    @JvmStatic
    fun concat(vararg parts: Any?): String {
        val sb = StringBuilder()
        for (part in parts) sb.append(part)
        return sb.toString()
    }

    @JvmStatic
    fun concatFour(a: Any?, b: Any?, c: Any?, d: Any?): String = concat(a, b, c, d)

    /** `prefix + number + suffix`, the toString of a one-field data class. */
    @JvmStatic
    fun wrapWithNumber(number: Any?, prefix: String, suffix: String): String = prefix + number + suffix

    /** Whether the file's name ends with [suffix]; [label] only names the value for a null check. */
    @JvmStatic
    fun fileNameMatches(label: String, file: File, suffix: String, ignoreCase: Boolean): Boolean {
        val name = requireNotNull(file.name) { label }
        return name.endsWith(suffix, ignoreCase)
    }

    @JvmStatic
    fun sum4(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

    /**
     * The outlined tail of a layout node's setup: the composite key hash (set only when it
     * changed or the node is new) and then the materialized modifier.
     */
    @JvmStatic
    fun applyNode(composer: Composer, hash: Int, hashComposer: Composer, modifierComposer: Composer, modifier: Modifier) {
        if (hashComposer.inserting || hashComposer.rememberedValue() != hash) {
            hashComposer.updateRememberedValue(hash)
            composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
        }
        Updater<ComposeUiNode>(modifierComposer).set(modifier, ComposeUiNode.SetModifier)
    }

    /** The viewport size of a lazy list packed as IntSize packs it: width in the high 32 bits, height in the low. */
    @JvmStatic
    fun packedViewportSize(info: androidx.compose.foundation.lazy.LazyListLayoutInfo): Long {
        val size = info.viewportSize
        return (size.width.toLong() shl 32) or (size.height.toLong() and 0xFFFFFFFFL)
    }

    /** FocusRequester.requestFocus() with its default direction (Java cannot call the mangled member). */
    @JvmStatic
    fun requestFocus(requester: androidx.compose.ui.focus.FocusRequester): Boolean = requester.requestFocus()
}
