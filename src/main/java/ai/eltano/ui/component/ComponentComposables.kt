/*
 * Top-level Compose UI pieces: upload and processing status banners, a full-screen image gallery
 * with pinch-zoom pages, a camera preview that asks for permission, a device detail page with
 * Bluetooth dialogs and cards, audio and volume sliders, record buttons, a press-and-drag gesture
 * area and a horizontal picker that snaps to its centre. Most functions draw only the values
 * passed in and report user actions through callbacks. The stateful ones keep their state in
 * remember blocks and effects: camera binding, gesture tracking, animation progress and scroll
 * position. Several delegate to each other. uploadQueueItem derives flags for uploadQueueStatus,
 * regenerateStatusBody feeds uploadStatusBanner and processingStep, imageGallery pages through
 * remoteImage and pageCounterWithAction, volumeSlider lays a transparent Slider over sliderBar,
 * and mainRecordButton wraps recordButton.
 */
@file:JvmName("ComponentComposables")

@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import ai.eltano.R
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.detail.RegenerateLoadingMode
import ai.eltano.utils.UiUtils
import ai.eltano.websocket.model.CreateCardQueue
import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.SnapSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import icons.backIcon
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import theme.LocalAppColors
import kotlin.math.abs

/**
 * Shows one grey label for each processing stage that is still running. The when is exhaustive
 * over DisplayStatus, so adding a status forces a new branch here.
 */
@Composable
fun displayStatusText(
    displayStatus: DisplayStatus,
    modifier: Modifier = Modifier,
) {
    val text = when (displayStatus) {
        DisplayStatus.PENDING -> stringResource(R.string.processing_status_pending)
        DisplayStatus.TRANSFERRING -> stringResource(R.string.processing_status_transferring)
        DisplayStatus.UPLOADING -> stringResource(R.string.processing_status_uploading)
        DisplayStatus.TRANSCRIBING -> stringResource(R.string.processing_status_transcribing)
        DisplayStatus.SUMMARIZING -> stringResource(R.string.processing_status_summarizing)
        // COMPLETED returns from the composable before Text is reached, so a finished item emits
        // no UI at all rather than an empty label.
        DisplayStatus.COMPLETED -> return
    }
    Text(
        text = text,
        modifier = modifier,
        color = Color(0x66000000),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
    )
}

/**
 * Draws one row of a step list: a 20dp status icon, then the title, and optionally a progress bar
 * under it.
 */
@Composable
fun processingStep(
    title: String,
    state: StepState,
    progress: Float? = null,
) {
    Column {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            when (state) {
                StepState.InProgress -> CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 2.dp,
                )
                StepState.Done -> Icon(
                    painterResource(R.drawable.ic_subtract),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                StepState.Todo -> Icon(
                    painterResource(R.drawable.ic_circle),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0x33000000),
                )
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = title,
                color = Color.Black,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // The bar appears only for the running step and only when a progress value is given; a
        // null progress leaves the spinner alone. The 32dp start padding equals the 20dp icon plus
        // the 12dp spacer, so the bar lines up under the title text.
        if (state == StepState.InProgress && progress != null) {
            Spacer(Modifier.height(8.dp))
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .padding(start = 32.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color = MaterialTheme.colorScheme.primary,
                trackColor = LocalAppColors.current.track,
            )
        }
    }
}

/**
 * Draws a pill of dots, one per page, with the current page in solid white and the others at 40%
 * alpha. If currentPage is outside 0 until pageCount, no dot is highlighted. A pageCount of zero
 * leaves an empty padded pill.
 */
@Composable
fun pageIndicator(
    currentPage: Int,
    pageCount: Int,
    modifier: Modifier,
) {
    Row(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        repeat(pageCount) { index ->
            Box(
                Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(if (index == currentPage) Color.White else Color.White.copy(alpha = 0.4f))
            )
        }
    }
}

/**
 * Shows the regenerate banner while a step is still running.
 */
@Composable
fun regenerateStatusBody(
    mode: RegenerateLoadingMode,
    currentStep: UploadStatus,
    modifier: Modifier,
) {
    // COMPLETED and FAILED are terminal, so nothing is drawn for them.
    if (currentStep == UploadStatus.COMPLETED || currentStep == UploadStatus.FAILED) return
    // In SUMMARY_ONLY mode the banner always reads LLM_PROCESSING, whatever the queue reports. Any
    // other mode shows the actual current step.
    val step = if (mode == RegenerateLoadingMode.SUMMARY_ONLY) UploadStatus.LLM_PROCESSING else currentStep
    uploadStatusBanner(modifier = modifier, currentStep = step)
}

/**
 * Converts one queue entry into the flags uploadQueueStatus needs and delegates all drawing to it.
 */
@Composable
fun uploadQueueItem(
    task: CreateCardQueue,
    modifier: Modifier,
    isNetworkAvailable: Boolean,
) {
    val status = task.status
    // Terminal entries return before any flag is computed, so they show nothing.
    if (status == UploadStatus.COMPLETED || status == UploadStatus.FAILED) return
    // An entry counts as coming from the device if either its source is "scribe" or it carries a
    // device file id.
    val isFromDevice = task.source == "scribe" || task.deviceFileId != null
    // The clamp keeps the bar within 0..1; a reported 1.3 becomes 1 and -0.2 becomes 0. A null
    // value stays null.
    val syncProgress = task.syncProgress?.coerceIn(0f, 1f)
    val isSyncing = status == UploadStatus.DEVICE_SYNCING
    // COMPLETED and FAILED have already returned above, so here DEVICE_SYNCING is the only status
    // in this list that can match.
    val needsNoNetwork = listOf(UploadStatus.DEVICE_SYNCING, UploadStatus.COMPLETED, UploadStatus.FAILED)
        .contains(status)
    // Progress is passed only while syncing. The waiting-network text is requested only when
    // offline and not syncing: offline UPLOADING shows the waiting text, while offline
    // DEVICE_SYNCING keeps its normal status.
    uploadQueueStatus(
        queue = task,
        modifier = modifier,
        isFromDevice = isFromDevice,
        isSyncing = isSyncing,
        progress = if (isSyncing) syncProgress else null,
        currentStep = status,
        isNetworkAvailable = isNetworkAvailable,
        showWaitingNetwork = !isNetworkAvailable && !needsNoNetwork,
    )
}

/**
 * Draws a white, click-absorbing panel with a single running step.
 */
@Composable
fun uploadStatusBanner(
    modifier: Modifier,
    currentStep: UploadStatus,
) {
    Surface(
        // Swallows clicks so they don't reach the content underneath.
        modifier = modifier
            .background(Color.White)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            ),
        color = Color.White,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title is the raw enum name of the step, for example LLM_PROCESSING, not a
            // localized string.
            processingStep(title = currentStep.name, state = StepState.InProgress)
        }
    }
}

