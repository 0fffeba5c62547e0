/*
 * Provides reusable Compose pieces: a full-screen message input dialog, settings rows, animated
 * loading dots, a page-dot indicator, a URL image loader, a placeholder text field, a reminder
 * bottom sheet and a wrapping chip group. The pieces are layered: MessageInputDialog hosts
 * ContentPanel, PageIndicator draws each dot through SizedDivider, OptionChipGroup picks its items
 * with floorMod, and textInputField unpacks a raw font size before calling TextInputField. No
 * state is shared between them. Each composable keeps its own remembered state and reports changes
 * only through its callbacks.
 */
@file:JvmName("ComposeComponentsKt")
package ai.eltano.ui.component

import ai.eltano.R
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Scale
import coil3.size.Size
import datetime.DateFormatUtils
import java.net.URI
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.LocalAppColors

/**
 * The todo check ring (TodoLambda kind 0), read from the app's light palette (theme.ColorPalette):
 * the brand colour (slot g) once done, the primary text colour (slot i) at [uncheckedAlpha] while
 * open.
 */
val checkedColor: Color get() = Color(theme.ColorPalette.palette.g.toULong())
val uncheckedColor: Color get() = Color(theme.ColorPalette.palette.i.toULong())
const val uncheckedAlpha: Float = 0.3f

/**
 * Full-screen input sheet with a dimmed backdrop, a text field pinned to the bottom and several
 * ways to close it. A backdrop tap, the back key, a drag down past the threshold or a non-blank
 * send all call onDismiss. Sending calls onSend first and then onDismiss.
 */
@Composable
fun ContentPanel(
    onDismiss: () -> Unit,
    onSend: (String) -> Unit,
    placeholder: String
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // The typed text lives only here and is lost when the panel leaves composition, so every
    // opening starts empty.
    var text by remember { mutableStateOf("") }
    var isFocused by remember { mutableStateOf(false) }
    KeyboardFocusEffect(isFocused)
    // Vertical drag offset of the input bar in pixels, applied through offset and pushed back to 0
    // when a drag ends short of the threshold.
    val dragOffset = remember { Animatable(0f) }
    // Converts 100dp to pixels on this screen; at a density of 2.75 the bar must be dragged more
    // than 275px before release dismisses.
    val dismissThresholdPx = with(density) { 100.dp.toPx() }

    BackHandler { onDismiss() }

    // Keyed on Unit, so this runs once per entry into composition and focuses the field with the
    // keyboard raised as soon as the panel appears.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding(),
        bottomBar = {
            // Dragging the input bar down past the threshold dismisses the panel
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(0, dragOffset.value.roundToInt()) }
                    .draggable(
                        orientation = Orientation.Vertical,
                        state = rememberDraggableState { delta ->
                            scope.launch { dragOffset.snapTo((dragOffset.value + delta).coerceAtLeast(0f)) }
                        },
                        onDragStopped = {
                            if (dragOffset.value > dismissThresholdPx) {
                                // onDragStopped runs as a suspending callback, which is what
                                // allows the animateTo call in the other branch.
                                onDismiss()
                            } else {
                                // Short drags spring back to 0 rather than staying partly pulled
                                // down.
                                dragOffset.animateTo(0f)
                            }
                        }
                    )
                    .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .padding(16.dp)
            ) {
                BasicTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { isFocused = it.isFocused },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = {
                        if (text.isNotBlank()) {
                            // Blank or whitespace-only input is ignored here and keeps the panel
                            // open.
                            onSend(text)
                            onDismiss()
                        }
                    }),
                    decorationBox = { innerTextField ->
                        if (text.isEmpty()) {
                            // The placeholder is drawn only while the text is empty, and
                            // innerTextField is still drawn after it so the cursor stays visible.
                            Text(text = placeholder, color = Color.Gray)
                        }
                        innerTextField()
                    }
                )
            }
        },
        containerColor = Color.DarkGray.copy(alpha = 0.3f),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .clickable { onDismiss() }
        )
    }
}

