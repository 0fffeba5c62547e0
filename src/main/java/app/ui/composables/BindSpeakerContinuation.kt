/*
 * Packs many small two-argument callbacks into one class: each instance keeps a fixed dispatch
 * index, and invoke runs one of thirty branches chosen by it. Most branches are composable content
 * bodies. They read first as a Composer and second as the change flags, then either emit one text,
 * icon or small layout, or skip the group when the composer reports nothing to do. The other
 * branches are state-saving functions. They turn a MutableState, a saveable-state holder, a
 * recording callback's delegate or a NavController into a restorable value, and return null when
 * there is nothing to keep. Callers must pass arguments of the types the chosen branch casts to;
 * otherwise the cast throws a ClassCastException.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.ui.composables

import ai.eltano.R
import android.os.Bundle
import androidx.compose.foundation.layout.b_2
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import draw.Clipping
import foundation.Backgrounds
import foundation.RecordingCallback
import graphics.Colors
import graphics.GraphicsDefaults
import icons.BackIcons
import io.sentry.config.a_2
import lambdas.Lambda2
import layout.Arrangements
import layout.BoxMeasurePolicies
import layout.RowMeasurePolicies
import material.IconComposables
import material.ProgressIndicators
import material.TextComposable
import navigation.BackStackEntryRecord
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import navigation.Navigator
import collections.NavEntryList
import node.NodeSetters
import resources.StringResources
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import runtime.ParcelableMutableState
import runtime.SnapshotMutationPolicy
import runtime.Updaters
import saveable.SaveableStateHolder
import saveable.SaveableStateRegistry
import shape.Shapes
import snapshots.SnapshotMutableState
import statesavers.StateSavers
import app.eltano.lambdas.FontWeight
import androidx.compose.ui.Alignment
import ui.ComposedModifiers
import androidx.compose.ui.Modifier
import util.Bundles
import util.IconVectors

/**
 * The index is set once at construction, so an instance always runs the same branch. The class
 * holds no other field, so instances with different indices share no state.
 */