/**
 * Draws a top bar with a page counter on the left and a close button on the right.
 */
@Composable
fun pageCounterWithAction(
    currentPage: Int,
    totalPages: Int,
    onActionClick: () -> Unit,
    modifier: Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The counter is 1-based: currentPage 0 of 3 reads "1 / 3". A single page shows no
        // counter.
        if (totalPages > 1) {
            Text(
                text = "${currentPage + 1} / $totalPages",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        } else {
            // With SpaceBetween, this 1dp placeholder still occupies the start slot, so the close
            // button stays at the end.
            Spacer(Modifier.width(1.dp))
        }
        IconButton(
            onClick = onActionClick,
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.3f), CircleShape)
                .size(40.dp),
        ) {
            Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
        }
    }
}

/**
 * Loads an image with Coil and lets the user pinch to zoom and drag it. Zoom and pan live in local
 * state and are applied through graphicsLayer, so layout size never changes.
 */
@Composable
fun remoteImage(url: String, modifier: Modifier) {
    val context = LocalContext.current
    var scale by remember { mutableStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    animateFloatAsState(targetValue = scale, label = "scale")
    // The request is rebuilt only when the url changes, so recomposition reuses the same
    // ImageRequest.
    val request = remember(url) {
        // Signed URLs differ only in their query, so cache by the bare path.
        val cacheKey = url.substringBefore('?')
        // The memory and disk caches are both keyed by the query-less path. Two URLs that share a
        // path but differ in their query resolve to the same cached image.
        ImageRequest.Builder(context)
            .data(url)
            .crossfade(300)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .memoryCacheKey(cacheKey)
            .diskCacheKey(cacheKey)
            .build()
    }
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier
            .graphicsLayer(
                scaleX = scale,
                scaleY = scale,
                translationX = offsetX,
                translationY = offsetY,
            )
            .pointerInput(Unit) {
                detectTransformGestures { _, pan, zoom, _ ->
                    scale *= zoom
                    // Pan is added in raw pixels, independent of the current scale.
                    offsetX += pan.x
                    offsetY += pan.y
                }
            },
        placeholder = painterResource(R.drawable.ic_camera_line),
        error = painterResource(R.drawable.ic_camera_line),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Shows the app icon at an animated size. It can pulse, act as a button, and take part in a
 * shared-element transition.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun animatedAppIcon(
    modifier: Modifier = Modifier,
    size: Dp,
    isAnimating: Boolean,
    sharedElementKey: String? = null,
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null,
    onClick: (() -> Unit)? = null,
) {
    // The Animatable starts at the first size, so the initial composition shows it directly. Only
    // later size changes animate.
    val animatedSize = remember { Animatable(size, Dp.VectorConverter) }
    // Keyed on size, a new target cancels any running size animation and starts toward the new
    // value.
    LaunchedEffect(size) {
        animatedSize.animateTo(size)
    }
    val pulseTransition = rememberInfiniteTransition(label = "pulse_transition")
    val rotationTransition = rememberInfiniteTransition(label = "rotation_transition")
    // Scale runs 1 to 1.05 over 800ms and then back, so one full pulse lasts 1.6s.
    val pulseScale by pulseTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Reverse),
        label = "pulse_scale",
    )
    rotationTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(2000, easing = LinearEasing), RepeatMode.Restart),
        label = "rotation_angle",
    )
    // When isAnimating is false the pulse transition keeps running, but its value is ignored and
    // the icon stays at scale 1.
    val scale = if (isAnimating) pulseScale else 1f

    // With no onClick the icon has no clickable modifier at all, so it neither takes focus nor
    // absorbs taps.
    val clickModifier = if (onClick != null) {
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        )
    } else {
        Modifier
    }
    var imageModifier = modifier
        .size(animatedSize.value)
        .then(clickModifier)
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
            rotationZ = 0f
        }
    // The shared element is attached only when the key and both scopes are all non-null; otherwise
    // the icon is a plain image.
    if (sharedElementKey != null && sharedTransitionScope != null && animatedVisibilityScope != null) {
        with(sharedTransitionScope) {
            // Inside with(sharedTransitionScope) the sharedElement modifier and
            // rememberSharedContentState are available. The icon's bounds move between screens
            // with a spring, and the remember keeps the same BoundsTransform instance across
            // recompositions.
            imageModifier = imageModifier.sharedElement(
                rememberSharedContentState(key = sharedElementKey),
                animatedVisibilityScope = animatedVisibilityScope,
                boundsTransform = remember { BoundsTransform { _, _ -> spring() } },
            )
        }
    }

    AsyncImage(
        model = R.mipmap.app_icon,
        contentDescription = "Animated Image",
        modifier = imageModifier,
    )
}

/**
 * [animatedAppIcon] under the name Java callers use (MarkdownToolbarContent), with the size as a
 * plain dp float: Java can't call the Dp-mangled name.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AppLogo(
    modifier: Modifier,
    size: Float,
    isAnimating: Boolean,
    sharedElementKey: String?,
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?,
    onClick: (() -> Unit)? = null,
) = animatedAppIcon(modifier, size.dp, isAnimating, sharedElementKey, sharedTransitionScope, animatedVisibilityScope, onClick)

/**
 * Draws a small outlined "Beta" tag.
 */
@Composable
fun betaBadge() {
    // Text and border share one 60% black colour.
    val color = Color(0x99000000)
    // includeFontPadding is set to false so the extra font padding is removed and the 4dp border
    // sits close to the glyphs.
    Text(
        "Beta",
        modifier = Modifier
            .border(1.dp, color, RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp),
        color = color,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
    )
}

/**
 * Asks the user to turn Bluetooth on. The title and message default to string resources, and
 * callers can override them.
 */
@Composable
fun bluetoothOffDialog(
    title: String = stringResource(R.string.bluetooth_off_case_title),
    message: String = stringResource(R.string.bluetooth_off_case_message),
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // The OK button opens the system Bluetooth settings but does not call onDismiss. The dialog
    // stays up until the caller stops showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                context.startActivity(
                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }) {
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = { Text(title) },
        text = { Text(message) },
    )
}

/**
 * Draws a translucent bottom bar with up to two round buttons: Share for firstAction and Delete
 * for secondAction.
 */