/**
 * Settings row that shows the label of the currently selected option and opens a dropdown of all
 * options when the row is tapped. It reports the chosen key through onSelect but holds no
 * selection of its own, so the caller must pass the new value back in as selected.
 */
@Composable
fun SelectableOptionRow(
    icon: Int,
    label: String,
    options: List<Pair<Int, String>>,
    selected: Int,
    onSelect: (Int) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    // If selected matches no option key, the value text is empty rather than failing; with
    // duplicate keys the first match wins.
    val text = options.firstOrNull { option -> option.first == selected }?.second ?: ""

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable { expanded = true }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = LocalAppColors.current.iconColor
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = label, modifier = Modifier.weight(1f), color = Color.DarkGray, fontSize = 14.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = text, color = LocalAppColors.current.iconColor, fontSize = 14.sp)
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down_thin),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = LocalAppColors.current.iconColor
            )
        }
        // The menu is declared inside the Row, so it anchors to this row; expanded is local, and
        // choosing an item or dismissing closes it.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(Color.White).clip(RoundedCornerShape(8.dp))
        ) {
            options.forEach { (value, optionLabel) ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = optionLabel,
                            color = if (value == selected) LocalAppColors.current.iconColor else Color.DarkGray
                        )
                    },
                    onClick = {
                        onSelect(value)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Three dots that pulse their alpha in a staggered loop: steps is the full cycle in milliseconds,
 * count is the lowest alpha, start is the dot size and end is the gap.
 */
@Composable
@JvmName("LoadingDots")
fun LoadingDots(
    modifier: Modifier = Modifier,
    start: Dp,
    color: Color,
    end: Dp = 10.dp,
    count: Float = 0.3f,
    steps: Int = 1200
) {
    val first = remember { Animatable(0f) }
    val second = remember { Animatable(0f) }
    val third = remember { Animatable(0f) }
    val states = listOf(first, second, third)

    states.forEachIndexed { index, state ->
        LaunchedEffect(state) {
            // Staggers each dot's start by a third of the cycle; with the default steps of 1200
            // the delays are 0, 400 and 800 ms.
            delay((index * steps / states.size).toLong())
            // Each leg of the animation lasts steps / 2 (600 ms by default) and then reverses, so
            // a dot rises from 0 to 1 and falls back over one full cycle.
            state.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = steps / 2),
                    repeatMode = RepeatMode.Reverse
                )
            )
        }
    }

    // Reading each value during composition subscribes this function to the animations, so it
    // recomposes on every frame they change.
    val values = states.map { it.value }
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(end)) {
        values.forEach { value ->
            // Alpha runs from the minimum up to fully opaque
            val alpha = count + (1f - count) * value
            Box(
                modifier = Modifier
                    .size(start)
                    .clip(CircleShape)
                    .background(color.copy(alpha = alpha))
            )
        }
    }
}

/**
 * A single indicator dot whose size animates between states. The dot for the current page
 * (vertical true) is 16dp wide and 8dp high; other dots are 8×8dp, or 5×5dp when flag marks an
 * edge dot.
 */
@Composable
private fun SizedDivider(
    vertical: Boolean,
    color1: Color,
    color2: Color,
    flag: Boolean = false
) {
    val width by animateDpAsState(
        targetValue = if (vertical) 16.dp else if (flag) 5.dp else 8.dp,
        label = "width"
    )
    val height by animateDpAsState(
        targetValue = if (flag) 5.dp else 8.dp,
        label = "height"
    )

    Box(
        modifier = Modifier
            .padding(4.dp)
            .height(height)
            .width(width)
            .clip(CircleShape)
            .background(if (vertical) color1 else color2)
    )
}

/**
 * Shows ContentPanel in a window-level Dialog only while visible is true, and removes it from
 * composition as soon as visible turns false.
 */
@Composable
fun MessageInputDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onSend: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier
) {
    if (visible) {
        // Outside taps are not handled by the dialog because ContentPanel's own backdrop is
        // clickable and calls onDismiss. The default platform width is turned off so the panel can
        // fill the screen.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false
            )
        ) {
            ContentPanel(onDismiss, onSend, placeholder)
        }
    }
}

