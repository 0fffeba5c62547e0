/*
 * Builds the settings screens in Jetpack Compose, and the JvmName gives their top-level functions
 * the Java class name SettingsScreensKt. SettingsScreen collects state from SettingsViewModel,
 * DeviceViewModel and ApkUpdateViewModel and draws rows with SettingsCard, SectionHeader and
 * IconTitleRow. Taps go to onNavigateToDetail with a route key, or straight to a view model call.
 * Logout passes through confirmation dialogs into the view model, and the screen only learns it
 * finished when uiState.logoutSuccess turns true. SettingsSheet hosts a second flow in which a
 * list (CardItem) and a detail page (ItemRow) share one PreferencesViewModel, and the item's list
 * position travels in the route.
 */
@file:JvmName("SettingsScreensKt")

package app.obvilia

import ai.eltano.R
import ai.eltano.ui.component.ProBadge
import ai.eltano.ui.component.TitleBar
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.noRippleClickable
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewModelScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.scribe.ui.DeviceViewModel
import kotlinx.coroutines.launch
import app.language.getSpeakLanguage
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel as koinViewModel
import permission.BluetoothPermissionContract
import theme.LocalAppColors
import app.cardlist.ApkUpdateViewModel
import java.util.Locale

const val ZERO_INT_A = 0
const val ZERO_INT_B = 0
const val ZERO_INT_C = 0
const val ZERO_INT_D = 0
const val ZERO_INT_E = 0
const val ZERO_INT_F = 0

/**
 * 功能详情页：按索引展示条目的标题、说明与开关
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemRow(
    viewModel: PreferencesViewModel,
    index: Int,
    onClose: () -> Unit,
    onNavigateToPaywall: () -> Unit
) {
    // Collected as state, so a change that setItemEnabled makes to the list recomposes this page
    // with the new enabled value.
    val items by viewModel.items.collectAsState()
    // An out-of-range index draws nothing. For example, index 3 with three items, or the -1 that
    // SettingsSheet passes for a bad route argument, returns here before any state is remembered.
    if (index < 0 || index >= items.size) return

    val item = items[index]

    // Only the switch handler below sets this flag, when the view model refuses a change, and the
    // effect below turns each change into a sheet animation.
    var showSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // Keyed on showSheet, so each flip cancels any running show or hide and starts the matching
    // suspend animation on sheetState.
    LaunchedEffect(showSheet) {
        if (showSheet) sheetState.show() else sheetState.hide()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .navigationBarsPadding()
            .statusBarsPadding()
            .padding(horizontal = 16.dp)
    ) {
        // 顶部：不显示标题，仅提供关闭按钮
        TitleBar("", onClose)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp)
        ) {
            Column {
                Spacer(modifier = Modifier.size(8.dp))
                // 标题 + 徽标
                Row(
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Font padding is removed so the text's bottom edge sits on its glyphs. That
                    // lets Alignment.Bottom line the title up with the badge, which is lifted 4dp
                    // by its padding.
                    Text(
                        text = item.title,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Box(modifier = Modifier.padding(bottom = 4.dp)) {
                        ProBadge()
                    }
                }
                // minLines = 2 reserves two lines, so a one-line subtitle keeps the card as tall
                // as a two-line one.
                Text(
                    text = item.subtitle,
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    color = colorResource(R.color.color_333333),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    minLines = 2
                )
                HorizontalDivider()
                // 标题 + 开关
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = item.title,
                        color = colorResource(R.color.color_333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                    // The checked value comes from the collected item and is never held locally.
                    // The switch only moves once the view model publishes an updated list, and a
                    // false return from setItemEnabled leaves it in place and raises the sheet
                    // flag instead.
                    Switch(
                        checked = item.enabled,
                        onCheckedChange = { checked ->
                            if (!viewModel.setItemEnabled(item, checked)) showSheet = true
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = MaterialTheme.colorScheme.primary,
                            checkedTrackColor = MaterialTheme.colorScheme.primaryContainer,
                            uncheckedThumbColor = MaterialTheme.colorScheme.secondary,
                            uncheckedTrackColor = MaterialTheme.colorScheme.secondaryContainer
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun SettingsRow(title:String, subtitle:String, onClick:()->Unit){
    // The modifier order matters here. The background is drawn at the full 56dp row, the whole row
    // takes taps, and the horizontal padding only insets the content.
    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(Color.White, RoundedCornerShape(12.dp))
            .noRippleClickable(onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        // The weighted title column takes all leftover width, which pushes the subtitle and arrow
        // to the right edge. maxLines = 1 keeps long text from growing the fixed 56dp height.
        Column(
            Modifier.fillMaxHeight().weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            Text(title, Modifier, color = Color.DarkGray, maxLines = 1)
        }
        Spacer(Modifier.size(4.dp))
        Text(subtitle, Modifier, color = Color.Gray, maxLines = 1)
        Spacer(Modifier.size(4.dp))
        Icon(
            painterResource(R.drawable.ic_right),
            "",
            Modifier.size(12.dp),
            tint = Color.Gray
        )
    }
}

/**
 * 功能列表页：点击条目进入详情
 */
