/*
 * Wraps a two-argument content function as a Compose callable whose invoke picks one of several
 * emission paths by variant. Variants 1 and 2 only choose between skipping the group and calling
 * content with the composer and 0. Every other value follows one sequence. It decides whether to
 * execute from the low bits of composer2, builds a modifier and an x3.n_2.d value, and reads the
 * composite key hash and composition locals. It then starts a reusable node, creates or reuses it,
 * writes values into it through d5.t_2.D, and passes content to ComponentContent.invokeContent.
 * Those branches differ only in the modifier chain and the arguments given to x3.n_2.d.
 */
package app.calendar

import androidx.compose.ui.materialize

/**
 * Composable content wrapper; [variant] selects which layout node (if any) is emitted
 * around [content]. Variants 1 and 2 invoke [content] directly.
 */
public class ComposableLambda(
    val variant: Int,
    val content: Function2<Any?, Any?, Any?>
) : Function2<Any?, Any?, Any?> {

    /**
     * Every branch casts composer to androidx.compose.runtime.Composer and composer2 to Number, so any other argument type
     * throws ClassCastException before anything is emitted. Only the low two bits of composer2 are
     * ever read.
     */
    override fun invoke(composer: Any?, composer2: Any?): Any? {
        // The variant is a val set at construction, so a given instance takes the same branch on
        // every call.
        when (this.variant) {
            0 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                // num is true unless the low two bits equal 2: composer2 = 2 or 6 gives false,
                // while 0, 1 or 3 gives true.
                val num = (((composer2 as Number).toInt() and 3) != 2)
                // shouldExecute receives the lowest bit of composer2 and num; for composer2 = 3
                // that is 1 and true, for composer2 = 2 it is 0 and false. A false result skips
                // the whole node setup below.
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // Variant 0 alone uses the string "Container" with o6.g0_2.m, and alone passes
                    // true as the second argument to x3.n_2.d; every other node-emitting branch
                    // passes false.
                    val modifierTestTag = o6.g0_2.m(androidx.compose.ui.Modifier, "Container")
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, true)
                    // compositeKeyHashCode is a Long, and java.lang.Long.hashCode folds it to an
                    // Int by xoring its high and low 32 bits, so it can be compared with
                    // rememberedValue below; for example 0x100000002 folds to 1 xor 2 = 3.
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    // materialize resolves the modifier against this composer, turning composed
                    // elements into concrete ones, and the result is the last value written into
                    // the node.
                    val mergedModifier = composerImpl.materialize(modifierTestTag)
                    val constructor2 = q6.g_2.b
                    // The hash, locals and modifier are all read before the node is opened;
                    // inserting is true while new content is being composed, so a fresh node is
                    // built from q6.g_2.b, and otherwise useNode takes the node already in place.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    // d5.t_2.D is called three times with the composer, a value and a q6.g_2
                    // member: f with the x3.n_2.d result, e with the local map, and finally d with
                    // the materialized modifier.
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    // s2.x1_2.i runs only for a new node or when the remembered slot value differs
                    // from the current hash; on recomposition with stored 3 and current 3 the call
                    // is skipped after one comparison.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        // The folded hash is passed twice, together with the composer and
                        // q6.g_2.g.
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    // In the node-emitting branches content is never called directly; it reaches
                    // invokeContent with 0 and true after all values are written.
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    // Reached when shouldExecute returns false: no node is started, nothing is
                    // written and content is not called.
                    composerImpl.skipToGroupEnd()
                }
                // Every branch returns Unit, so the result of invoke carries nothing for callers.
                return Unit
            }
            1 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                // Skips only when both hold: the low two bits of composer2 equal 2 and the
                // composer reports skipping. composer2 = 2 while not skipping, or composer2 = 3
                // while skipping, still calls content.
                if (((composer2 as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    // content receives this composer and a literal 0 in place of composer2, so the
                    // caller's bits are not forwarded.
                    this.content.invoke(composerImpl, 0)
                }
                return Unit
            }
            2 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                // Same test and call as variant 1, so both variants behave identically for equal
                // arguments.
                if (((composer2 as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    this.content.invoke(composerImpl, 0)
                }
                return Unit
            }
            3 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // Variants 3 and 4 both finish by combining androidx.compose.ui.Alignment.Start through x3.m0_2 with x0.
                    // They differ only in the base modifier: x3.c_2.B with z4.i.f here, and with
                    // z4.i.g and a weight in variant 4.
                    val baseModifier = x3.c_2.B(androidx.compose.ui.Modifier, z4.i.f)
                    val alignment = androidx.compose.ui.Alignment.Start
                    // It is this chained result, not the base modifier, that goes to materialize
                    // below.
                    val alignedModifier = baseModifier.x0(x3.m0_2(alignment))
                    // From this branch on, every node-emitting branch passes false as the second
                    // argument to x3.n_2.d.
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(alignedModifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    // The hash check follows the same rule as variant 0: the call runs only for a
                    // new node or a changed hash.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    val weight = 1.0f
                    // The weight is the constant 1.0f, so this positivity test is false and
                    // y3.a_2.a is never reached; the clamp below likewise keeps 1.0f, since 1.0f
                    // is below Float.MAX_VALUE.
                    if (!(1.0f > 0.0)) {
                        y3.a_2.a("invalid weight; must be greater than zero")
                    }
                    // x3.a1_2 receives the weight 1.0f and false, and its result, not
                    // androidx.compose.ui.Modifier, is what x3.c_2.B extends with z4.i.g.
                    val weightedModifier = x3.c_2.B(x3.a1_2(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, false), z4.i.g)
                    val alignment = androidx.compose.ui.Alignment.Start
                    val alignedModifier = weightedModifier.x0(x3.m0_2(alignment))
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    // materialize receives the chain built from the weighted modifier and the
                    // Start alignment.
                    val mergedModifier = composerImpl.materialize(alignedModifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // Variant 5 starts from x3.r1_2.a() instead of androidx.compose.ui.Modifier. Its remaining steps
                    // match variant 9.
                    val baseModifier = x3.r1_2.a()
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    // The x3.r1_2.a() result goes to materialize unchanged; nothing is chained
                    // onto it, unlike variants 3 and 4.
                    val mergedModifier = composerImpl.materialize(baseModifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // Variant 6 is the only one that passes androidx.compose.ui.Alignment.BottomStart instead of androidx.compose.ui.Alignment.TopStart to
                    // x3.n_2.d.
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.BottomStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    // The plain androidx.compose.ui.Modifier is materialized here, so only the
                    // alignment passed to x3.n_2.d sets this branch apart from variant 9.
                    val mergedModifier = composerImpl.materialize(androidx.compose.ui.Modifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // Variants 7 and 8 differ only in this value: c5.v_2.i here, c5.v_2.k in
                    // variant 8.
                    val padding = c5.v_2.i
                    // The value goes to androidx.compose.foundation.layout.b_2.b with
                    // androidx.compose.ui.Modifier, 0.0f and 2, and the result replaces the plain
                    // modifier in materialize.
                    val paddedModifier = androidx.compose.foundation.layout.b_2.b(androidx.compose.ui.Modifier, padding, 0.0f, 2)
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(paddedModifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // c5.v_2.k replaces variant 7's c5.v_2.i; every later step matches variant 7.
                    val padding = c5.v_2.k
                    val paddedModifier = androidx.compose.foundation.layout.b_2.b(androidx.compose.ui.Modifier, padding, 0.0f, 2)
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(paddedModifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    // Variants 9, 10 and 11 and the else branch share the same steps: androidx.compose.ui.Modifier with
                    // no extra modifier, and androidx.compose.ui.Alignment.TopStart with false.
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(androidx.compose.ui.Modifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            // Removing this case would send 10 to the else branch, which runs the same steps, so
            // the result would not change.
            10 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(androidx.compose.ui.Modifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            // Like variant 10, this case matches variant 9 and the else branch step for step.
            11 -> {
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(androidx.compose.ui.Modifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Any other variant value, including negatives and values above 11, lands here and
                // runs the same steps as variants 9 to 11, so an unlisted variant emits a node
                // instead of throwing.
                val composerImpl = composer as androidx.compose.runtime.Composer
                val num = (((composer2 as Number).toInt() and 3) != 2)
                if (composerImpl.shouldExecute(composer2.toInt() and 1, num)) {
                    val boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHashCode)
                    val currentCompositionLocalMap = composerImpl.currentCompositionLocalMap
                    val mergedModifier = composerImpl.materialize(androidx.compose.ui.Modifier)
                    val constructor2 = q6.g_2.b
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor2)
                    } else {
                        composerImpl.useNode()
                    }
                    d5.t_2.D(composerImpl, boxMeasurePolicy, q6.g_2.f)
                    d5.t_2.D(composerImpl, currentCompositionLocalMap, q6.g_2.e)
                    val setCompositeKeyHash = q6.g_2.g
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        s2.x1_2.i(hashCode, composerImpl, hashCode, setCompositeKeyHash)
                    }
                    d5.t_2.D(composerImpl, mergedModifier, q6.g_2.d)
                    ai.eltano.ui.component.ComponentContent.invokeContent(0, composerImpl, this.content, true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