/**
 * Loads an image from a URL into a box sized by width, height or size, clipped to rounded corners
 * of radius [alpha]. The image is scaled by [colorFilter]. When visibleOnly is true, tapping the
 * image sets loading, which composes imageGallery over it until its callback clears the flag.
 */
@Composable
fun UrlImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp? = null,
    size: Dp? = null,
    crop: Boolean = false,
    alpha: Dp = 12.dp,
    colorFilter: ContentScale = ContentScale.Crop,
    showLoading: Boolean = true,
    visibleOnly: Boolean = true,
    tags: List<String>? = null,
    index: Int? = null
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(false) }

    val cleanUrl = remember(url) {
        try {
            val parsed = URI(url)
            "${parsed.scheme}://${parsed.host}${parsed.path}"
        } catch (e: Exception) {
            url.split("?")[0]
        }
    }

    // True only when no dimension was passed; the content scale decision further down depends on
    // this.
    val noSize = width == null && height == null && size == null
    // Width and height together take priority over size, and size is used only when neither width
    // nor height is given.
    val imageModifier = remember(modifier, width, height, size, alpha, visibleOnly) {
        var result = when {
            width != null && height != null -> modifier.width(width).height(height)
            width != null -> modifier.width(width)
            height != null -> modifier.height(height)
            size != null -> modifier.size(size)
            else -> modifier
        }
        if (alpha > 0.dp) {
            result = result.clip(RoundedCornerShape(alpha))
        }
        if (visibleOnly) {
            // The click handler writes to the remembered loading state object itself, so the
            // remembered modifier stays valid even though loading is not one of its keys.
            result = result.clickable { loading.value = true }
        }
        result
    }

    // Decode at twice the displayed size, except for the square size case
    val requestSize = when {
        crop -> Size(640, 360)
        // Example: width 100dp and height 50dp at density 2 become 200×100px, then are doubled to
        // a 400×200px request.
        width != null && height != null -> Size(
            with(density) { width.toPx() }.toInt() * 2,
            with(density) { height.toPx() }.toInt() * 2
        )
        // A single known side is turned into a square request of twice that side, so a 40dp width
        // at density 3 requests 240×240px.
        width != null -> {
            val px = with(density) { width.toPx() }.toInt() * 2
            Size(px, px)
        }
        height != null -> {
            val px = with(density) { height.toPx() }.toInt() * 2
            Size(px, px)
        }
        size != null -> {
            val px = with(density) { size.toPx() }.toInt()
            Size(px, px)
        }
        else -> Size.ORIGINAL
    }

    // The request is rebuilt only when the URL or computed size changes, so recomposing with the
    // same arguments reuses it.
    val request = remember(url, requestSize) {
        // Cache without the query string so signed URLs share one entry
        val cacheKey = url.substringBefore('?')
        ImageRequest.Builder(context)
            .data(url)
            .size(requestSize)
            .scale(Scale.FIT)
            .crossfade(300)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .memoryCacheKey(cacheKey)
            .diskCacheKey(cacheKey)
            .build()
    }

    // Without any explicit size the default Crop is switched to Fit, so an unsized image is shown
    // whole; an explicitly passed non-Crop scale is kept.
    val contentScale = if (noSize && colorFilter == ContentScale.Crop) ContentScale.Fit else colorFilter
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = imageModifier,
        onLoading = {},
        onError = {},
        contentScale = contentScale
    )

    if (loading.value) {
        val list = tags ?: listOf(url)
        // An explicit index wins; otherwise the URL's position in the list is used, and 0 is used
        // when the URL is missing from tags (indexOf gives -1).
        val imageIndex = index ?: list.indexOf(url).let { idx -> if (idx < 0) 0 else idx }
        imageGallery(list, imageIndex, { loading.value = false }, false)
    }
}

/**
 * Row of page dots that shows every page when there are ten or fewer. With more pages it shows a
 * sliding window of ten dots that keeps the current page near the fourth slot.
 */