@Composable
fun CardItem(
    viewModel: PreferencesViewModel,
    onNavigateToDetail: (Int, String) -> Unit,
    onClose: () -> Unit
) {
    val items by viewModel.items.collectAsState()

    // Keyed on Unit, so loadItems runs once each time this list enters composition, for example
    // again after the sheet's NavHost rebuilds it. It does not run on recompositions.
    LaunchedEffect(Unit) {
        viewModel.loadItems()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .padding(horizontal = 16.dp)
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        TitleBar(stringResource(R.string.try_something_new), onClose)
        LazyColumn(Modifier) {
            // The index is the item's position in the current list. ItemRow reads the same flow by
            // that index, so both screens must see the same list order. SettingsSheet's handler
            // uses only the index and drops the title.
            itemsIndexed(items) { index, item ->
                SettingsRow(
                    title = item.title,
                    subtitle = item.subtitle,
                    onClick = { onNavigateToDetail(index, item.title) }
                )
            }
        }
    }
}

@Composable
fun SectionHeader(title:String){
    // Also used for the speech footer text, so section titles and footers share this grey 13sp
    // style.
    Text(
        title,
        Modifier.padding(start = 20.dp, top = 8.dp, bottom = 4.dp),
        color = Color(0xFFB0B0B0),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
}

@Composable
fun SettingsCard(content: @Composable ColumnScope.() -> Unit){
    // Rounded white block that the caller's rows are laid into, inset 4dp horizontally.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(horizontal = 4.dp)
    ) { content() }
    // The spacer is emitted beside the card into the caller's Column, not inside it, so every card
    // is followed by an 8dp gap.
    Spacer(Modifier.height(8.dp))
}

@Composable
fun IconTitleRow(icon: ImageVector, title:String, subtitle:String? = null, onClick:(() -> Unit)?){
    // The clickable is applied only when onClick is non-null and before the padding, so the touch
    // area covers the padded row. With a null onClick the row does not react to taps, although the
    // arrow is still drawn.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title doubles as the icon's accessibility label.
        Icon(icon, contentDescription = title, modifier = Modifier.size(28.dp), tint = LocalAppColors.current.textPrimary)
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = LocalAppColors.current.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // A null subtitle drops the text entirely, so the arrow moves up against the weighted
        // title column.
        if (subtitle != null) {
            Text(
                subtitle,
                Modifier.padding(end = 8.dp),
                color = Color(0xFFB0B0B0),
                fontSize = 15.sp
            )
        }
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFB0B0B0)
        )
    }
}