@Composable
fun actionButtonPair(
    firstAction: (() -> Unit)?,
    secondAction: (() -> Unit)?,
    modifier: Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null action hides its button completely.
        if (firstAction != null) {
            IconButton(
                onClick = firstAction,
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.3f), CircleShape)
                    .size(48.dp),
            ) {
                Icon(Icons.Default.Share, contentDescription = null, tint = Color.White)
            }
        }
        // The 24dp gap is added only when both buttons are present, so a single button stays
        // exactly centred.
        if (firstAction != null && secondAction != null) {
            Spacer(Modifier.width(24.dp))
        }
        if (secondAction != null) {
            IconButton(
                onClick = secondAction,
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.3f), CircleShape)
                    .size(48.dp),
            ) {
                Icon(Icons.Default.Delete, contentDescription = null, tint = Color.White)
            }
        }
    }
}

/**
 * Shows a live back-camera preview once camera permission is granted, and hands the ImageCapture
 * use case to the caller. The permission is requested once on entry. Camera binding follows the
 * permission state, and the provider is unbound when the composable leaves.
 */
@Composable
fun cameraPermissionView(
    modifier: Modifier,
    onCameraError: (Exception) -> Unit,
    onImageCaptureReady: (ImageCapture) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val cameraProvider = remember { mutableStateOf<ProcessCameraProvider?>(null) }
    val imageCapture = remember { mutableStateOf<ImageCapture?>(null) }
    var isCameraReady by remember { mutableStateOf(false) }
    var previewView by remember { mutableStateOf<PreviewView?>(null) }
    // Permission is checked once at first composition; after that only the launcher result updates
    // it.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        hasCameraPermission = granted
    }
    // Runs once per entry into composition. If permission is missing, the system prompt is shown a
    // single time.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    // Keyed on the permission flag, so a grant from the prompt disposes the empty effect and runs
    // the binding.
    DisposableEffect(hasCameraPermission) {
        if (hasCameraPermission) {
            // The provider arrives through a future. The listener runs on the main executor, so
            // the Compose state writes and both callbacks happen on the main thread.
            val providerFuture = ProcessCameraProvider.getInstance(context)
            providerFuture.addListener({
                try {
                    val provider = providerFuture.get()
                    val preview = Preview.Builder().build()
                    previewView?.let { preview.setSurfaceProvider(it.surfaceProvider) }
                    val capture = ImageCapture.Builder().build()
                    // Clears any use cases this provider already has before binding the new
                    // preview and capture pair to the lifecycle.
                    provider.unbindAll()
                    provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                    cameraProvider.value = provider
                    imageCapture.value = capture
                    // The caller receives the same ImageCapture that was just bound, and should
                    // use it to take photos.
                    onImageCaptureReady(capture)
                    isCameraReady = true
                } catch (e: Exception) {
                    onCameraError(e)
                }
            }, ContextCompat.getMainExecutor(context))
        }
        onDispose {
            // Unbinds everything when the effect leaves, either on disposal or when the permission
            // flag changes.
            cameraProvider.value?.unbindAll()
        }
    }

    // Without permission, only a black box of the same size is drawn and the preview is never
    // created.
    if (!hasCameraPermission) {
        Box(modifier.background(Color.Black))
        return
    }

    // The update block stores the created PreviewView so the binding code can attach the preview's
    // surface provider to it.
    AndroidView(
        factory = { ctx -> PreviewView(ctx) },
        modifier = modifier,
        update = { previewView = it },
    )
    // A dimmed overlay with a loading label covers the preview until binding succeeds.
    if (!isCameraReady) {
        Box(
            modifier = modifier.background(Color.Black.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "\u6b63\u5728\u542f\u52a8\u76f8\u673a...",
                color = Color.White,
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Plays a one-shot "+1" bubble: it fades in while growing from nothing, fades out, hides, and then
 * calls onAnimationEnd.
 */
@Composable
fun plusOneAnimation(
    onAnimationEnd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scale = remember { Animatable(0f) }
    val alpha = remember { Animatable(0f) }
    var isVisible by remember { mutableStateOf(false) }
    // The constant key means the sequence runs once per entry into composition; recompositions do
    // not restart it.
    LaunchedEffect(true) {
        isVisible = true
        // The fade-in runs in a child coroutine so it overlaps the scale, and scale.animateTo
        // suspends until the growth finishes.
        launch { alpha.animateTo(1f) }
        scale.animateTo(1f)
        // This runs after the scale ends. If the fade-in is still running, a new animateTo on the
        // same Animatable cancels it and fades out from the current alpha.
        alpha.animateTo(0f)
        isVisible = false
        onAnimationEnd()
    }
    // Once isVisible turns false the bubble is removed before the callback runs.
    if (isVisible) {
        val currentScale = scale.value
        Box(
            modifier = modifier
                .scale(currentScale)
                .graphicsLayer { this.alpha = alpha.value }
                .size(72.dp)
                .clip(CircleShape)
                .background(LocalAppColors.current.primary),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "+1",
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Draws a round icon button that tells a tap apart from a long press and reports when the long
 * press is released.
 */
@Composable
@JvmName("clickableIcon")
fun clickableIcon(
    icon: ImageVector,
    onClick: () -> Unit,
    onLongPressStart: () -> Unit,
    onLongPressEnd: () -> Unit,
    tint: Color,
    backgroundColor: Color,
    backgroundSize: Dp,
    iconSize: Dp = 28.dp,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // pointerInput(Unit) never restarts, so the gesture code reads the callbacks through
    // rememberUpdatedState. Otherwise it would keep calling the lambdas from the first
    // composition.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnLongPressStart by rememberUpdatedState(onLongPressStart)
    val currentOnLongPressEnd by rememberUpdatedState(onLongPressEnd)
    val handleClick = { currentOnClick() }
    // Haptic feedback plays only when the context is an Activity, because it goes through the
    // window's decor view.
    val handleLongPressStart = {
        (context as? Activity)?.window?.decorView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        currentOnLongPressStart()
    }
    val handleLongPressEnd = { currentOnLongPressEnd() }
    Box(
        modifier = modifier
            .size(backgroundSize)
            .clip(CircleShape)
            .background(backgroundColor)
            .pointerInput(Unit) {
                // This flag is shared by onPress and onLongPress within one gesture and is reset
                // at every new press.
                var longPressed = false
                // tryAwaitRelease returns on both release and cancellation. The end callback
                // therefore also fires when a long press is cancelled, for example when the
                // pointer is taken by a parent.
                detectTapGestures(
                    onPress = {
                        longPressed = false
                        tryAwaitRelease()
                        // The end callback only follows a press that turned into a long press.
                        if (longPressed) handleLongPressEnd()
                    },
                    onLongPress = {
                        longPressed = true
                        handleLongPressStart()
                    },
                    onTap = { handleClick() },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = tint,
        )
    }
}

/**
 * Draws a ring-shaped progress indicator whose arc eases toward the given progress.
 */
@Composable
@JvmName("circularProgress")
fun circularProgress(
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
    strokeWidth: Dp = 2.dp,
    trackColor: Color = Color(0xFF7C3AED).copy(alpha = 0.2f),
    progressColor: Color = Color(0xFF7C3AED),
) {
    // Progress is capped at 0.95, so the ring never closes: 1.0 draws 342 degrees, and 0.5 draws
    // 180.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 0.95f),
        animationSpec = tween(250),
        label = "circularStepProgress",
    )
    Canvas(modifier = modifier.size(size)) {
        val stroke = strokeWidth.toPx()
        drawCircle(
            color = trackColor,
            radius = (this.size.minDimension - stroke) / 2,
            style = Stroke(stroke),
        )
        // The arc's box is inset by half a stroke on every side, which traces the same circle as
        // the track. It starts at -90 degrees, the top, and sweeps clockwise.
        drawArc(
            color = progressColor,
            startAngle = -90f,
            sweepAngle = 360f * animatedProgress,
            useCenter = false,
            topLeft = Offset(stroke / 2, stroke / 2),
            size = Size(this.size.width - stroke, this.size.height - stroke),
            style = Stroke(stroke, cap = StrokeCap.Round),
        )
    }
}

/**
 * Emits no UI. While enabled and checked, it dismisses on Back or when the on-screen keyboard
 * closes. Without a callback, dismissing clears focus.
 */
@Composable
fun confirmSwitch(
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (() -> Unit)? = null,
) {
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    // The keyboard counts as visible whenever the IME inset has a non-zero bottom; this is re-read
    // at each recomposition.
    val isImeVisible = WindowInsets.ime.getBottom(density) > 0
    val onDismiss = onCheckedChange ?: { focusManager.clearFocus() }
    var wasImeVisible by remember { mutableStateOf(false) }
    // Back is intercepted only while enabled and checked, and the keyboard flag is cleared so a
    // later close doesn't fire a second dismiss.
    BackHandler(enabled = enabled && checked) {
        wasImeVisible = false
        onDismiss()
    }
    // Dismisses once the keyboard has been closed by the user.
    LaunchedEffect(enabled, checked, isImeVisible) {
        // Seeing the keyboard only records the fact. Dismissal happens on the later change to
        // hidden, and only while still enabled and checked; the flag is then cleared so it fires
        // once.
        if (isImeVisible) {
            wasImeVisible = true
        } else if (wasImeVisible && enabled && checked) {
            wasImeVisible = false
            onDismiss()
        }
    }
}

/**
 * Draws text in which each key from data is coloured as a link. A tap on it reports the key and
 * its URL.
 */
@Composable
fun linkifiedText(
    text: Any,
    data: Map<String, String>,
    modifier: Modifier,
    style: TextStyle,
    onUrlClick: (String, String) -> Unit,
) {
    // Any input is flattened to a plain string, so styles inside an AnnotatedString are not kept.
    val plainText = when (text) {
        is AnnotatedString -> text.text
        is String -> text
        else -> text.toString()
    }
    val annotatedText = remember(text, data) {
        buildAnnotatedString {
            append(plainText)
            for ((key, value) in data) {
                // Only the first occurrence of each key is linked. A key that is missing from the
                // text is skipped.
                val start = plainText.indexOf(key)
                if (start != -1) {
                    addStyle(SpanStyle(color = Color(0xFF5560F5)), start, start + key.length)
                    // Each span carries its URL under the "URL" tag, which is the only tag the
                    // click handler looks up.
                    addStringAnnotation("URL", value, start, start + key.length)
                }
            }
        }
    }
    ClickableText(
        text = annotatedText,
        modifier = modifier,
        style = style,
        onClick = { offset ->
            annotatedText.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { annotation ->
                val key = data.entries.firstOrNull { it.value == annotation.item }?.key ?: return@let
                onUrlClick(key, annotation.item)
            }
        },
    )
}

/**
 * Shows a full-screen, transparent modal sheet, clips the content to the given shape, and reports
 * how far the sheet is pulled up as a 0..1 value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun bottomSheetDialog(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    shape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    onDismissRequest: () -> Unit,
    onDragProgress: (Float) -> Unit = {},
    isExpanded: Boolean = false,
    dragHandle: (@Composable () -> Unit)? = null,
    content: @Composable BottomSheetDialogScope.() -> Unit,
) {
    val density = LocalDensity.current
    val view = LocalView.current
    // The height comes from the system display metrics and is read once. It is used as the sheet's
    // full travel.
    val screenHeightPx = remember { Resources.getSystem().displayMetrics.heightPixels }
    val screenHeight = with(density) { screenHeightPx.toDp() }
    val navigationBarHeight = remember { mutableIntStateOf(0) }
    // Reads the bottom navigation-bar inset from the root window insets when the view is attached;
    // it is 0 when insets aren't available yet.
    DisposableEffect(view) {
        navigationBarHeight.intValue = ViewCompat.getRootWindowInsets(view)
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            ?.bottom ?: 0
        onDispose { }
    }
    val sheetHeightPx = with(density) { screenHeight.toPx() }
    val sheetOffset = remember { mutableFloatStateOf(0f) }
    // requireOffset throws before the sheet has been laid out. That case falls back to the full
    // height, which reads as fully hidden.
    LaunchedEffect(sheetState, sheetHeightPx) {
        snapshotFlow { runCatching { sheetState.requireOffset() }.getOrDefault(sheetHeightPx) }
            .collect { sheetOffset.floatValue = it }
    }
    val dragProgress = remember(sheetOffset.floatValue) {
        // Progress is 1 minus offset over height. With a height of 2400px, an offset of 600 gives
        // 0.75, an offset of 0 gives 1 (fully up), and 2400 gives 0.
        derivedStateOf { if (sheetHeightPx > 0f) 1f - sheetOffset.floatValue / sheetHeightPx else 0f }
    }
    // onDragProgress is called each time the progress value changes.
    LaunchedEffect(dragProgress.value) {
        onDragProgress(dragProgress.value)
    }
    // The same scope instance is kept for the sheet's whole lifetime and is the receiver of
    // content.
    val scope = remember { BottomSheetDialogScope() }
    // The sheet itself is square, transparent and has zero insets. The rounded shape comes from
    // clipping the inner Box, so the content sets the visible height and the corners.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(0.dp),
        containerColor = Color.Transparent,
        scrimColor = BottomSheetDefaults.ScrimColor,
        dragHandle = dragHandle,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .clip(shape)
        ) {
            scope.content()
        }
    }
}

/**
 * Draws one 52dp settings row with a title on the left and a value on the right. An optional red
 * dot badge, a chevron and a divider can be added.
 */
@Composable
fun deviceInfoRow(
    title: String,
    value: String,
    showArrow: Boolean,
    showDivider: Boolean,
    isClickable: Boolean,
    showBadge: Boolean = false,
    onClick: (() -> Unit)?,
) {
    Column {
        // The row is clickable only with a non-null onClick, and even then only while isClickable
        // is true.
        val clickModifier = if (onClick != null) {
            Modifier.clickable(enabled = isClickable) { onClick() }
        } else {
            Modifier
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(clickModifier)
                .padding(horizontal = 16.dp)
                .height(52.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    title,
                    color = LocalAppColors.current.textPrimary,
                    style = MaterialTheme.typography.bodyLarge,
                )
                if (showBadge) {
                    Canvas(Modifier.size(8.dp)) {
                        drawCircle(Color.Red)
                    }
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    value,
                    color = if (isClickable) {
                        LocalAppColors.current.textSecondary
                    } else {
                        LocalAppColors.current.textSecondary.copy(alpha = 0.5f)
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (showArrow) {
                    Icon(
                        painterResource(R.drawable.ic_right),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = if (isClickable) Color(0xFFA3A9B8) else Color(0x66A3A9B8),
                    )
                }
            }
        }
        // The divider starts at 16dp so it aligns with the row's text padding.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp),
                thickness = 0.5.dp,
                color = LocalAppColors.current.divider,
            )
        }
    }
}

/**
 * Lays out the device page: a top bar, the device image, caller content, an info card with name,
 * serial and firmware rows, and an Unbind action at the bottom with a confirmation dialog.
 */
@Composable
fun deviceDetailPage(
    state: DeviceDetailState,
    onBack: () -> Unit,
    onOpenRename: () -> Unit,
    onFirmwareUpdate: () -> Unit,
    onUnbind: () -> Unit,
    imageModifier: Modifier = Modifier.size(180.dp),
    deviceContent: @Composable ColumnScope.() -> Unit,
    overlayContent: @Composable () -> Unit,
) {
    val isConnected = state.isConnected
    val serialNumber = state.serialNumber
    // The unbind dialog is local UI state, so it resets if the page leaves composition.
    val showUnbindDialog = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The clipboard service is looked up once per composition lifetime.
    val clipboardManager = remember {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 8.dp)
        ) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(backIcon, contentDescription = "back", tint = Color.Black)
            }
            Text(
                state.title,
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium,
            )
        }
        Spacer(Modifier.height(24.dp))
        Image(
            painterResource(state.deviceImageRes),
            contentDescription = null,
            modifier = imageModifier.align(Alignment.CenterHorizontally),
        )
        Spacer(Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            deviceContent()
        }
        Spacer(Modifier.height(32.dp))
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(LocalAppColors.current.surface, RoundedCornerShape(12.dp))
        ) {
            // Renaming is offered only while the device is connected; otherwise the row is dimmed
            // and ignores taps.
            deviceInfoRow(
                title = stringResource(R.string.device_name),
                value = state.deviceName,
                showArrow = isConnected,
                showDivider = true,
                isClickable = isConnected,
                onClick = onOpenRename,
            )
            // An empty serial shows "-". Copying needs both a connection and a non-empty serial,
            // and the toast echoes the serial that was copied.
            deviceInfoRow(
                title = stringResource(R.string.serial_number),
                value = if (serialNumber.isEmpty()) "-" else serialNumber,
                showArrow = false,
                showDivider = true,
                isClickable = isConnected && serialNumber.isNotEmpty(),
                onClick = {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("serial_number", state.serialNumber))
                    Toast.makeText(context, state.serialNumber, Toast.LENGTH_SHORT).show()
                },
            )
            val firmwareVersion = state.firmwareVersion
            // The red dot appears whenever a firmware update is flagged, even while disconnected
            // and the row is dimmed.
            deviceInfoRow(
                title = stringResource(R.string.scribe_update_firmware_t),
                value = if (firmwareVersion.isEmpty()) "-" else firmwareVersion,
                showArrow = isConnected,
                showDivider = false,
                isClickable = isConnected,
                showBadge = state.hasFirmwareUpdate,
                onClick = onFirmwareUpdate,
            )
        }
        // The weighted spacer takes the remaining height, which pins the Unbind text to the
        // bottom.
        Spacer(Modifier.weight(1f))
        Text(
            stringResource(R.string.unbind_device),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showUnbindDialog.value = true }
                .padding(vertical = 16.dp),
            color = Color(0xFFFF5A5E),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(16.dp))
    }

    if (showUnbindDialog.value) {
        // There are two dialog variants. Disconnected with explanatory text uses the page title
        // and that text with a plain confirm; otherwise the title is Unbind, the body is the
        // device name, and the confirm is red. Both close the dialog before calling onUnbind.
        if (!isConnected && state.unbindDialogText.isNotEmpty()) {
            AlertDialog(
                onDismissRequest = { showUnbindDialog.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        showUnbindDialog.value = false
                        onUnbind()
                    }) {
                        Text(stringResource(R.string.unbind_device))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showUnbindDialog.value = false }) {
                        Text(stringResource(android.R.string.cancel))
                    }
                },
                title = { Text(state.title) },
                text = { Text(state.unbindDialogText) },
            )
        } else {
            AlertDialog(
                onDismissRequest = { showUnbindDialog.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        showUnbindDialog.value = false
                        onUnbind()
                    }) {
                        Text(stringResource(R.string.unbind_device), color = Color(0xFFFF5A5E))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showUnbindDialog.value = false }) {
                        Text(stringResource(android.R.string.cancel))
                    }
                },
                title = { Text(stringResource(R.string.unbind_device)) },
                text = { Text(state.deviceName) },
            )
        }
    }
    // The overlay is emitted last, after the page and any dialog, as a sibling in whatever layout
    // hosts this page.
    overlayContent()
}