@Composable
@JvmName("PageIndicator")
fun PageIndicator(
    count: Int,
    current: Int,
    modifier: Modifier,
    color: Color = Color.Gray,
    activeColor: Color = Color.LightGray,
    flags: Int = 10
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Center) {
        if (count <= 10) {
            for (page in 0 until count) {
                SizedDivider(current == page, color, activeColor)
            }
        } else {
            // Show a window of ten dots; the edge dots shrink when more pages lie beyond
            val offset = (current - 4).coerceIn(0, count - 10)
            // With current 2 of 15 pages, offset clamps to 0 and the window is 0..9. Page 9
            // shrinks because pages 10 to 14 lie beyond it.
            val last = (offset + 9).coerceAtMost(count - 1)
            for (page in offset..last) {
                val edge = (page == offset && offset > 0) || (page == last && last < count - 1)
                SizedDivider(current == page, color, activeColor, edge)
            }
        }
    }
}

/**
 * Settings row with an icon, a label above a value, and a switch. A tap on the row goes to
 * onClick, while toggling the switch goes to onCheckedChange. The checked state is taken from
 * enabled, so the caller must update it.
 */
@Composable
fun LabeledValueRow(
    icon: Int,
    label: String,
    value: String,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable { onClick() }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = LocalAppColors.current.iconColor
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = label, color = Color.DarkGray, fontSize = 14.sp)
            Text(text = value, color = LocalAppColors.current.secondaryText, fontSize = 14.sp)
        }
        Switch(
            checked = enabled,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = Color(0xFF34C759),
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = LocalAppColors.current.uncheckedTrack
            )
        )
    }
}

/**
 * BasicTextField wrapper that draws a grey placeholder while the value is empty and lets fontSize
 * override the size in textStyle. It tracks focus and passes that focus state, together with
 * enabled, to KeyboardFocusEffect.
 */
@Composable
fun TextInputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    placeholderText: String = "",
    fontSize: TextUnit = MaterialTheme.typography.bodyMedium.fontSize,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    cursorBrush: Brush = SolidColor(Color.DarkGray)
) {
    var isFocused by remember { mutableStateOf(false) }
    KeyboardFocusEffect(isFocused, enabled)

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { isFocused = it.isFocused },
        enabled = enabled,
        textStyle = textStyle.copy(fontSize = fontSize),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty()) {
                    // The placeholder uses the same style and font size as the typed text, so the
                    // two line up at the start of the box.
                    Text(text = placeholderText, style = textStyle.copy(fontSize = fontSize), color = Color.Gray)
                }
                innerTextField()
            }
        }
    )
}