class BindSpeakerContinuation(
    @JvmField val dispatchIndex: Int
) : Lambda2 {

    /**
     * Every composable branch returns Unit. The saver branches return either the saved form or
     * null. The meaning of first and second changes from branch to branch, and a mismatched
     * argument type fails at the cast.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        // Any index outside 0 to 28, negative values included, falls through to the else branch
        // and shows the discard-recording message.
        when (dispatchIndex) {
            0 -> {
                val composer = first as Composer
                val flags = second as Int
                // When the low two bits of flags equal 2, the first argument is false; bit 0 is
                // passed through unchanged. When shouldExecute returns false, the group is skipped
                // and whatever was emitted earlier stays in place. Every composable branch below
                // uses this same guard.
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Draws the ic_mon drawable and passes null as its content description, so the
                    // icon has no spoken label.
                    IconComposables.iconPainter(g5_2.A(R.drawable.ic_mon, composer, 0), null, b_2.m(Modifier, 21),
                        0L, composer, 440, 8)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Back arrow vector whose description is a fixed string literal. Branch 11
                    // instead reads its label from resources.
                    IconComposables.iconVector(BackIcons.arrowBack(), "\u8fd4\u56de", null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val state = second as MutableState<*>
                // Only snapshot-backed states can be saved, because the restored copy is rebuilt
                // with the original's mutation policy, which is read from the snapshot state. Any
                // other MutableState makes the save fail with the exception below.
                if (state !is SnapshotMutableState<*>) {
                    throw IllegalArgumentException(
                        "If you use a custom MutableState implementation you have to write a custom Saver and pass it as a saver param to rememberSaveable()"
                    )
                }
                val value = state.value
                // The inner value goes through the auto saver, with first as the save scope. If
                // the auto saver yields null, the whole state is dropped rather than partly saved.
                val saved = (StateSavers.autoSaver.save as Lambda2).invoke(first, value)
                val restored: Any?
                if (saved != null) {
                    val policy = state.policy
                    // Reusing the same policy means the restored state decides whether a write
                    // counts as a change exactly as it did before the save.
                    restored = ParcelableMutableState(saved, policy as SnapshotMutationPolicy<Any?>)
                } else {
                    restored = null
                }
                // Returns null when the value could not be saved, so the caller stores nothing for
                // this state.
                return restored
            }

            3 -> {
                // Runs performSave on every registry in the holder and writes the results into the
                // holder's savedStates map in place. That same map is then returned as the saved
                // value.
                val holder = second as SaveableStateHolder
                val savedStates = holder.savedStates
                val registries = holder.registries
                val keys = registries.keys
                val values = registries.values
                val metadata = registries.metadata
                // The loop visits metadata words 0 through size - 2. With fewer than two words,
                // lastIndex is negative, no registry is saved, and only the existing savedStates
                // decide the result.
                val lastIndex = metadata.size - 2
                // Walks the occupied slots of the registry map, group by group
                if (lastIndex >= 0) {
                    var index = 0
                    while (true) {
                        var slot = metadata[index]
                        // Each 64-bit word carries eight one-byte slot tags. A word that fails
                        // this whole-word mask test is skipped without checking its bytes one by
                        // one.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // Before the last word, index - lastIndex is negative, its inverse is
                            // non-negative, and the unsigned shift gives 0, so all 8 bytes are
                            // read. At the last word, for example 3 - 3 = 0, the inverse is -1,
                            // the shift gives 1, and only 7 bytes are read.
                            val count = 8 - ((index - lastIndex).inv() ushr 31)
                            for (offset in 0 until count) {
                                // A tag byte below 128 marks a slot whose key and registry are
                                // read and saved.
                                if ((0xffL and slot) < 128L) {
                                    // The slot position is the word index times 8 plus the byte
                                    // offset; for example, word 2, byte 5 gives slot 21.
                                    val slotIndex = (index shl 3) + offset
                                    val key = keys[slotIndex]
                                    val map = (values[slotIndex] as SaveableStateRegistry).performSave()
                                    // A registry that saved nothing removes any older entry for
                                    // its key, so state from an earlier save is not carried
                                    // forward.
                                    if (map.isEmpty()) {
                                        savedStates.remove(key)
                                    } else {
                                        savedStates[key] = map
                                    }
                                }
                                // Shifts the next byte's tag into the low eight bits for the
                                // following check.
                                slot = slot shr 8
                            }
                            // Only the last word reads fewer than 8 bytes, so the loop stops right
                            // after handling it.
                            if (count != 8) {
                                break
                            }
                        }
                        if (index == lastIndex) {
                            break
                        }
                        index++
                    }
                }
                // An empty map becomes null, so nothing is stored for a holder that has no state.
                return if (savedStates.isEmpty()) null else savedStates
            }

            4 -> {
                // Returns the value unchanged, so the saved form is the value itself.
                return second
            }

            5 -> {
                // Saving is handed to the callback's delegate. Whatever the delegate returns, null
                // included, becomes the saved value.
                return (second as RecordingCallback).delegate.save()
            }

            6 -> {
                val composer = first as Composer
                val flags = second as Int
                // Emits nothing. The body only skips its group when allowed, so it serves as empty
                // content.
                if (!composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Shows the unbinding-in-progress text with default styling.
                    TextComposable.text(StringResources.stringResource(R.string.unbinding_in_progress, composer), null, 0L, 0L, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            8 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val verticalAlignment = Alignment.CenterVertically
                    // Row children are spaced 12 apart and centred vertically.
                    val measurePolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangements.spacedBy(12), verticalAlignment, composer, 54)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = Modifier
                    val materialized = ComposedModifiers.materialize(composer, modifier)
                    val factory = NodeSetters.nodeFactory
                    // Node emission must follow this order: start the node, create or reuse it,
                    // apply the setters, emit the children, then endNode. Changing the order
                    // leaves the composer's node stack out of step.
                    composer.startReusableNode()
                    // A new node is created only when the composer is inserting. On recomposition
                    // the existing node is reused, and the updaters reapply only values that
                    // changed.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.update(composer, measurePolicy, NodeSetters.setMeasurePolicy)
                    Updaters.update(composer, localMap, NodeSetters.setCompositionLocalMap)
                    Updaters.updateInt(composer, keyHash, NodeSetters.setCompositeKeyHash)
                    Updaters.runUpdate(composer, NodeSetters.afterCreate)
                    Updaters.update(composer, materialized, NodeSetters.setModifier)
                    // The spinner and the please-wait text become the row's two children because
                    // both are emitted before endNode.
                    ProgressIndicators.circular(b_2.m(modifier, 20), 0L, 2, 0L, 0, 0.0F, composer, 390, 58)
                    TextComposable.text(StringResources.stringResource(R.string.please_wait, composer), null, 0L, 0L, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            9 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Title of the pairing-lost dialog, with default styling.
                    TextComposable.text(StringResources.stringResource(R.string.case_pairing_lost_title, composer), null, 0L, 0L, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            10 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Message of the pairing-lost dialog, with default styling.
                    TextComposable.text(StringResources.stringResource(R.string.case_pairing_lost_message, composer), null, 0L, 0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            11 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Back icon whose label comes from string resources, so the label follows the
                    // app's resource configuration.
                    IconComposables.iconPainter(g5_2.A(R.drawable.ic_back_light, composer, 0),
                        StringResources.stringResource(R.string.back, composer), null, 0L, composer, 8, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            12 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Title shown when connecting to the case fails.
                    TextComposable.text(StringResources.stringResource(R.string.case_connect_failed_title, composer), null, 0L, 0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            13 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Message shown when connecting to the case fails.
                    TextComposable.text(StringResources.stringResource(R.string.case_connect_failed_message, composer), null, 0L, 0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            14 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Repeats branch 9's title, and branch 15 repeats branch 10's message, so two
                    // call sites share the same texts.
                    TextComposable.text(StringResources.stringResource(R.string.case_pairing_lost_title, composer), null, 0L, 0L, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            15 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    TextComposable.text(StringResources.stringResource(R.string.case_pairing_lost_message, composer), null, 0L, 0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            16 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Close icon tinted with Colors.iconTint. Among the icon branches, only this
                    // one and branches 24 and 25 pass a tint other than 0L.
                    IconComposables.iconPainter(g5_2.A(R.drawable.ic_close_x, composer, 0),
                        StringResources.stringResource(R.string.close, composer), null, Colors.iconTint, composer, 3080, 4)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            17 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Title of the speaker-merge confirmation, with default styling.
                    TextComposable.text(StringResources.stringResource(R.string.speaker_merge_confirm_title, composer), null, 0L, 0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            18 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Placeholder text drawn in a fixed colour value instead of the default.
                    // Because this third argument is not left at its default, the last argument
                    // differs from the plain text branches.
                    TextComposable.text(StringResources.stringResource(R.string.participants_input_participants_placeholder, composer), null,
                        GraphicsDefaults.colorFromInt(1713117983), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            19 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val label = StringResources.stringResource(R.string.edit, composer)
                    // Branches 19 and 20 share the same styling: base colour, the size value built
                    // from 15, and bold weight. Only the label differs.
                    val fontSize = z3_2.w(15)
                    val bold = FontWeight.bold
                    TextComposable.text(label, null, Colors.baseColor, fontSize, null, bold, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 1597824, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            20 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Confirm-action label for the delete-participant alert, styled the same as
                    // the edit label.
                    val title = StringResources.stringResource(R.string.participants_delete_participant_alert_action_confirm, composer)
                    val fontSize = z3_2.w(15)
                    val fontWeight = FontWeight.bold
                    TextComposable.text(title, null, Colors.baseColor, fontSize, null, fontWeight, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 1597824, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            21 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Title of the delete-participant alert, with default styling.
                    TextComposable.text(StringResources.stringResource(R.string.participants_delete_participant_alert_title, composer), null,
                        0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            22 -> {
                val composer = first as Composer
                val flags = second as Int
                // Emits nothing, like branch 6, and only skips its group when allowed.
                if (!composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            23 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // History icon, described by the fixed string "history".
                    IconComposables.iconVector(a_2.I(R.drawable.ic_feedback_history, composer), "history", null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            24 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val modifier = Modifier
                    // The clip is applied before the background, so the fill at 60% alpha of the
                    // base colour is confined to a circle.
                    val boxModifier = Backgrounds.background(Clipping.clip(b_2.m(modifier, 20), Shapes.circle),
                        Colors.withAlpha(Colors.baseColor, 0.6F), GraphicsDefaults.rectangleShape)
                    // Centres the single child icon inside the box.
                    val measurePolicy = BoxMeasurePolicies.boxMeasurePolicy(Alignment.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = ComposedModifiers.materialize(composer, boxModifier)
                    val factory = NodeSetters.nodeFactory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.update(composer, measurePolicy, NodeSetters.setMeasurePolicy)
                    Updaters.update(composer, localMap, NodeSetters.setCompositionLocalMap)
                    Updaters.updateInt(composer, keyHash, NodeSetters.setCompositeKeyHash)
                    Updaters.runUpdate(composer, NodeSetters.afterCreate)
                    Updaters.update(composer, materialized, NodeSetters.setModifier)
                    val icon = IconVectors.removeIcon()
                    val tint = Colors.contrastColor
                    // The remove icon is the box's only child, because it is emitted before
                    // endNode.
                    IconComposables.iconVector(icon, "remove", b_2.m(modifier, 12), tint, composer, 3504, 0)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            25 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val icon = IconVectors.removeIcon()
                    // Same remove icon as branch 24, but without the circular backdrop and with a
                    // fixed colour value as its tint.
                    val tint = GraphicsDefaults.colorFromLong(4288387995L)
                    IconComposables.iconVector(icon, "remove", b_2.m(Modifier, 16), tint, composer, 3504, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            26 -> {
                // Builds the navigation controller's saved-state bundle
                val controller = second as NavController
                // Reads the controller's back queue, back-stack id map and saved back stacks. Each
                // of these is written only when it is non-empty.
                val state = controller.state
                val backStackStates = state.backStackStates
                val backQueue = state.backQueue
                val backStackMap = state.backStackMap
                // A navigator's name is recorded only when its onSaveState returns non-null, so
                // the names list matches the saved navigator entries one for one.
                val navigatorNames = ArrayList<String>()
                val navigatorState = Bundles.bundleOf()
                for (entry in (state.navigatorProvider.navigators.toMap() as Map<*, *>).entries) {
                    val name = entry.key as String
                    val navState = (entry.value as Navigator).onSaveState()
                    if (navState != null) {
                        navigatorNames.add(name)
                        a_2.A(navigatorState, name, navState)
                    }
                }
                // savedState stays null until some section has data, and each later section
                // creates it on demand. A controller with nothing to keep therefore returns null.
                var savedState: Bundle?
                if (!navigatorNames.isEmpty()) {
                    savedState = Bundles.bundleOf()
                    a_2.C(navigatorState, "android-support-nav:controller:navigatorState:names", navigatorNames)
                    a_2.A(savedState, "android-support-nav:controller:navigatorState", navigatorState)
                } else {
                    savedState = null
                }
                if (!backQueue.isEmpty()) {
                    if (savedState == null) {
                        savedState = Bundles.bundleOf()
                    }
                    val backStack = ArrayList<Bundle>()
                    // Each back-stack entry becomes a bundle holding its id, destination id,
                    // arguments and saved state, kept in back-stack order.
                    for (entry in backQueue as Iterable<NavBackStackEntry>) {
                        val destinationId = entry.destination.info.id
                        val entryId = entry.entryId
                        val stateImpl = entry.stateImpl
                        var args = stateImpl.arguments()
                        val entrySavedState = Bundles.bundleOf()
                        // Writes the entry's own saved state into a fresh bundle before that
                        // bundle is nested in the entry bundle.
                        stateImpl.savedStateController.saveTo(entrySavedState)
                        val entryState = Bundles.bundleOf()
                        a_2.B("nav-entry-state:id", entryId, entryState)
                        entryState.putInt("nav-entry-state:destination-id", destinationId)
                        // Missing arguments are stored as an empty bundle, so every entry bundle
                        // carries the same keys.
                        if (args == null) {
                            args = Bundles.bundleOf()
                        }
                        a_2.A(entryState, "nav-entry-state:args", args)
                        a_2.A(entryState, "nav-entry-state:saved-state", entrySavedState)
                        backStack.add(entryState)
                    }
                    savedState.putParcelableArrayList("android-support-nav:controller:backStack", backStack)
                }
                if (!backStackMap.isEmpty()) {
                    if (savedState == null) {
                        savedState = Bundles.bundleOf()
                    }
                    // Destination ids and back-stack ids are filled in map iteration order as two
                    // parallel sequences. For example, the third map entry fills destIds[2] and
                    // backStackIds[2].
                    val destIds = IntArray(backStackMap.size)
                    val backStackIds = ArrayList<String>()
                    var index = 0
                    for (entry in backStackMap.entries) {
                        val destId = (entry.key as Number).toInt()
                        var backStackId = entry.value as String?
                        val nextIndex = index + 1
                        destIds[index] = destId
                        // A null id is replaced, so the string list keeps exactly one element per
                        // destination id.
                        if (backStackId == null) {
                            backStackId = ""
                        }
                        backStackIds.add(backStackId)
                        index = nextIndex
                    }
                    savedState.putIntArray("android-support-nav:controller:backStackDestIds", destIds)
                    a_2.C(savedState, "android-support-nav:controller:backStackIds", backStackIds)
                }
                if (!backStackStates.isEmpty()) {
                    if (savedState == null) {
                        savedState = Bundles.bundleOf()
                    }
                    val ids = ArrayList<String>()
                    // Each saved back stack is written under its own key built from its id. The id
                    // list stored afterwards records which keys were written.
                    for (entry in backStackStates.entries) {
                        val id = entry.key as String
                        val records = entry.value as NavEntryList<*>
                        ids.add(id)
                        val states = ArrayList<Bundle>()
                        for (record in records as Iterable<BackStackEntryRecord>) {
                            val recordState = record.state
                            val entryState = Bundles.bundleOf()
                            a_2.B("nav-entry-state:id", recordState.savedId as String, entryState)
                            entryState.putInt("nav-entry-state:destination-id", recordState.savedDestinationId)
                            // A null argument bundle is replaced with an empty one here too,
                            // matching the live back-stack entries above.
                            var args = recordState.savedArgs as Bundle?
                            if (args == null) {
                                args = Bundles.bundleOf()
                            }
                            a_2.A(entryState, "nav-entry-state:args", args)
                            a_2.A(entryState, "nav-entry-state:saved-state", recordState.savedBundle as Bundle)
                            states.add(entryState)
                        }
                        val key = "android-support-nav:controller:backStackStates:" + id
                        savedState.putParcelableArrayList(key, states)
                    }
                    a_2.C(savedState, "android-support-nav:controller:backStackStates", ids)
                }
                // The flag is written only when it is true, so the key is absent whenever no deep
                // link was handled.
                if (controller.deepLinkHandled) {
                    if (savedState == null) {
                        savedState = Bundles.bundleOf()
                    }
                    savedState.putBoolean("android-support-nav:controller:deepLinkHandled", controller.deepLinkHandled)
                }
                return savedState
            }

            27 -> {
                val composer = first as Composer
                val flags = second as Int
                // Emits nothing, like branches 6 and 22, and only skips its group when allowed.
                if (!composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            28 -> {
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Title of the discard-recording confirmation.
                    TextComposable.text(StringResources.stringResource(R.string.discard_recording_confirm_title, composer), null, 0L, 0L,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Catch-all branch that shows the discard-recording message. Any unlisted index
                // ends up here.
                val composer = first as Composer
                val flags = second as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    TextComposable.text(StringResources.stringResource(R.string.discard_recording_confirm_message, composer), null, 0L, 0L,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