/**
 * Writes through MutableState so anything reading it recomposes; it is a plain function, callable
 * outside composition.
 */
fun updateState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Draws a fixed 512dp card offering to connect to a discovered device.
 */
@Composable
fun bluetoothDeviceCard(
    device: BluetoothDevice,
    imageRes: Int,
    isConnecting: Boolean,
    onConnect: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    scanRecord: ByteArray? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(512.dp)
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Closing is disabled while connecting, as is the connect button below, so neither can
            // be pressed mid-connection.
            IconButton(onClick = onDismiss, enabled = !isConnecting) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(R.string.new_device_found),
                    fontSize = 27.sp,
                    fontStyle = FontStyle.Normal,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(Modifier.height(8.dp))
                // A device with no reported name is shown as "Unknown".
                Text(
                    text = device.name ?: "Unknown",
                    color = LocalAppColors.current.textSecondary,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(8.dp))
                Image(
                    painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier.width(260.dp),
                )
                Spacer(Modifier.weight(1f))
                Button(
                    onClick = onConnect,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = !isConnecting,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isConnecting) Color.DarkGray else LocalAppColors.current.primary,
                        contentColor = Color.White,
                    ),
                ) {
                    // While connecting, the button shows a small white spinner instead of the OK
                    // label.
                    if (isConnecting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(stringResource(android.R.string.ok))
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Draws a round camera badge that turns black with a white icon while recording, and white with a
 * black icon otherwise.
 */
@Composable
fun cameraIcon(isRecording: Boolean, modifier: Modifier) {
    val backgroundColor by animateColorAsState(
        targetValue = if (isRecording) Color.Black else Color.White,
        animationSpec = tween(300),
        label = "iconBackgroundColor"
    )

    Box(
        modifier = modifier
            .size(48.dp)
            .offset(y = (-120).dp)
            .background(backgroundColor, RoundedCornerShape(36.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // AnimatedContent transitions the icon when the recording state flips, alongside the 300ms
        // background colour fade.
        AnimatedContent(targetState = isRecording, label = "cameraIconAnimation") { recording ->
            Icon(
                painterResource(R.drawable.ic_camera_line),
                contentDescription = null,
                tint = if (recording) Color.White else Color.Black,
            )
        }
    }
}

/**
 * Draws a seek bar with play/pause, a speed menu and an optional close button. The thumb follows
 * playback smoothly and follows the finger directly during a drag.
 */
@Composable
fun audioPlayerSlider(
    modifier: Modifier,
    isPlaying: Boolean,
    isEnabled: Boolean,
    currentPosition: Float,
    duration: Float,
    playbackSpeed: Float,
    onPlayPauseClick: () -> Unit,
    onClose: () -> Unit,
    onSpeedChange: (Float) -> Unit,
    onSeek: (Float) -> Unit,
    showClose: Boolean = true,
) {
    // A negative duration is treated as 0, and a 0 duration gives a range of 0..1, so the slider
    // range is never empty.
    val safeDuration = if (duration < 0f) 0f else duration
    val maxValue = if (safeDuration > 0f) safeDuration else 1f
    val dragValue = remember { mutableFloatStateOf(0f) }
    val isDragging = remember { mutableStateOf(false) }
    // The source is the drag value while dragging and the playback position otherwise, clamped to
    // the range. A position of 130 with a duration of 120 shows 120.
    var sliderValue = (if (isDragging.value) dragValue.floatValue else currentPosition).coerceIn(0f, maxValue)
    // While dragging the thumb follows the finger directly instead of animating.
    val animationSpec: AnimationSpec<Float> = if (isDragging.value) {
        SnapSpec()
    } else {
        tween(220, easing = LinearOutSlowInEasing)
    }
    val animatedValue by animateFloatAsState(sliderValue, animationSpec, label = "ft_player_slider_anim")
    // Outside a drag, the slider shows the eased value, so playback ticks glide over 220ms instead
    // of jumping.
    if (!isDragging.value) {
        sliderValue = animatedValue
    }
    val speeds = listOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
    val showSpeedMenu = remember { mutableStateOf(false) }
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // Each move only records the value. onSeek fires once, at the end, with the last
            // dragged value, so playback isn't seeked for every frame of the drag.
            Slider(
                value = sliderValue,
                onValueChange = {
                    isDragging.value = true
                    dragValue.floatValue = it
                },
                onValueChangeFinished = {
                    isDragging.value = false
                    onSeek(dragValue.floatValue)
                },
                valueRange = 0f..maxValue,
                enabled = isEnabled,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onPlayPauseClick, enabled = isEnabled) {
                    if (isPlaying) {
                        // The pause glyph is two bars, each a third of the width, with a
                        // third-width gap between them.
                        Canvas(Modifier.size(16.dp)) {
                            val barWidth = this.size.width / 3
                            drawRect(Color.Black, size = Size(barWidth, this.size.height))
                            drawRect(
                                Color.Black,
                                topLeft = Offset(barWidth * 2, 0f),
                                size = Size(barWidth, this.size.height),
                            )
                        }
                    } else {
                        Icon(Icons.Default.PlayArrow, contentDescription = null)
                    }
                }
                Spacer(Modifier.weight(1f))
                Box {
                    TextButton(onClick = { showSpeedMenu.value = true }) {
                        // The label uses the float's own text, so 1.0 reads "1.0x" and 0.75 reads
                        // "0.75x".
                        Text("${playbackSpeed}x")
                    }
                    DropdownMenu(
                        expanded = showSpeedMenu.value,
                        onDismissRequest = { showSpeedMenu.value = false },
                    ) {
                        // Picking a speed closes the menu and reports the value. The button label
                        // changes only when the caller passes the new playbackSpeed back in.
                        speeds.forEach { speed ->
                            DropdownMenuItem(
                                text = { Text("${speed}x") },
                                onClick = {
                                    showSpeedMenu.value = false
                                    onSpeedChange(speed)
                                },
                            )
                        }
                    }
                }
                if (showClose) {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * Shows the record button with the fixed tag prefix "main_record", so tests find it as
 * "main_record_shell".
 */
@Composable
fun mainRecordButton(
    modifier: Modifier,
    isRecording: Boolean,
    isSmall: Boolean,
) {
    recordButton(
        modifier = modifier,
        isRecording = isRecording,
        isSmall = isSmall,
        round = "main_record",
    )
}

/**
 * Draws a sheet header: a grab handle, a back icon, a centred bold title and optional trailing
 * actions.
 */
@Composable
fun titleBar(
    title: String,
    onClose: () -> Unit,
    actions: (@Composable () -> Unit)? = null,
) {
    Column {
        Spacer(Modifier.height(12.dp))
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .width(40.dp)
                .height(6.dp)
                .background(Color(0xFFE5E6EB), RoundedCornerShape(3.dp))
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                backIcon,
                contentDescription = "back",
                modifier = UiUtils.noRippleClickable(Modifier.size(24.dp), onClose),
                tint = Color.Black,
            )
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color.Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // When there are no actions, a 24dp spacer mirrors the 24dp back icon, so the weighted
            // title stays truly centred.
            if (actions != null) {
                actions()
            } else {
                Spacer(Modifier.width(24.dp))
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Tells a short tap apart from a press-and-hold. Holding fires the preset change, then streams
 * vertical volume deltas while the pointer moves, and reports the total swipe on release.
 */
@Composable
fun gestureArea(
    modifier: Modifier,
    durationMillis: Long = 200L,
    onChangePreset: () -> Unit,
    onSwipeChange: (Float, Float) -> Unit,
    onVolumeDrag: (Float) -> Unit,
    onTap: () -> Unit,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val viewConfiguration = LocalViewConfiguration.current
    val currentOnChangePreset by rememberUpdatedState(onChangePreset)
    val currentOnSwipeChange by rememberUpdatedState(onSwipeChange)
    val currentOnVolumeDrag by rememberUpdatedState(onVolumeDrag)
    val currentOnTap by rememberUpdatedState(onTap)
    Box(
        modifier = modifier.pointerInput(durationMillis, onChangePreset, onSwipeChange, onVolumeDrag, onTap) {
            awaitEachGesture {
                val down = awaitFirstDown()
                var released = false
                // The code waits up to durationMillis for the pointer to lift. released is set
                // only if waiting finished inside the timeout; up is null when the gesture was
                // cancelled.
                val up = withTimeoutOrNull(durationMillis) {
                    waitForUpOrCancellation().also { released = true }
                }
                // A release within the timeout is a tap; holding longer starts a drag.
                if (released) {
                    // A cancelled quick gesture ends without calling onTap.
                    if (up != null) currentOnTap()
                    return@awaitEachGesture
                }
                (context as? Activity)?.window?.decorView
                    ?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // The preset change fires as soon as the hold passes the timeout, before any
                // movement, so holding still and then lifting still changes the preset.
                currentOnChangePreset()
                var totalX = 0f
                var totalY = 0f
                // Tracks the original pointer until it lifts, consuming each move so parents don't
                // scroll.
                drag(down.id) { change ->
                    val delta = change.positionChange()
                    totalX += delta.x
                    totalY += delta.y
                    if (size.height > 0) {
                        // The volume delta is the vertical move as a fraction of the box height,
                        // with upward positive. Moving 50px up in a 500px box sends 0.1.
                        currentOnVolumeDrag(-delta.y / size.height)
                    }
                    change.consume()
                }
                // The swipe is reported only if the total movement exceeds touch slop on either
                // axis, so a hold with tiny jitter reports no swipe.
                if (abs(totalX) > viewConfiguration.touchSlop || abs(totalY) > viewConfiguration.touchSlop) {
                    currentOnSwipeChange(totalX, totalY)
                }
            }
        }
    ) {
        content()
    }
}

/**
 * Volume control in which sliderBar draws the track and a fully transparent Slider on top handles
 * touch.
 */
@Composable
fun volumeSlider(
    modifier: Modifier,
    isEnabled: Boolean,
    volumeLevel: Float,
    displayMax: Float,
    maxValue: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
) {
    // The slider only handles input; sliderBar draws the visuals.
    val sliderColors = SliderDefaults.colors(
        thumbColor = Color.Transparent,
        activeTrackColor = Color.Transparent,
        activeTickColor = Color.Transparent,
        inactiveTrackColor = Color.Transparent,
        inactiveTickColor = Color.Transparent,
        disabledThumbColor = Color.Transparent,
        disabledActiveTrackColor = Color.Transparent,
        disabledActiveTickColor = Color.Transparent,
        disabledInactiveTrackColor = Color.Transparent,
        disabledInactiveTickColor = Color.Transparent,
    )
    // The value is clamped to the input range, while the drawn fill is measured against
    // displayMax. A level of 8 with a displayMax of 16 fills half the bar; sliderBar caps the fill
    // at full.
    val clampedValue = volumeLevel.coerceIn(0f, maxValue)
    val progress = if (displayMax > 0f) clampedValue / displayMax else 0f
    Box(
        modifier = modifier.height(36.dp),
        contentAlignment = Alignment.Center,
    ) {
        sliderBar(Modifier.fillMaxWidth(), progress, isEnabled)
        Slider(
            value = clampedValue,
            onValueChange = {
                if (isEnabled) onValueChange(it.coerceIn(0f, maxValue))
            },
            modifier = Modifier.matchParentSize(),
            enabled = isEnabled,
            valueRange = 0f..maxValue,
            onValueChangeFinished = onValueChangeFinished,
            colors = sliderColors,
        )
    }
}

/**
 * Draws a circular record button: a white ring around a coloured core, with a white dot when idle
 * and a white rounded square while recording.
 */
@Composable
fun recordButton(
    modifier: Modifier = Modifier,
    isRecording: Boolean,
    isSmall: Boolean,
    round: String,
) {
    // The core fades between black (idle) and red (recording) over 300ms.
    val buttonColor by animateColorAsState(
        targetValue = if (isRecording) Color.Red else Color.Black,
        animationSpec = tween(300),
        label = "recordButtonColor",
    )
    // The size animates between 80dp (normal) and 72dp (small) over 150ms.
    val buttonSize by animateDpAsState(
        targetValue = if (isSmall) 72.dp else 80.dp,
        animationSpec = tween(150),
        label = "buttonSize",
    )

    Box(
        modifier = modifier
            .size(buttonSize)
            .shadow(
                7.dp,
                CircleShape,
                clip = false,
                ambientColor = Color.Black.copy(alpha = 0.2f),
                spotColor = Color.Black.copy(alpha = 0.2f),
            )
            .clip(CircleShape)
            .background(Color.White)
            .padding(4.dp)
            .clip(CircleShape)
            .background(buttonColor)
            .testTag("${round}_shell"),
        contentAlignment = Alignment.Center,
    ) {
        AnimatedContent(targetState = isRecording, label = "recordIconAnimation") { recording ->
            Box(
                Modifier
                    .size(if (recording) 24.dp else 28.dp)
                    .clip(if (recording) RoundedCornerShape(4.dp) else CircleShape)
                    .background(Color.White)
            )
        }
    }
}

/**
 * Draws a thin track with a filled portion and a round thumb, positioned by a 0..1 progress value.
 */
@Composable
fun sliderBar(
    modifier: Modifier,
    progress: Float,
    isEnabled: Boolean,
) {
    val trackHeight = 4.dp
    val thumbSize = 16.dp
    val trackShape = RoundedCornerShape(trackHeight / 2)
    val trackColor = LocalAppColors.current.track
    // When disabled, the fill blends into the track and the thumb takes the background colour, so
    // only the bare track stays visible.
    val activeColor = if (isEnabled) Color.Black else LocalAppColors.current.track
    val thumbColor = if (isEnabled) Color.Black else LocalAppColors.current.background
    val thumbBorderColor = if (isEnabled) Color.Black else LocalAppColors.current.background
    // Out-of-range progress is clamped, so 1.4 draws a full bar and -0.1 draws an empty one.
    val fraction = progress.coerceIn(0f, 1f)
    BoxWithConstraints(
        modifier = modifier.height(32.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(trackHeight)
                .clip(trackShape)
                .background(trackColor)
        )
        Box(
            Modifier
                .fillMaxWidth(fraction)
                .height(trackHeight)
                .clip(trackShape)
                .background(activeColor)
        )
        Box(
            Modifier
                .offset(x = (maxWidth - thumbSize) * fraction)
                .size(thumbSize)
                .clip(CircleShape)
                .background(thumbColor)
                .border(1.dp, thumbBorderColor, CircleShape)
        )
    }
}

/**
 * Horizontal picker that snaps the nearest item into the centre and reports its index when
 * scrolling stops, with haptic feedback.
 */
@Composable
fun selectionList(
    items: List<Any?>,
    modifier: Modifier = Modifier,
    itemSize: Dp,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    itemContent: @Composable (Any?) -> Unit,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val containerWidth = remember { mutableIntStateOf(0) }
    val hapticFeedback = LocalHapticFeedback.current
    // Seeded from the first selectedIndex only. Later changes to the parameter neither move the
    // list nor update this value.
    val lastSelectedIndex = remember { mutableIntStateOf(selectedIndex) }
    var isInitialized by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val itemSizePx = with(density) { itemSize.toPx() }
    // Side padding that lets the first and last items reach the centre.
    val horizontalPadding = with(density) {
        (containerWidth.intValue / 2 - itemSizePx / 2).toDp()
    }.coerceAtLeast(0.dp)

    // The code waits until the container has a real width, so the padding is correct, then jumps
    // to the initial item. Only after that may the snap effect report selections.
    LaunchedEffect(Unit) {
        snapshotFlow { containerWidth.intValue }.first { it > 0 }
        listState.scrollToItem(selectedIndex)
        isInitialized = true
    }
    // Snaps the centred item into place once scrolling stops and reports it.
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress && isInitialized) {
            val layoutInfo = listState.layoutInfo
            val center = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2
            // Picks the visible item whose centre is closest to the viewport centre. If no items
            // are visible, nothing happens.
            val centerItem = layoutInfo.visibleItemsInfo.minByOrNull {
                abs(it.offset + it.size / 2 - center)
            } ?: return@LaunchedEffect
            // The animated scroll is launched in the outer scope because it flips
            // isScrollInProgress, which restarts this effect. A coroutine tied to the effect would
            // be cancelled mid-scroll.
            scope.launch { listState.animateScrollToItem(centerItem.index) }
            // Only a change of index triggers haptics and onItemSelected, so settling back onto
            // the same item stays silent.
            if (centerItem.index != lastSelectedIndex.intValue) {
                lastSelectedIndex.intValue = centerItem.index
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onItemSelected(centerItem.index)
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(itemSize)
            .onSizeChanged { containerWidth.intValue = it.width },
        contentAlignment = Alignment.Center,
    ) {
        // Items are 36dp apart, and the snap fling ends flings on item boundaries before the
        // centring step above runs.
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            flingBehavior = rememberSnapFlingBehavior(listState),
        ) {
            itemsIndexed(items) { _, item ->
                Box(
                    modifier = Modifier.size(itemSize),
                    contentAlignment = Alignment.Center,
                ) {
                    itemContent(item)
                }
            }
        }
        Box(
            Modifier
                .size(itemSize)
                .border(2.dp, Color.Transparent, CircleShape)
        )
    }
}

/**
 * Shows a full-screen dialog pager of zoomable images. A tap on the background shows or hides the
 * counter and the close control.
 */
@Composable
fun imageGallery(
    imageUrls: List<String>,
    initialPage: Int,
    onDismiss: () -> Unit,
    showControls: Boolean = true,
) {
    // imageUrls must be non-empty: for an empty list coerceIn gets the range 0..-1 and throws.
    // Otherwise an out-of-range start page is clamped, so 9 with 3 images opens page 2.
    val pagerState = rememberPagerState(
        initialPage = initialPage.coerceIn(0, imageUrls.size - 1)
    ) { imageUrls.size }
    val controlsVisible = remember { mutableStateOf(true) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The background toggles the controls without a ripple; the controls start out visible.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { controlsVisible.value = !controlsVisible.value }
        ) {
            // Each page hosts its own remoteImage, so every page keeps its own zoom and pan state.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                remoteImage(url = imageUrls[page], modifier = Modifier.fillMaxSize())
            }
            if (controlsVisible.value) {
                // The counter follows the pager's current page, and its close action dismisses the
                // dialog.
                pageCounterWithAction(
                    currentPage = pagerState.currentPage,
                    totalPages = imageUrls.size,
                    onActionClick = onDismiss,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    }
}

// Main upload queue Composable function
@Composable
fun uploadQueueStatus(
    queue: CreateCardQueue,
    modifier: Modifier,
    isFromDevice: Boolean,
    isSyncing: Boolean,
    progress: Float?,
    currentStep: UploadStatus,
    isNetworkAvailable: Boolean,
    showWaitingNetwork: Boolean,
) {
    // The status text, warning text and network state are combined into a white panel for one
    // queue entry.
    val context = LocalContext.current
    val configuration = androidx.compose.ui.platform.LocalConfiguration.current
    val warningText = UiUtils.warningText(context, queue)
    val waitingNetworkText = stringResource(R.string.upload_status_waiting_network)

    val statusText = remember(queue.status, queue.syncProgress, queue.errorMessage, configuration, isNetworkAvailable) {
        if (showWaitingNetwork) waitingNetworkText else UiUtils.statusText(context, queue)
    }

    // The clickable with no indication and an empty onClick absorbs taps on the whole panel.
    Surface(
        // Swallows clicks so they don't reach the content underneath.
        modifier = modifier
            .background(Color.White)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            ),
        color = Color.White,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The label is the waiting-network string when showWaitingNetwork is set, and
            // UiUtils.statusText for this queue entry otherwise.
            Text(
                text = if (showWaitingNetwork) waitingNetworkText else UiUtils.statusText(context, queue),
                style = MaterialTheme.typography.bodyLarge,
            )
            // The bar appears only while syncing with a known progress value.
            if (isSyncing && progress != null) {
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Warnings are shown only for entries from the device, and only when UiUtils returns a
            // non-empty text.
            if (isFromDevice && warningText.isNotEmpty()) {
                Text(
                    text = warningText,
                    color = Color(0x66000000),
                    fontSize = 14.sp,
                )
            }
        }
    }
}

// Text-button contents that the first commit's lambdas name (its ComposableSingletons): the
// Bluetooth-off dialog's confirm, which opens the system Bluetooth settings (DetailContent 1), and
// its dismiss (DetailContent 2); the labels are the ones bluetoothOffDialog shows.
@JvmField
val spinnerIconContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }

@JvmField
val stepIconContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(android.R.string.cancel)) }