/**
 * Bottom sheet for picking a date, a time and a reminder offset. The date and time each open their
 * own dialog. OK hands the chosen date, the time as an "HH:mm"-style string and the reminder hours
 * to onConfirm.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReminderPicker(
    visible: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (LocalDate, String, Int) -> Unit,
    dateText: String?,
    timeText: String?,
    durationIndex: Int = 4,
    reminderIndex: Int = 72
) {
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val dateExpanded = remember { mutableStateOf(true) }
    val timeExpanded = remember { mutableStateOf(true) }
    // Recomputed when dateText changes. Localised or English (case-insensitive) today, tomorrow
    // and yesterday map to relative days, and other text must be ISO yyyy-MM-dd for
    // LocalDate.parse.
    val selectedDate = remember(dateText) {
        val today = LocalDate.now()
        val rawDate = dateText?.trim().orEmpty()
        mutableStateOf(
            when {
                rawDate.isBlank() -> today.plusDays(1)
                rawDate == context.getString(R.string.today) || rawDate.equals("today", true) -> today
                rawDate == context.getString(R.string.tomorrow) || rawDate.equals("tomorrow", true) -> today.plusDays(1)
                rawDate == context.getString(R.string.yesterday) || rawDate.equals("yesterday", true) -> today.minusDays(1)
                // Unreadable dates fall back to tomorrow
                else -> runCatching { LocalDate.parse(rawDate) }.getOrElse { today.plusDays(1) }
            }
        )
    }
    // Not keyed on timeText, so a later change of timeText does not replace the time held here.
    val selectedTime = remember { mutableStateOf(timeText ?: "19:05") }
    val selectedDuration = remember { mutableStateOf(durationIndex) }
    val selectedReminder = remember { mutableStateOf(reminderIndex) }
    val showDatePicker = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }

    // Recomputed whenever the selected date changes, using today's date as the reference for
    // formatting.
    val dateLabel = remember(context, selectedDate.value) {
        DateFormatUtils.formatDate(context, selectedDate.value, today = LocalDate.now())
    }
    // Text of the form hour:minute such as "7:5" is formatted through an Instant built on today's
    // date in the system zone. Text that does not parse is shown as it is.
    val timeLabel = remember(context, selectedTime.value) {
        val raw = selectedTime.value
        val parts = raw.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull()
        val minute = parts.getOrNull(1)?.toIntOrNull()
        if (hour != null && minute != null) {
            // atTime throws for an hour outside 0..23 or a minute outside 0..59.
            val instant = LocalDate.now().atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant()
            DateFormatUtils.formatTime(context, instant)
        } else {
            raw
        }
    }

    // Each pair is the hour count used as the selection key plus its display label, and the
    // highlighted chip is the one whose key equals the selected value.
    val durationOptions = listOf(1 to "1小时", 2 to "2小时", 3 to "3小时", 4 to "4小时", 6 to "6小时", 8 to "8小时")
    // The default reminderIndex of 72 matches one of these keys, so that chip starts out
    // highlighted.
    val reminderOptions = listOf(0 to "准时", 1 to "1小时前", 24 to "1天前", 72 to "3天前", 168 to "1周前")

    if (visible) {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = sheetState,
            containerColor = Color.White,
            contentColor = Color.DarkGray,
            dragHandle = { BottomSheetDefaults.DragHandle() }
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                Text(
                    text = dateLabel,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showDatePicker.value = true }
                        .padding(vertical = 12.dp)
                )
                Text(
                    text = timeLabel,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showTimePicker.value = true }
                        .padding(vertical = 12.dp)
                )
                if (dateExpanded.value) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        durationOptions.forEach { (hours, label) ->
                            Text(
                                text = label,
                                color = if (selectedDuration.value == hours) Color.Black else Color.Gray,
                                modifier = Modifier.clickable { selectedDuration.value = hours }
                            )
                        }
                    }
                }
                if (timeExpanded.value) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        reminderOptions.forEach { (hours, label) ->
                            Text(
                                text = label,
                                color = if (selectedReminder.value == hours) Color.Black else Color.Gray,
                                modifier = Modifier.clickable { selectedReminder.value = hours }
                            )
                        }
                    }
                }
                TextButton(onClick = { onConfirm(selectedDate.value, selectedTime.value, selectedReminder.value) }) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        }

        if (showDatePicker.value) {
            // The picker state is created fresh each time the dialog opens, so it does not start
            // on the currently selected date.
            val datePickerState = rememberDatePickerState()
            DatePickerDialog(
                onDismissRequest = { showDatePicker.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        datePickerState.selectedDateMillis?.let { millis ->
                            selectedDate.value = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                        }
                        showDatePicker.value = false
                    }) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDatePicker.value = false }) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            ) {
                DatePicker(state = datePickerState)
            }
        }

        if (showTimePicker.value) {
            val parts = selectedTime.value.split(":")
            // Falls back to 9:00 when the stored time cannot be parsed.
            val initialHour = parts.getOrNull(0)?.toIntOrNull() ?: 9
            val initialMinute = parts.getOrNull(1)?.toIntOrNull() ?: 0
            // These mirrors exist because the TimePicker state is created inside the text slot
            // while the confirm button sits in a separate slot. They are recreated each time the
            // dialog reopens, since this block leaves composition when it closes.
            val hour = remember { mutableIntStateOf(initialHour) }
            val minute = remember { mutableIntStateOf(initialMinute) }
            AlertDialog(
                onDismissRequest = { showTimePicker.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        selectedTime.value = "%02d:%02d".format(hour.intValue, minute.intValue)
                        showTimePicker.value = false
                    }) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showTimePicker.value = false }) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                },
                text = {
                    val timePickerState = rememberTimePickerState(
                        initialHour = initialHour,
                        initialMinute = initialMinute,
                        is24Hour = true
                    )
                    LaunchedEffect(timePickerState.hour, timePickerState.minute) {
                        hour.intValue = timePickerState.hour
                        minute.intValue = timePickerState.minute
                    }
                    TimePicker(state = timePickerState)
                }
            )
        }
    }
}

/**
 * Row of count equal-width cells filled with items starting at the selected index and wrapping
 * around the list. The selected item always takes the first cell.
 */
