/*
 * Draws one to-do card by driving the Compose Composer directly, reading the item from `state` and
 * the colors from composition locals. The color choices come first. The flag consumed from
 * ComponentLocals.StyleLocal takes precedence everywhere, then `completed` and `highlighted`. Then
 * a column of nodes is opened in strict nesting order: a header row (check toggle, optional
 * first-tag swatch, title), an optional date row, an optional share row, one row per sub-task and
 * a strip of at most three thumbnails. Each startReusableNode needs a matching endNode, and each
 * startReplaceGroup needs a matching endReplaceGroup. Clicks report through `onToggle` and
 * `onSubTaskToggle`.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.zenvovio
import composejoin.a
import composejoin.h
import composejoin.l

import ai.eltano.R
import ai.eltano.server.model.ImageItemInfo
import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TagInfo
import ai.eltano.ui.component.ComponentHelper
import ai.eltano.ui.component.ComponentLocals
import ai.eltano.ui.detail.components.ToggleCallback
import ai.eltano.utils.getSessionStatus
import ai.eltano.utils.parseIsoDate
import ai.eltano.utils.sharedElementIfAvailable
import ai.eltano.utils.withClick
import ai.eltano.utils.UiUtils

import android.content.Context

import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2

import androidx.compose.runtime.Composer
import app.datetime.parseInstant
import timeformat.formatDateRange
import timeformat.formatDateTime
import timeformat.formatDateTimeRange



import ii.t1_2

import java.time.ZoneId
import java.util.Date

import androidx.compose.animation.AnimatedVisibilityScope
import m3.g0_2
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import composejoin.ComposableCall
import composejoin.k
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize

import ui.palette.TagEditorScreens

import theme.AppColorLocals
import theme.AppColors

import app.card.Card

import x3.a1_2

import y5.p_2
import y5.w_2

import androidx.compose.material3.Typography
import ui.sheet.state.e8_2
import ui.sheet.state.n7_2
import z4.o2

// 单项待办卡片
class TodoItemCard(
    val completed: Boolean,
    val backgroundColor: Long,
    val highlighted: Boolean,
    val cardShape: SharedTransitionScope?,
    val cardDefaults: AnimatedVisibilityScope?,
    val state: Card,
    val context: Context,
    val onToggle: (Boolean) -> Unit,
    val onSubTaskToggle: (Any?, Any?) -> Unit
) : Function2<Any?, Any?, Any?> {
    /**
     * Builds the whole card in one pass with no helper calls of its own, so every group and node
     * opened below is closed inside this method, either in the same branch or at a shared closing
     * line after the branches.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any {
        val todoItem = state
        val img = todoItem.imageInfoList
        val isTop = todoItem.isPinned
        val data = todoItem.todoInfo
        // Both arguments are cast without checks, so a caller must pass a Composer and an Int, or
        // a ClassCastException is thrown before anything is drawn.
        val composer = composerArg as Composer
        val changed = changedArg as Int
        val alignCenter = androidx.compose.ui.Alignment.Center
        val checkBoxAlignment = androidx.compose.ui.Alignment.TopCenter
        val rowTopAlignment = androidx.compose.ui.Alignment.Top
        val cardBackgroundShape = CardShapes.card
        val alignCenterVertically = androidx.compose.ui.Alignment.CenterVertically

        // When the low two bits of `changed` equal 2, shouldExecute may return false. The whole
        // body is then skipped through skipToGroupEnd in the final else, and the earlier
        // composition is kept.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Every colour decision below checks this Boolean first. When it is true, the fixed
            // w_2.d values replace the theme colours, the highlight background and border are
            // suppressed, and sub-task colours ignore completion.
            val isSelectedBorder = composer.consume(ComponentLocals.StyleLocal) as Boolean
            val isCompleted = completed

            // Priority order is the StyleLocal flag, then completion, then the default. For
            // example, a completed item with the flag set still gets the fixed value, not
            // colors.completedTitle.
            val primaryColor = if (isSelectedBorder) {
                composer.startReplaceGroup(1312820809)
                composer.endReplaceGroup()
                w_2.d(4286470082L)
            } else if (isCompleted) {
                composer.startReplaceGroup(1312823040)
                val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                composer.endReplaceGroup()
                colors.completedTitle.value.toLong()
            } else {
                composer.startReplaceGroup(1312824771)
                val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                composer.endReplaceGroup()
                colors.primaryText.value.toLong()
            }

            // Declared var because the share row may replace it with completedText later. The date
            // row reads it before that reassignment, so the date row never sees the replaced
            // value.
            var textColor = if (isSelectedBorder) {
                composer.startReplaceGroup(1312827657)
                composer.endReplaceGroup()
                w_2.d(4289961435L)
            } else {
                composer.startReplaceGroup(1312829664)
                val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                composer.endReplaceGroup()
                colors.secondaryText.value.toLong()
            }

            val iconColor = w_2.d(4294923870L) // 逾期时间的图标和文字颜色

            // Despite its name, this colour tints the main check icon. The sub-task rows compute
            // their own icon colour per row.
            val subTaskCompleteColor = if (isSelectedBorder) {
                composer.startReplaceGroup(1312833353)
                composer.endReplaceGroup()
                w_2.d(4286470082L)
            } else {
                composer.startReplaceGroup(1312834755)
                val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                composer.endReplaceGroup()
                colors.primaryText.value.toLong()
            }

            // 卡片背景色
            val finalBackgroundColor = if (isSelectedBorder) {
                backgroundColor
            } else if (highlighted) {
                // The highlight background is reached only when the StyleLocal flag is false. With
                // the flag set, a highlighted card keeps `backgroundColor`.
                w_2.d(4294964717L)  // 高亮背景
            } else {
                backgroundColor
            }

            // 边框色
            val borderColor =
                if (highlighted && !isSelectedBorder) w_2.d(3019872074L) else p_2.i

            // The bare Modifier is the starting point for every child modifier below. Each row,
            // box and icon builds its own chain from it instead of reusing the card chain.
            val card = Modifier

            // Both branches build the same background, border and offset chain. Only when
            // cardShape and cardDefaults are both non-null is the chain also passed to SharedTransitionScope.e with
            // a per-item key; if either is null, the plain chain is used.
            val animatedCardModifier = if (cardShape != null && cardDefaults != null) {
                // The chain is full width, then background in CardShapes.card with
                // `finalBackgroundColor`, then a border, then the padding call and x3.c_2.C. The
                // n3.e_2.s(300, 2, FastOutSlowInEasing) value is passed in through g0_2.a at the
                // start.
                composer.startReplaceGroup(2043619941)
                val baseModifier = p3.l_2.f(
                    g0_2.a(
                        card.fillMaxWidth(1.0f),
                        n3.e_2.s(300, 2, androidx.compose.animation.core.FastOutSlowInEasing)
                    ),
                    finalBackgroundColor,
                    cardBackgroundShape
                )
                // The border width is 2f only for a highlighted card without the StyleLocal flag,
                // paired with the highlight border colour. In every other case the width is 0f
                // with p_2.i, so both branches of the flag give the same layout size.
                val borderModifier = p3.l_2.a(borderColor, if (highlighted && !isSelectedBorder) 2f else 0f)
                val borderedModifier = p3.l_2.i(
                    baseModifier,
                    borderModifier.width.value,
                    borderModifier.brush,
                    cardBackgroundShape
                )
                val paddingModifier = androidx.compose.foundation.layout.b_2.h(borderedModifier, 56f, 0f, 2)
                val finalModifier = x3.c_2.C(paddingModifier, 15f)
                // The key is built from the item id. An item with id 42 gets "card_item_42", so
                // two cards with the same id would share one key.
                val result = ComposableCall.call(composer) {
                    finalModifier.sharedElementIfAvailable(cardShape, cardDefaults, "card_item_" + todoItem.id)
                }
                composer.endReplaceGroup()
                result
            } else {
                // This group is opened and closed before the modifier is built. The plain chain is
                // therefore created outside any group, unlike the shared-element branch, which
                // builds it inside its group.
                composer.startReplaceGroup(2044793787)
                composer.endReplaceGroup()
                val baseModifier = p3.l_2.f(
                    g0_2.a(
                        card.fillMaxWidth(1.0f),
                        n3.e_2.s(300, 2, androidx.compose.animation.core.FastOutSlowInEasing)
                    ),
                    finalBackgroundColor,
                    cardBackgroundShape
                )
                val borderModifier = p3.l_2.a(borderColor, if (highlighted && !isSelectedBorder) 2f else 0f)
                val borderedModifier =
                    p3.l_2.i(baseModifier, borderModifier.width.value, borderModifier.brush, cardBackgroundShape)
                val paddingModifier = androidx.compose.foundation.layout.b_2.h(borderedModifier, 56f, 0f, 2)
                x3.c_2.C(paddingModifier, 15f)
            }

            val spacing = 10f
            // The column's children are stacked with the 10f spacing passed to x3.h_2.g and are
            // aligned to Start.
            val columnPolicy = x3.t_2.a(x3.h_2.g(spacing), androidx.compose.ui.Alignment.Start, composer, 6)
            val columnHash = composer.compositeKeyHashCode.hashCode()
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materialize(animatedCardModifier)
            val composeConstructable = q6.g_2.b
            // Every node in this method follows this pattern. Start a reusable node, create it on
            // first insertion or reuse the existing one on recomposition, then hand over the
            // measure policy, local map, key hash and materialized modifier. The column stays open
            // until the second-to-last endNode of the method.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(composeConstructable)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = q6.g_2.f
            d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
            val setLocalMap = q6.g_2.e
            d5.t_2.D(composer, columnLocals, setLocalMap)
            val setCompositeHash = q6.g_2.g
            d5.t_2.q(composer, columnHash, setCompositeHash)
            val applyCompositeHash = q6.g_2.h
            d5.t_2.z(composer, applyCompositeHash)
            val setModifier = q6.g_2.d
            d5.t_2.D(composer, columnModifier, setModifier)

            val horizontalArrangementStart = androidx.compose.foundation.layout.Arrangement.Start

            // The outer header row holds the check box, a gap and the title row. It is closed by
            // the second of the two endNode calls after the title text.
            val rowPolicy = x3.p1_2.a(horizontalArrangementStart, rowTopAlignment, composer, 48)
            val rowHash = composer.compositeKeyHashCode.hashCode()
            val rowLocals = composer.currentCompositionLocalMap
            val rowModifier = composer.materialize(card)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(composeConstructable)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, rowPolicy, setMeasurePolicy)
            d5.t_2.D(composer, rowLocals, setLocalMap)
            h.o.l(rowHash, composer, setCompositeHash, composer, applyCompositeHash)
            d5.t_2.D(composer, rowModifier, setModifier)

            // 主任务完成状态切换
            val onToggleUnit = onToggle
            // The callback is rebuilt only when the `onToggle` instance or the completion state
            // changes, or on first composition (Composer.Empty). Otherwise the remembered
            // ToggleCallback is reused, so a new lambda passed by the parent does not get lost.
            val nextRecompositionValue = composer.changedInstance(onToggleUnit) or composer.changed(isCompleted)
            var toggleCallback = composer.rememberedValue()
            val emptyMarker = Composer.Empty
            if (nextRecompositionValue || toggleCallback == emptyMarker) {
                toggleCallback = ToggleCallback(2, onToggleUnit, isCompleted)
                composer.updateRememberedValue(toggleCallback)
            }
            // The click is attached to the check box's own modifier, not to the card, so tapping
            // the title or empty card area does not reach this callback.
            val toggleModifier = ComposableCall.call(composer) { card.withClick(toggleCallback as () -> Unit) }

            // The check box is top-centre aligned, so the icon stays beside the first title line
            // when the title wraps to two lines.
            val checkBoxPolicy = x3.n_2.d(checkBoxAlignment, false)
            val checkBoxHash = composer.compositeKeyHashCode.hashCode()
            val checkBoxLocals = composer.currentCompositionLocalMap
            val checkBoxModifier = composer.materialize(toggleModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(composeConstructable)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, checkBoxPolicy, setMeasurePolicy)
            d5.t_2.D(composer, checkBoxLocals, setLocalMap)
            h.o.l(checkBoxHash, composer, setCompositeHash, composer, applyCompositeHash)
            d5.t_2.D(composer, checkBoxModifier, setModifier)

            // 完成/未完成图标
            val checkIcon = io.sentry.config.a_2.I(
                if (isCompleted) R.drawable.ic_check_full else R.drawable.ic_uncheck,
                composer
            )
            // The accessibility text follows the same completion flag as the icon, so the drawable
            // and its spoken label cannot disagree.
            val contentDesc = if (isCompleted) {
                context.getString(R.string.completed)
            } else {
                context.getString(R.string.uncompleted)
            }
            // The -2f vertical offset passed through x3.c_2.z is reused for every sub-task check
            // icon, keeping all check icons aligned the same way.
            val checkOffsetY = -2f
            o2.b(
                checkIcon,
                contentDesc,
                x3.c_2.z(card, 0f, checkOffsetY, 1),
                subTaskCompleteColor,
                composer,
                384,
                0
            )
            // Closes only the check-box node. The outer header row stays open for the gap and the
            // title row that follow.
            composer.endNode()

            val iconGap = 6f
            // A 6f spacer sits between the check icon and the title row. The same `iconGap` value
            // is used inside each sub-task row.
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(card, iconGap))

            val titleRowPolicy = x3.p1_2.a(horizontalArrangementStart, rowTopAlignment, composer, 48)
            val titleRowHash = composer.compositeKeyHashCode.hashCode()
            val titleRowLocals = composer.currentCompositionLocalMap
            val titleRowModifier = composer.materialize(card)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(composeConstructable)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, titleRowPolicy, setMeasurePolicy)
            d5.t_2.D(composer, titleRowLocals, setLocalMap)
            h.o.l(titleRowHash, composer, setCompositeHash, composer, applyCompositeHash)
            d5.t_2.D(composer, titleRowModifier, setModifier)

            // 第一个标签的颜色
            val tags = todoItem.tagList
            // Only the first tag is used. A null or empty tag list, or a first tag with no colour,
            // leaves `tagColor` null, and then no swatch and no 8f gap are emitted.
            val firstTag = tags?.let { it.firstOrNull() } as TagInfo?
            val tagColor = firstTag?.color

            // The two branches use keys that differ by one. This keeps the swatch's slots separate
            // from the empty branch when a tag colour appears or disappears between compositions.
            if (tagColor == null) {
                composer.startReplaceGroup(-56115629)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-56115628)
                // The swatch sits in a 24f box with centre alignment. TagEditorScreens receives
                // the colour and a modifier built with the shared 10f `spacing` value.
                val tagBoxModifier = androidx.compose.foundation.layout.b_2.f(card, 24f)
                val tagBoxPolicy = x3.n_2.d(alignCenter, false)
                val tagBoxHash = composer.compositeKeyHashCode.hashCode()
                val tagBoxLocals = composer.currentCompositionLocalMap
                val tagBoxNode = composer.materialize(tagBoxModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(composeConstructable)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, tagBoxPolicy, setMeasurePolicy)
                d5.t_2.D(composer, tagBoxLocals, setLocalMap)
                h.o.l(tagBoxHash, composer, setCompositeHash, composer, applyCompositeHash)
                d5.t_2.D(composer, tagBoxNode, setModifier)
                ComposableCall.call(composer) { TagEditorScreens(tagColor, androidx.compose.foundation.layout.b_2.m(card, spacing)) }
                composer.endNode()
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(card, 8f))
                composer.endReplaceGroup()
            }

            // 任务标题
            val title = data?.name ?: ""
            // The title, date and share texts all read typography through this same local, each
            // taking a different member (h, l, k) of the Typography.
            val typographyLocal = e8_2.a
            val headlineMediumStyle = (composer.consume(typographyLocal) as Typography).h
            val titleFontWeight = FontWeight.SemiBold
            val noDecoration = TextDecoration.None
            val lineThrough = TextDecoration.LineThrough
            // Line-through marks a completed main task. The sub-task names apply the same rule
            // using each sub-task's own flag.
            val titleDecoration = if (isCompleted) lineThrough else noDecoration
            n7_2.b(
                title, x3.r1_2.a(), primaryColor, 0L, null,
                titleFontWeight, 0L, titleDecoration, null, 0L,
                0, false, 2, 0, null, headlineMediumStyle,
                composer, 1572864, 24576, 114104
            )
            // The first endNode closes the title row and the second closes the outer header row.
            // Removing either would nest the date row inside the header.
            composer.endNode()
            composer.endNode()

            // 日期时间信息（从 todoInfo 读取时间）
            if (data != null) {
                // A row is emitted only when at least one of startTime and endTime is non-empty.
                // When both are null or empty, just the empty group with key 850994260 is opened
                // and then closed after the branches.
                if (data.startTime.isNullOrEmpty() && data.endTime.isNullOrEmpty()) {
                    composer.startReplaceGroup(850994260)
                } else {
                    composer.startReplaceGroup(861472508)
                    // The status string is compared only with "overdue" below. Any other value
                    // falls through to the pinned-item check.
                    val containerSize = getSessionStatus(data.startTime, data.endTime)
                    val startInstant = parseInstant(data.startTime)
                    val endInstant = parseInstant(data.endTime)
                    // All-day items are formatted as local dates in the system default zone; other
                    // items keep full instants. With only an end time, the single-value form is
                    // called with that end, for example formatDateRange(context, end).
                    val ld = if (data.isAllday == true) {
                        val start = startInstant?.atZone(ZoneId.systemDefault())?.toLocalDate()
                        val end = endInstant?.atZone(ZoneId.systemDefault())?.toLocalDate()
                        when {
                            start != null && end != null -> formatDateRange(context, start, end)
                            start != null -> formatDateRange(context, start)
                            end != null -> formatDateRange(context, end)
                            else -> null
                        }
                    } else {
                        when {
                            startInstant != null && endInstant != null ->
                                formatDateTimeRange(context, startInstant, endInstant)
                            startInstant != null -> formatDateTime(context, startInstant)
                            endInstant != null -> formatDateTime(context, endInstant)
                            else -> null
                        }
                    }
                    // 逾期时显示为红色
                    val isOverdue = if (containerSize == "overdue") {
                        true
                    } else {
                        // A pinned item is also overdue when its start time parses as a date
                        // before now, even if the status string is not "overdue". A parse failure
                        // or a null parse result counts as not overdue instead of failing the
                        // card.
                        val startTime = data.startTime
                        isTop && !startTime.isNullOrEmpty() && try {
                            parseIsoDate(startTime)?.before(Date()) ?: false
                        } catch (e: Exception) {
                            false
                        }
                    }
                    // When formatting produced null or an empty string, no row is drawn, even
                    // though a start or end time existed. The inner empty group keeps the open and
                    // close count the same as the drawn branch.
                    if (!ld.isNullOrEmpty()) {
                        composer.startReplaceGroup(863221931)
                        // The 32f start inset places the date row under the title text, past the
                        // check icon column.
                        val timeRowModifier = x3.c_2.G(
                            card.fillMaxWidth(1.0f),
                            32f, 0f, 0f, 0f, 14
                        )
                        val timeRowPolicy =
                            x3.p1_2.a(horizontalArrangementStart, alignCenterVertically, composer, 48)
                        val timeRowHash = composer.compositeKeyHashCode.hashCode()
                        val timeRowLocals = composer.currentCompositionLocalMap
                        val timeRowNode = composer.materialize(timeRowModifier)
                        val timeRowConstructable = q6.g_2.b
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(timeRowConstructable)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, timeRowPolicy, q6.g_2.f)
                        d5.t_2.D(composer, timeRowLocals, q6.g_2.e)
                        d5.t_2.q(composer, timeRowHash, q6.g_2.g)
                        d5.t_2.z(composer, q6.g_2.h)
                        d5.t_2.D(composer, timeRowNode, q6.g_2.d)
                        // 时钟图标 - 14dp
                        val timeIcon = g5_2.A(R.drawable.ic_time, composer, 0)
                        // Overdue items draw the clock icon and the time text in `iconColor`. All
                        // others use `textColor`, which still holds its original value at this
                        // point.
                        val timeIconColor = if (isOverdue) iconColor else textColor
                        o2.a(
                            timeIcon,
                            null,
                            androidx.compose.foundation.layout.b_2.m(card, 14f),
                            timeIconColor,
                            composer,
                            440,
                            0
                        )
                        // 时间文字 - 14sp，间隔4dp
                        x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(card, 4f))
                        val timeStyle = (composer.consume(typographyLocal) as Typography).l
                        val timeFontSize = z3_2.w(14)
                        val timeTextColor = if (isOverdue) iconColor else textColor
                        n7_2.b(
                            ld, x3.r1_2.a(), timeTextColor, timeFontSize, null,
                            null, 0L, null, null, 0L, 0, false, 2, 0, null, timeStyle,
                            composer, 24576, 24576, 114664
                        )
                        composer.endNode()
                    } else {
                        composer.startReplaceGroup(850994260)
                    }
                    composer.endReplaceGroup()
                }
            } else {
                composer.startReplaceGroup(850994260)
            }
            composer.endReplaceGroup()

            // 保存分享标记
            val type = todoItem.type
            // The share row appears only when the type is exactly 1. Null or any other type opens
            // only the empty group, which the shared close after this block ends.
            if (type == null || type != 1) {
                composer.startReplaceGroup(850994260)
            } else {
                composer.startReplaceGroup(864542159)
                // Only an unpinned, completed item switches `textColor` to completedText. A pinned
                // completed item keeps the earlier secondary or fixed colour for the share icon
                // and text.
                if (!isTop && isCompleted) {
                    composer.startReplaceGroup(-1773223658)
                    textColor = (composer.consume(AppColorLocals.LocalAppColors) as AppColors).completedText.value.toLong()
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1773222345)
                    composer.endReplaceGroup()
                }

                // Unlike the full-width date row, this row wraps its content, using the same 32f
                // start inset.
                val shareRowModifier = x3.c_2.G(
                    card.wrapContentWidth(),
                    32f, 0f, 0f, 0f, 14
                )
                val shareRowPolicy = x3.p1_2.a(horizontalArrangementStart, alignCenterVertically, composer, 48)
                val shareRowHash = d5.t_2.n(composer).hashCode()
                val shareRowLocals = composer.currentCompositionLocalMap
                val shareRowNode = composer.materialize(shareRowModifier)
                val shareRowConstructable = q6.g_2.b()
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(shareRowConstructable)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, shareRowPolicy, q6.g_2.d())
                d5.t_2.D(composer, shareRowLocals, q6.g_2.f())
                ComponentHelper.applyNode(composer, shareRowHash, composer, composer, shareRowNode)

                o2.a(
                    g5_2.A(R.drawable.ic_share, composer, 0),
                    null,
                    androidx.compose.foundation.layout.b_2.m(card, 14f),
                    textColor,
                    composer,
                    440,
                    0
                )

                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(card, 4f))

                // The label comes from the string resource home_list_save_share, and the icon and
                // label share the possibly reassigned `textColor`.
                val text = t1_2.z(R.string.home_list_save_share, composer)
                val shareStyle = (composer.consume(typographyLocal) as Typography).l

                n7_2.b(
                    text,
                    null,
                    textColor,
                    z3_2.w(14),
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    shareStyle,
                    composer,
                    24576,
                    0,
                    131050
                )

                // Closes the share row, and the group close that follows matches the 864542159
                // group opened above.
                composer.endNode()
            }
            composer.endReplaceGroup()

            // 子任务列表
            val childrenItems = data?.children
            // A null children list draws nothing. An empty list opens the group and runs the loop
            // zero times.
            if (childrenItems == null) {
                composer.startReplaceGroup(865817436)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(865817437)
                // Each sub-task gets its own row with a toggle box, a 6f gap and a weighted name
                // text. Nodes and groups are opened and closed inside each iteration.
                for (subTask: SubTaskItem in childrenItems) {
                    // A null completion flag counts as not completed, so the sub-task shows the
                    // empty check icon and no line-through.
                    val subTaskCompleted = subTask.isCompleted == true
                    // The name colour prefers the fixed value when the StyleLocal flag is set,
                    // then completedText, then subText. The icon colour below ignores completion
                    // and uses only the flag.
                    val subTaskTextColor = if (isSelectedBorder) {
                        composer.startReplaceGroup(1519039873)
                        composer.endReplaceGroup()
                        w_2.d(4286470082L)
                    } else if (subTaskCompleted) {
                        composer.startReplaceGroup(1519042520)
                        val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                        composer.endReplaceGroup()
                        colors.completedText.value.toLong()
                    } else {
                        composer.startReplaceGroup(1519044507)
                        val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                        composer.endReplaceGroup()
                        colors.subText.value.toLong()
                    }
                    val subTaskIconColor = if (isSelectedBorder) {
                        composer.startReplaceGroup(1519047393)
                        composer.endReplaceGroup()
                        w_2.d(4286470082L)
                    } else {
                        composer.startReplaceGroup(1519048795)
                        val colors = composer.consume(AppColorLocals.LocalAppColors) as AppColors
                        composer.endReplaceGroup()
                        colors.subText.value.toLong()
                    }
                    // The 25f start inset indents sub-task rows less than the 32f date and share
                    // rows.
                    val subTaskRowModifier = x3.c_2.G(card, 25f, 0f, 0f, 0f, 14)
                    val subTaskRowPolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.Start, rowTopAlignment, composer, 48)
                    val subTaskRowHash = d5.t_2.n(composer).hashCode()
                    val subTaskRowLocals = composer.currentCompositionLocalMap
                    val subTaskRowNode = composer.materialize(subTaskRowModifier)
                    val subTaskRowConstructable = q6.g_2.b()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(subTaskRowConstructable)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, subTaskRowPolicy, q6.g_2.d())
                    d5.t_2.D(composer, subTaskRowLocals, q6.g_2.f())
                    ComponentHelper.applyNode(composer, subTaskRowHash, composer, composer, subTaskRowNode)

                    val onSubToggle = onSubTaskToggle
                    // The callback is remembered per sub-task. It is rebuilt when the handler
                    // instance, the sub-task object or its completion changes, or on first
                    // composition.
                    val onToggleChanged =
                        composer.changedInstance(onSubToggle) or composer.changedInstance(subTask) or composer.changed(subTaskCompleted)
                    var subTaskCallback = composer.rememberedValue()
                    if (onToggleChanged || subTaskCallback == emptyMarker) {
                        // The handler receives the sub-task id and the inverted state. Tapping a
                        // completed sub-task sends (id, false), and tapping an open one sends (id,
                        // true).
                        subTaskCallback = { onSubToggle.invoke(subTask.id, !subTaskCompleted) } // DetailAction kind 2's body
                        composer.updateRememberedValue(subTaskCallback)
                    }
                    val subTaskClickModifier = ComposableCall.call(composer) { card.withClick(subTaskCallback as () -> Unit) }

                    val subCheckBoxPolicy = x3.n_2.d(checkBoxAlignment, false)
                    val subCheckBoxHash = d5.t_2.n(composer).hashCode()
                    val subCheckBoxLocals = composer.currentCompositionLocalMap
                    val subCheckBoxNode = composer.materialize(subTaskClickModifier)
                    val subCheckBoxConstructable = q6.g_2.b()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(subCheckBoxConstructable)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, subCheckBoxPolicy, q6.g_2.d())
                    d5.t_2.D(composer, subCheckBoxLocals, q6.g_2.f())
                    ComponentHelper.applyNode(composer, subCheckBoxHash, composer, composer, subCheckBoxNode)

                    val subLeadingIcon = io.sentry.config.a_2.I(
                        if (subTaskCompleted) R.drawable.ic_check_full else R.drawable.ic_uncheck,
                        composer
                    )
                    // The accessibility text follows the sub-task's own completion flag, not the
                    // main task's.
                    val subTrailingIcon =
                        if (subTaskCompleted) {
                            context.getString(R.string.completed)
                        } else {
                            context.getString(R.string.uncompleted)
                        }
                    o2.b(
                        subLeadingIcon,
                        subTrailingIcon,
                        x3.c_2.z(card, 0f, checkOffsetY, 1),
                        subTaskIconColor,
                        composer,
                        384,
                        0
                    )
                    composer.endNode()

                    // Each sub-task row repeats the header layout: a 6f gap between the check box
                    // and the name, so sub-task names line up with each other.
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(card, iconGap))

                    val subTaskName = subTask.name ?: ""
                    val subTaskStyle = (composer.consume(e8_2.a) as Typography).k
                    val subTaskFontWeight = FontWeight.Medium
                    // Sub-task names use FontWeight.Medium and Typography.k, while the main title
                    // uses SemiBold and Typography.h. Both pass 2 in the same argument position.
                    val subTaskDecoration = if (subTaskCompleted) lineThrough else noDecoration
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    n7_2.b(
                        subTaskName, a1_2(1.0f, true), subTaskTextColor, 0L, null,
                        subTaskFontWeight, 0L, subTaskDecoration, null, 0L,
                        0, false, 2, 0, null, subTaskStyle,
                        composer, 1572864, 24576, 114104
                    )
                    composer.endNode()
                }
                composer.endReplaceGroup()
            }

            // 图片缩略图（最多3张）
            if (img != null && !img.isEmpty()) {
                composer.startReplaceGroup(868089675)
                // `img` is already known to be non-null and non-empty here, so the empty-list
                // fallback is never taken.
                val imageList = img ?: emptyList<ImageItemInfo>()
                // An image is kept only when its url is non-null and not blank and its type is not
                // 1; a null type is kept. Because of this filter, every key used for
                // de-duplication below is non-null.
                val filteredImages = ArrayList<ImageItemInfo>()
                // An image is kept only when its url is non-null, is not blank and its
                // type is not 1. A null type is kept.
                for (element in imageList) {
                    val info = element as ImageItemInfo
                    val url = info.url
                    if (url != null && !url.isBlank()) {
                        val imageType = info.type
                        if (imageType == null || imageType != 1) {
                            filteredImages.add(info)
                        }
                    }
                }
                // 按 id（无 id 时按 url）去重
                val seenKeys = HashSet<Any?>()
                // The first image with a given key wins and order is preserved. Images sharing an
                // id collapse into one even when their urls differ.
                val uniqueImages = ArrayList<ImageItemInfo>()
                for (info in filteredImages) {
                    // The url is used only when the id is null. An image without an id can
                    // therefore still be a duplicate of another image that lacks an id and has the
                    // same url.
                    val key: Any? = info.id ?: info.url
                    if (seenKeys.add(key)) {
                        uniqueImages.add(info)
                    }
                }
                // When every image was filtered out or was a duplicate, no strip is drawn, even
                // though the raw list was not empty.
                if (!uniqueImages.isEmpty()) {
                    composer.startReplaceGroup(868320718)
                    // With 5 unique images, the first 3 are shown and `overflowCount` is 2. With 2
                    // images, `overflowCount` is -1 and no overlay appears.
                    val visibleImages = uniqueImages.take(3)
                    val overflowCount = uniqueImages.size - 3
                    val imageRowModifier = x3.c_2.G(card, 28f, 0f, 0f, 0f, 14)
                    val imageRowPolicy = x3.p1_2.a(x3.h_2.g(spacing), alignCenterVertically, composer, 54)
                    val imageRowHash = d5.t_2.n(composer).hashCode()
                    val imageRowLocals = composer.currentCompositionLocalMap
                    val imageRowNode = composer.materialize(imageRowModifier)
                    val imageRowConstructable = q6.g_2.b()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(imageRowConstructable)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, imageRowPolicy, q6.g_2.d())
                    d5.t_2.D(composer, imageRowLocals, q6.g_2.f())
                    ComponentHelper.applyNode(composer, imageRowHash, composer, composer, imageRowNode)
                    // This group wraps the whole loop. It is closed before the strip's endNode, so
                    // the per-image nodes stay inside both.
                    composer.startReplaceGroup(1325626264)
                    var index = 0
                    for (element in visibleImages) {
                        val nextIndex = index + 1
                        if (index < 0) {
                            t2.m_2.g0()
                            throw NullPointerException()
                        }
                        val imageUrl = (element as ImageItemInfo).url ?: ""
                        // The overlay goes only on the third thumbnail (index 2) and only when
                        // more than three unique images exist.
                        val showOverflow = index == 2 && overflowCount > 0
                        val imageBoxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                        val imageBoxHash = d5.t_2.n(composer).hashCode()
                        val imageBoxLocals = composer.currentCompositionLocalMap
                        val imageBoxNode = composer.materialize(card)
                        val imageBoxConstructable = q6.g_2.b()
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(imageBoxConstructable)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, imageBoxPolicy, q6.g_2.d())
                        d5.t_2.D(composer, imageBoxLocals, q6.g_2.f())
                        ComponentHelper.applyNode(composer, imageBoxHash, composer, composer, imageBoxNode)
                        // The 44f size is used for the image and again for the overlay box, so the
                        // overlay exactly covers the thumbnail in the same CardShapes.image shape.
                        val imageSize = 44f
                        val imageBorderColor = w_2.d(4294309365L)
                        val imageShape = CardShapes.image
                        composejoin.UrlImageCall.urlImage(
                            imageUrl, "Image", p3.l_2.h(card, 1.5f, imageBorderColor, imageShape), null, null,
                            imageSize, true, 12f, null, false, false, null, null,
                            composer
                        )

                        // 更多数量指示器（第3张图上）
                        if (showOverflow) {
                            // The overlay box is added after the image inside the same TopStart
                            // box, so it is drawn on top of the third thumbnail.
                            composer.startReplaceGroup(-757719841)

                            // 半透明黑色背景 (黑色70%透明度)
                            val countOverlay = p3.l_2.f(
                                androidx.compose.foundation.layout.b_2.m(card, imageSize),
                                w_2.d(3003121664L),
                                imageShape
                            )
                            val countBoxPolicy = x3.n_2.d(alignCenter, false)
                            val countBoxHash = d5.t_2.n(composer).hashCode()
                            val countBoxLocals = composer.currentCompositionLocalMap
                            val countBoxNode = composer.materialize(countOverlay)
                            val countBoxConstructable = q6.g_2.b()
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(countBoxConstructable)
                            } else {
                                composer.useNode()
                            }
                            d5.t_2.D(composer, countBoxPolicy, q6.g_2.d())
                            d5.t_2.D(composer, countBoxLocals, q6.g_2.f())
                            d5.t_2.q(composer, countBoxHash, q6.g_2.c())
                            d5.t_2.z(composer, q6.g_2.a())
                            d5.t_2.D(composer, countBoxNode, q6.g_2.e())

                            // 显示 "+N" 文本
                            val moreTag = ad.l_2.f(overflowCount, "+")
                            val moreTagFontSize = z3_2.w(14)
                            val moreTagFontWeight = FontWeight.Medium
                            n7_2.b(
                                moreTag,
                                null,
                                w_2.d(4294967295L),
                                moreTagFontSize,
                                null,
                                moreTagFontWeight,
                                0L,
                                null,
                                TextAlign.Center,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                null,
                                composer,
                                1597824,
                                0,
                                261034
                            )
                            composer.endNode()
                        } else {
                            composer.startReplaceGroup(-776265219)
                        }

                        composer.endReplaceGroup()
                        composer.endNode()
                        // `index` is advanced only at the end of each pass, so `showOverflow` sees
                        // 0, 1 and 2 for the three visible images.
                        index = nextIndex
                    }

                    composer.endReplaceGroup()
                    composer.endNode()
                } else {
                    composer.startReplaceGroup(850994260)
                }

                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(850994260)
            }
            composer.endReplaceGroup()
            // Closes the card's column node opened at the start. All child nodes must be closed
            // before this point.
            composer.endNode()
        } else {
            // Reached only when shouldExecute returns false. The previously composed card content
            // is kept as is, and no callbacks or colours are recomputed.
            composer.skipToGroupEnd()
        }

        // Always returns Unit. The result is never the composed content, which reaches the tree
        // only through the Composer calls above.
        return Unit
    }
}
