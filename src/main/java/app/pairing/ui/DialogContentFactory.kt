/*
 * A single two-argument function object whose invoke picks one of many small bodies by the
 * constructor's kind. Most kinds take a Composer and an Int of change flags, emit one text, icon
 * or row only when shouldExecute allows, and otherwise skip to the group's end, returning Unit.
 * Kind 0 saves a pager position, kind 1 maps an index to a text style, kinds 16 to 21 take a code
 * and a message and either drop them or log an error, and kind 22 enables NodeOptions. An instance
 * holds only kind, so the caller must pass the argument types that kind casts to, or the casts
 * throw ClassCastException.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.pairing.ui

import ai.eltano.R
import ai.eltano.ui.component.ComponentHelper
import androidx.compose.foundation.layout.SizeKt
import breadcrumbs.BreadcrumbFactory
import com.google.android.gms.internal.measurement.PainterResources
import com.google.android.gms.internal.measurement.RangesKt
import com.google.android.gms.internal.measurement.UnitKt
import font.FontSlant
import app.eltano.lambdas.FontWeight
import graphics.ColorOps
import app.helpers.AppHelpers
import layout.Arrangement
import layout.BoxFactory
import androidx.compose.ui.layout.MeasurePolicy
import logging.AppLogger
import material.IconComposables
import material.ProgressIndicators
import material.Texts
import math.MathUtils
import node.ComposeNodeCompanion
import node.ComposeNodeFactory
import node.NodeOptions
import resources.StringResources
import runtime.ComposeHelper
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import saveable.SaveScope
import strings.StringConcat
import androidx.compose.ui.text.TextStyle
import theme.ButtonColors
import theme.ColorPalette
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import ui.VerticalAlignment

// One class for many small two-argument lambdas; kind selects which body runs.
class DialogContentFactory(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

	/**
	 * The casts at the top of each branch are the only argument check: a wrong type throws
	 * ClassCastException before anything runs, and any kind not listed, including negative values
	 * and values above 28, falls to the last branch.
	 */
	override fun invoke(p1: Any?, p2: Any?): Any? {
		when (kind) {
			0 -> {
				// The scope is only cast, never used; the saved state comes entirely from the
				// supplier in p2.
				p1 as SaveScope
				p2 as AckResultSupplier
				// Returns a one-element list whose array holds, by position, the current page, the
				// offset fraction and the page count; a fraction of 0.8 is stored as 0.5 and -0.7
				// as -0.5.
				return listOf(
					arrayOf<Any?>(
						(p2.scrollPosition.currentPage as MutableIntState).intValue(),
						RangesKt.coerceIn((p2.scrollPosition.offsetFraction as MutableFloatState).floatValue(), -0.5f, 0.5f),
						p2.pageCount()
					)
				)
			}
			// Index 0 to 5 picks a style; any other index returns the incoming style unchanged.
			1 -> {
				val i: Int = p1 as Int
				var textStyle: TextStyle = p2 as TextStyle
				when (i) {
					// Indices 0, 1 and 3 pass color 0L and so ignore the incoming color, while 2,
					// 4 and 5 derive theirs from it.
					0 -> textStyle = composejoin.TextBridges.style(0L, UnitKt.sp(36), FontWeight.emphasis, null, null, 0L, 0, 0, 0L, null, 16777209)
					1 -> textStyle = composejoin.TextBridges.style(0L, UnitKt.sp(26), FontWeight.emphasis, null, null, 0L, 0, 0, 0L, null, 16777209)
					// The new color is the incoming style's color at 0.7 alpha, so an incoming
					// black style at index 2 becomes 70% black at 22 sp.
					2 -> textStyle = composejoin.TextBridges.style(ColorOps.withAlpha(textStyle.color(), 0.7f), UnitKt.sp(22), FontWeight.emphasis, null, null, 0L, 0, 0, 0L, null, 16777208)
					3 -> textStyle = composejoin.TextBridges.style(0L, UnitKt.sp(20), FontWeight.emphasis, FontSlant(1), null, 0L, 0, 0, 0L, null, 16777201)
					4 -> textStyle = composejoin.TextBridges.style(ColorOps.withAlpha(textStyle.color(), 0.7f), UnitKt.sp(18), FontWeight.emphasis, null, null, 0L, 0, 0, 0L, null, 16777208)
					// Passes 0L as the size and only fades the incoming color to 0.5 alpha.
					5 -> textStyle = composejoin.TextBridges.style(ColorOps.withAlpha(textStyle.color(), 0.5f), 0L, FontWeight.emphasis, null, null, 0L, 0, 0, 0L, null, 16777210)
					else -> {}
				}
				return textStyle
			}
			2 -> {
				p1 as Composer
				val i = p2 as Int
				// shouldExecute receives bit 0 of the flags and whether the low two bits differ
				// from 2: flags 2 give (0, false) and flags 3 give (1, true); on false nothing is
				// emitted.
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.scribe_pairing_info_lost_title, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					// Skipping to the group end keeps the composer's position consistent when the
					// body is not run.
					p1.skipToGroupEnd()
				}
				return Unit
			}
			3 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.scribe_pairing_info_lost_message, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			4 -> {
				p1 as Composer
				val i = p2 as Int
				// Emits nothing even when shouldExecute allows it; the composer is only skipped
				// when it does not.
				if (!p1.shouldExecute(i and 1, i and 3 != 2)) {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			5 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.unbinding_in_progress, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			// Builds a row with a spinner and the please-wait text, spaced 12 apart and centered
			// vertically.
			6 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					val centerVertically: VerticalAlignment = Alignment.CenterVertically
					val rowMeasurePolicy: MeasurePolicy = BoxFactory.rowMeasurePolicy(
						Arrangement.spacedBy(12),
						centerVertically,
						p1,
						54
					)
					// The key hash, local map and materialized modifier are read before the node
					// starts, then written into it below.
					val keyHash: Int = p1.compoundKeyHash.hashCode()
					val localMap: CompositionLocalMap = p1.localMap()
					val modifier: Modifier.Companion = Modifier
					val modifier2: Modifier = p1.materialize(modifier)
					val composeNodeFactory: ComposeNodeFactory = ComposeNodeCompanion.factory
					// Emits the row node that holds the spinner and the text.
					p1.startReusableNode()
					// On first composition a node is created from the factory; on later passes the
					// existing node is reused.
					if (p1.inserting) {
						p1.createNode(composeNodeFactory)
					} else {
						p1.useNode()
					}
					// The measure policy, locals, key hash, reuse check and modifier must all be
					// applied after the node is started and before its children are emitted.
					ComposeHelper.set(p1, rowMeasurePolicy, ComposeNodeCompanion.setMeasurePolicy)
					ComposeHelper.set(p1, localMap, ComposeNodeCompanion.setLocalMap)
					ComposeHelper.setKeyHash(p1, keyHash, ComposeNodeCompanion.setKeyHash)
					ComposeHelper.applyCheck(p1, ComposeNodeCompanion.reuseCheck)
					ComposeHelper.set(p1, modifier2, ComposeNodeCompanion.setModifier)
					// The spinner uses the bare Modifier sized to 20, not the materialized one
					// given to the row.
					ProgressIndicators.circular(SizeKt.size(modifier, 20), 0L, 2, 0L, 0, 0.0f, p1, 390, 58)
					Texts.text(
						StringResources.stringResource(R.string.please_wait, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
					// Closes the node opened by startReusableNode; the two calls must stay paired,
					// or the composer's node tree goes out of step.
					p1.end(true)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			7 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.bluetooth_off_title, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			8 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.bluetooth_off_message, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			// Kinds 12 and 13 repeat this back icon exactly.
			9 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					IconComposables.painterIcon(
						PainterResources.painterResource(R.drawable.ic_back_light, p1, 0),
						null,
						null,
						0L,
						p1,
						56,
						12,
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			10 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.unpair_device_remotely_title, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}
			11 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.unpair_device_remotely_info, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			12 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					IconComposables.painterIcon(
						PainterResources.painterResource(R.drawable.ic_back_light, p1, 0),
						null,
						null,
						0L,
						p1,
						56,
						12,
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			13 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					IconComposables.painterIcon(
						PainterResources.painterResource(R.drawable.ic_back_light, p1, 0),
						null,
						null,
						0L,
						p1,
						56,
						12,
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			// Same title as kind 2; kind 15 likewise repeats kind 3's message.
			14 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.scribe_pairing_info_lost_title, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			15 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.scribe_pairing_info_lost_message, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			// Only casts its arguments; with the right types it has no effect. Kinds 17 and 19
			// behave the same way.
			16 -> {
				p1 as Int
				p2 as String
				return Unit
			}

			17 -> {
				p1 as Int
				p2 as String
				return Unit
			}

			18 -> {
				val i: Int = p1 as Int
				val message: String = p2 as String
				// StringConcat.join receives the code first, then the two fixed fragments and the
				// message.
				AppLogger.instance.error(
					StringConcat.join(i, "\u67e5\u8be2\u7535\u91cf\u5931\u8d25: code=", ", msg=", message)
				)
				return Unit
			}

			19 -> {
				p1 as Int
				p2 as String
				return Unit
			}

			20 -> {
				p1 as Int
				val message: String = p2 as String
				// The code in p1 is cast but not included in the logged text.
				AppLogger.instance.error("\u67e5\u8be2\u8bbe\u5907\u7535\u91cf\u5931\u8d25: " + message)
				return Unit
			}

			21 -> {
				p1 as Int
				// The message may be null here, unlike kinds 18 and 20, and is passed to concat as
				// is.
				val message: String? = p2 as String?
				AppLogger.instance.error(ComponentHelper.concat("Failed to set transfer mode: ", message))
				return Unit
			}

			22 -> {
				(p1 as NodeOptions).enabled = true
				return Unit
			}
			23 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					IconComposables.vectorIcon(
						MathUtils.leftArrow(),
						StringResources.stringResource(R.string.previous_month, p1),
						null,
						(p1.consume(ColorPalette.shapes) as ButtonColors).contentColor,
						p1,
						0,
						4,
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			24 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					IconComposables.vectorIcon(
						AppHelpers.keyboardArrowRightIcon(),
						StringResources.stringResource(R.string.next_month, p1),
						null,
						(p1.consume(ColorPalette.shapes) as ButtonColors).contentColor,
						p1,
						0,
						4,
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			25 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					// Unlike kinds 23 and 24, the tint is the fixed ColorOps.presetTint and not
					// read from a local.
					IconComposables.vectorIcon(
						BreadcrumbFactory.backArrow(),
						StringResources.stringResource(R.string.back, p1),
						null,
						ColorOps.presetTint,
						p1,
						3072,
						4,
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			26 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.logout_confirm_title, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			27 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.logout_confirm_message, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			28 -> {
				p1 as Composer
				val i = p2 as Int
				if (p1.shouldExecute(i and 1, i and 3 != 2)) {
					Texts.text(
						StringResources.stringResource(R.string.logout_confirm_recording_title, p1),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						p1, 0, 0, 262142
					)
				} else {
					p1.skipToGroupEnd()
				}
				return Unit
			}

			else -> {
				// Catches every kind not listed above and shows the message for logging out while
				// recording.
				val i = p1 as Composer
				val charH = p2 as Int
				if (i.shouldExecute(charH and 3 != 2, charH and 1)) {
					Texts.text(
						StringResources.stringResource(R.string.logout_confirm_recording_message, i),
						null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
						i, 0, 0, 262142
					)
				} else {
					i.skipToGroupEnd()
				}
				return Unit
			}
		}
	}

}