@Composable
fun OptionChipGroup(
    items: List<Pair<Int, String>>,
    selected: Int,
    count: Int,
    modifier: Modifier,
    enabled: Boolean = true,
    onSelect: (Int, Pair<Int, String>) -> Unit,
    content: @Composable (Pair<Int, String>, Boolean) -> Unit
) {
    // An empty list returns before floorMod could be asked to take a modulus of zero.
    if (items.isEmpty()) return
    BoxWithConstraints(modifier = modifier, propagateMinConstraints = true) {
        Row {
            for (offset in 0 until count) {
                // Items wrap around so the group can start at any selected index
                val itemIndex = floorMod(selected + offset, items.size)
                val item = items[itemIndex]
                // Each cell is maxWidth / count wide, and a click reports the wrapped index along
                // with the item.
                Box(
                    modifier = Modifier
                        .width(this@BoxWithConstraints.maxWidth / count)
                        .clickable(enabled = enabled) { onSelect(itemIndex, item) }
                ) {
                    content(item, itemIndex == selected)
                }
            }
        }
    }
}

/**
 * Remainder that takes the sign of b, like Math.floorMod. Example: floorMod(-1, 5) gives q 0; the
 * signs differ and 0 ≠ -1, so q becomes -1 and the result is -1 + 5 = 4. When b is 0 it returns a
 * unchanged instead of dividing.
 */
fun floorMod(a: Int, b: Int): Int {
    if (b == 0) return a
    val q = a / b
    return a - (if ((a xor b) < 0 && q * b != a) q - 1 else q) * b
}

/**
 * The form of [TextInputField] that its restart lambda (TranscriptListContent) replays with every
 * argument given and the caller's composer: fontSize comes as TextUnit's packed value (unit bits
 * above the float's bits).
 */
@Suppress("UNUSED_PARAMETER")
fun textInputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    textStyle: TextStyle,
    visualTransformation: VisualTransformation,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    singleLine: Boolean,
    maxLines: Int,
    interactionSource: MutableInteractionSource,
    placeholderText: String,
    fontSize: Long,
    onTextLayout: (TextLayoutResult) -> Unit,
    cursorBrush: Brush,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
) {
    // The mask keeps only the unit byte above the low 32 bits. Unit value 1 means Sp, 2 means Em,
    // and anything else means Unspecified.
    val unit = when (fontSize and 0xFF00000000L) {
        0x100000000L -> TextUnitType.Sp
        0x200000000L -> TextUnitType.Em
        else -> TextUnitType.Unspecified
    }
    // The low 32 bits are the raw float bits of the size. They are ignored when the unit is
    // Unspecified, which gives TextUnit.Unspecified.
    val size = if (unit == TextUnitType.Unspecified) TextUnit.Unspecified else TextUnit(Float.fromBits(fontSize.toInt()), unit)
    // Runs TextInputField through composejoin.ComposableCall.call with the composer passed in,
    // forwarding every argument in declaration order with the unpacked size in the fontSize
    // position.
    composejoin.ComposableCall.call(composer) {
        TextInputField(
            value, onValueChange, modifier, enabled, textStyle, visualTransformation, keyboardOptions, keyboardActions,
            singleLine, maxLines, interactionSource, placeholderText, size, onTextLayout, cursorBrush
        )
    }
}