/**
 * SettingsScreen — 设置页：语音转文字、个性化、关于
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel = koinViewModel(),
    deviceViewModel: DeviceViewModel = koinViewModel(),
    uploadViewModel: ApkUpdateViewModel = koinViewModel(),
    onLoggedOut: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
    onBack: () -> Unit
) {
    var context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    val connectedDeviceId by deviceViewModel.connectedDeviceId.collectAsState()
    var showLogoutDialog by remember { mutableStateOf(false) }

    // 界面语言标签：空表示跟随系统
    val languageTag = LanguageManager.getSavedLanguageTag()
    // A blank or missing saved tag means the app follows the system language. The match ignores
    // case, so "zh-CN" becomes "zh-cn" and shows 中文（简体）. Any other tag is named in its own
    // language; for example "fr" gives Locale("fr").getDisplayName(Locale("fr")), which is
    // "français".
    val languageLabel = when {
        languageTag.isNullOrBlank() -> stringResource(R.string.follow_system)
        languageTag.lowercase() == "zh-cn" -> "中文（简体）"
        languageTag.lowercase() == "zh-tw" -> "中文（繁體）"
        languageTag.lowercase() == "en" -> "English"
        languageTag.lowercase() == "ja" -> "日本語"
        else -> Locale.forLanguageTag(languageTag).getDisplayName(Locale.forLanguageTag(languageTag))
    }
    // 读取保存的语音语言
    val speakLanguage = getSpeakLanguage()
    // Enum values other than FOLLOW_SYSTEM prefer their string resource, so the label follows the
    // app language, and fall back to the enum's plain displayName when displayNameResId is null.
    val speakLabel = when (speakLanguage) {
        SpeakLanguageEnum.FOLLOW_SYSTEM -> stringResource(R.string.follow_system)
        else -> speakLanguage.displayNameResId?.let { stringResource(id = it) } ?: speakLanguage.displayName
    }

    // This flag comes from the update check that the version row starts. The effect is keyed on
    // it, so the toast shows once each time it turns true. onLatestVersionToastShown is then
    // called so the view model can clear it.
    val isLatest = uploadViewModel.uiState.collectAsState().value.showAlreadyLatestVersionToast
    val latest = stringResource(R.string.setting_app_version_latest)
    LaunchedEffect(isLatest) {
        if (isLatest) {
            Toast.makeText(context, latest, Toast.LENGTH_SHORT).show()
            uploadViewModel.onLatestVersionToastShown()
        }
    }

    // 首次进入触发用户信息加载
    LaunchedEffect(Unit) {
        viewModel.loadUserInfo()
        deviceViewModel.refresh()
    }
    // The constant key never changes, so this runs once when the screen enters composition, in its
    // own coroutine separate from the loading effect above.
    LaunchedEffect(false) {
        viewModel.observeServiceState()
    }
    // 每次页面回到前台时刷新状态
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer and the old one is
    // removed in onDispose. Without removal, the observer would keep calling refreshState after
    // the screen has left.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshState()
            }
        }
        // Adding an observer replays events up to the owner's current state. If the screen is
        // already resumed, refreshState therefore runs at once as well as on each later resume.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val bluetoothDenied = stringResource(R.string.bluetooth_permission_denied)
    // The grant callback opens the detail route for the connected device id, and only when that id
    // is non-null. A denial only shows a toast.
    rememberLauncherForActivityResult(BluetoothPermissionContract(false)) { granted ->
        if (granted) {
            connectedDeviceId?.let { onNavigateToDetail(it) }
        } else {
            Toast.makeText(context, bluetoothDenied, Toast.LENGTH_SHORT).show()
        }
    }

    // Reruns on every new uiState. On a successful logout it resets the view model state before
    // calling onLoggedOut, so returning to this screen does not fire the logout again.
    LaunchedEffect(uiState) {
        if (uiState.logoutSuccess) {
            viewModel.resetState()
            onLoggedOut()
        }
    }

    // The scroll is applied before the padding and insets, so the padding scrolls with the content
    // rather than staying fixed.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        Spacer(Modifier.height(12.dp))
        // 弹层拖动手柄
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .width(40.dp)
                .height(6.dp)
                .background(Color(0xFFE5E6EB), RoundedCornerShape(3.dp))
        )
        Spacer(Modifier.height(12.dp))
        // 导航标题行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                "back",
                Modifier.size(24.dp).noRippleClickable(onBack),
                tint = Color.DarkGray
            )
            Text(
                stringResource(R.string.settings),
                Modifier.weight(1f),
                color = Color.DarkGray,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // This spacer is the same 24dp width as the back icon, which balances the row so the
            // weighted title is centred on the screen.
            Spacer(Modifier.width(24.dp))
        }
        Spacer(Modifier.height(24.dp))

        // The account row shows the username from uiState and opens the "account" route. Like the
        // rows below, it passes a route key rather than navigating itself.
        SettingsCard {
            IconTitleRow(
                icon = Icons.Outlined.Person,
                title = uiState.username,
                onClick = { onNavigateToDetail("account") }
            )
        }

        // ========== 语音转文字 ==========
        SectionHeader(stringResource(R.string.setting_cell_header_speech))
        SettingsCard {
            IconTitleRow(
                icon = Icons.Outlined.Edit,
                title = stringResource(R.string.setting_speech_language),
                subtitle = speakLabel,
                onClick = { onNavigateToDetail("speak_language") }
            )
        }
        // The footer reuses SectionHeader and sits directly under the speech card, so its text
        // reads as a note on that card.
        SectionHeader(stringResource(R.string.setting_cell_footer_speech))
        // ========== 个性化 ==========
        SectionHeader(stringResource(R.string.setting_cell_header_personalization))
        SettingsCard {
            IconTitleRow(
                icon = Icons.Outlined.Settings,
                title = stringResource(R.string.setting_app_language),
                subtitle = languageLabel,
                onClick = { onNavigateToDetail("app_language") }
            )
        }
        // ========== 关于 ==========
        SectionHeader(stringResource(R.string.setting_cell_header_about))
        SettingsCard {
            // The version row's subtitle is the installed versionName. Tapping it only starts
            // checkForUpdate, and the "already latest" case comes back through the toast effect
            // above.
            IconTitleRow(
                icon = Icons.Outlined.Refresh,
                title = stringResource(R.string.setting_app_version),
                subtitle = uploadViewModel.versionName,
                onClick = { uploadViewModel.checkForUpdate() }
            )
            IconTitleRow(
                icon = Icons.Outlined.Info,
                title = stringResource(R.string.setting_about),
                onClick = { onNavigateToDetail("about") }
            )
        }
        Spacer(Modifier.height(12.dp))
        // A logged-in user gets the confirmation dialog, while anyone else goes straight to
        // onLoggedOut. The button is disabled, with grey text instead of red, while
        // uiState.isLoading is true.
        Button(
            onClick = {
                if (viewModel.isLoggedIn()) showLogoutDialog = true else onLoggedOut()
            },
            modifier = Modifier.fillMaxWidth().height(44.dp),
            enabled = !uiState.isLoading,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFFFFF))
        ) {
            Text(
                stringResource(R.string.logout),
                color = if (uiState.isLoading) Color.Gray else Color.Red
            )
        }
    }

    if (showLogoutDialog) {
        // The confirm action closes the dialog before launching. The work runs in viewModelScope
        // rather than a composition scope, so it is not cancelled when the dialog leaves
        // composition.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog = false
                    // runLogoutStep 2: logs out, or asks first while a recording runs.
                    viewModel.viewModelScope.launch { viewModel.runLogoutStep(2) }
                }) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.logout)) },
            text = { Text(stringResource(R.string.logout_confirm_message)) }
        )
    }

    // A recording is running: stopping it first (runLogoutStep 0) and then logging out, or staying.
    if (uiState.showConfirmLogoutWhileRecording) {
        // Shown while the view model sets showConfirmLogoutWhileRecording. Each button clears that
        // flag through dismissLogoutConfirm, and confirm then launches runLogoutStep(0) in
        // viewModelScope.
        AlertDialog(
            onDismissRequest = { viewModel.dismissLogoutConfirm() },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.dismissLogoutConfirm()
                    viewModel.viewModelScope.launch { viewModel.runLogoutStep(0) }
                }) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissLogoutConfirm() }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.stop_recording_confirm_title)) },
            text = { Text(stringResource(R.string.logout_blocked_recording)) }
        )
    }

    // 语音服务异常提示
    if (uiState.showServiceErrorDialog) {
        // Confirm hands off to restartSpeechService without clearing showServiceErrorDialog here,
        // so the dialog closes only when the view model drops that flag.
        AlertDialog(
            onDismissRequest = { viewModel.dismissServiceErrorDialog() },
            confirmButton = {
                TextButton(onClick = { restartSpeechService(viewModel) }) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissServiceErrorDialog() }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.speech_service_error_title)) },
            text = { Text(stringResource(R.string.speech_service_error_message)) }
        )
    }
}

/** Labels of the service error dialog's buttons (the TextButton contents that ButtonLambda passes). */
@JvmField
val confirmButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(R.string.ok)) }

@JvmField
val dismissButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

/**
 * 后台语音服务重启：重置错误计数并恢复服务
 */
fun restartSpeechService(viewModel: SettingsViewModel) {
    // Errors are reset synchronously before the restart coroutine starts, so the restart never
    // begins with the old error count still set.
    viewModel.resetErrors()
    viewModel.viewModelScope.launch {
        viewModel.restartService()
    }
}

/**
 * SettingsSheet — 底部弹层内的功能列表与详情导航
 */
@Composable
fun SettingsSheet(
    onCloseSheet: () -> Unit,
    onNavigateToPaywall: () -> Unit
) {
    // Remembered, so the back stack survives recomposition of the sheet.
    val navController = rememberNavController()
    // This view model is created once, outside the NavHost, and handed to both destinations.
    // Selecting an index in the list and reading it on the detail page therefore use the same
    // items flow.
    val viewModel: PreferencesViewModel = koinViewModel()
    NavHost(
        navController = navController,
        startDestination = "function_screen",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        // This is the start route. The transitions are set to None, so moving between list and
        // detail swaps content with no animation.
        composable("function_screen") {
            CardItem(
                viewModel = viewModel,
                onNavigateToDetail = { index, _ -> navController.navigate("function_detail/$index") },
                onClose = onCloseSheet
            )
        }
        // The index arrives as a string argument. A missing or non-numeric value becomes -1 here,
        // which ItemRow's bounds check turns into an empty page. Closing the detail pops back to
        // the list.
        composable("function_detail/{index}") { entry ->
            val index = entry.arguments?.getString("index")?.toIntOrNull() ?: -1
            ItemRow(
                viewModel = viewModel,
                index = index,
                onClose = { navController.popBackStack() },
                onNavigateToPaywall = onNavigateToPaywall
            )
        }
    }
}
