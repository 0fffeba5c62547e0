/*
 * Builds the login screen in Jetpack Compose: an animated background with a bottom panel offering
 * Google sign-in and email sign-in, plus two modal sheets for typing an email address and then a
 * numeric code. LoginScreen collects LoginViewModel's uiState and
 * BackendEndpoint.reviewEnvironment as Compose state, and LaunchedEffect blocks keyed on their
 * flags show toasts, switch sheets and call onLoginSuccess. A button tap made before the review
 * environment is resolved is stored in pendingAction and replayed once it resolves. Submitting the
 * email calls sendEmailCode. Once captchaSent turns true, the email sheet is hidden and
 * OtpVerificationScreen is shown, and its keypad calls verifyEmailCode once every slot is filled.
 */
@file:JvmName("LoginScreenKt")

package ai.eltano.ui.login

import ai.eltano.R
import ai.eltano.ui.component.InputTextField
import ai.eltano.ui.component.LinkText
import ai.eltano.utils.BackendEndpoint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import theme.LocalAppColors

/**
 * A single-line input with a square submit button on its right. The caller owns the text through
 * value and onValueChange, and can move focus into the field through focusRequester. When isError
 * is set, the background turns light red and a 1 dp red border appears; otherwise the border is 0
 * dp and transparent.
 */
@Composable
fun SubmitTextField(
    value: String,
    onValueChange: (String) -> Unit,
    onSubmit: () -> Unit,
    focusRequester: FocusRequester,
    isError: Boolean,
    isLoading: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isError) Color(0xFFFFEBEE) else LocalAppColors.current.background,
                RoundedCornerShape(16.dp)
            )
            .border(
                if (isError) 1.dp else 0.dp,
                if (isError) Color.Red else Color.Transparent,
                RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 12.dp)
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field all the width left over after the fixed 36 dp button, so the
        // button keeps its size whatever the text length.
        InputTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .focusRequester(focusRequester),
            textStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Normal),
            singleLine = true
        )
        // The click handler is disabled while isLoading, so repeated taps do nothing during a
        // running request; during that time the spinner replaces the arrow.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(Color.Black, RoundedCornerShape(16.dp))
                .clickable(enabled = !isLoading, onClick = onSubmit),
            contentAlignment = Alignment.Center
        ) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    imageVector = Icons.Filled.ArrowForward,
                    contentDescription = stringResource(R.string.submit),
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * A full-width button 52 dp tall. The horizontal padding comes before background and clickable in
 * the modifier chain, so both the coloured rounded area and the touch target are inset 26 dp from
 * the edges. Setting enabled to false only stops clicks; the colours stay the same.
 */
@JvmName("TextActionButton")
@Composable
fun TextActionButton(
    icon: @Composable () -> Unit,
    text: String,
    backgroundColor: Color,
    contentColor: Color,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 26.dp)
            .background(backgroundColor, RoundedCornerShape(20.dp))
            .clickable(enabled = enabled) { onClick() }
    ) {
        // The fixed 56 dp start padding puts the icon and label at the same x offset in every
        // button, so stacked buttons line up whatever their label length.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 56.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 28 dp slot keeps the label in place whether it holds an icon or a 20 dp
            // spinner.
            Box(modifier = Modifier.size(28.dp), contentAlignment = Alignment.Center) {
                icon()
            }
            Spacer(Modifier.width(5.dp))
            Text(text = text, color = contentColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onEmailLogin: (String) -> Unit,
    onOpenLink: ((String) -> Unit)?,
    viewModel: LoginViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Every effect below is keyed on one field of this state: loginSuccess, captchaSent, error or
    // message.
    val uiState by viewModel.uiState.collectAsState()
    // Only isResolved is read from this flow, and it decides whether a button tap acts at once or
    // is stored as pending.
    val reviewEnvironment by BackendEndpoint.reviewEnvironment.collectAsState()
    val scope = rememberCoroutineScope()
    // The launcher is registered during composition and not inside onClick. The activity result is
    // passed, together with the context, to handleGoogleSignInResult, which turns it into state
    // changes.
    val googleSignInLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.handleGoogleSignInResult(context, result)
    }
    // remember keeps one options object across recompositions. The options request an ID token and
    // the email address on top of the default sign-in.
    val googleSignInOptions = remember {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
    }
    // Each tap on the Google button launches the signInIntent of this same remembered client.
    val googleSignInClient = remember { GoogleSignIn.getClient(context, googleSignInOptions) }

    // Action the user picked while the review environment was still loading
    var pendingAction by remember { mutableStateOf<LoginEntryAction?>(null) }
    // True only while a tap is pending and the environment is still unresolved. It disables both
    // buttons and shows the dimmed overlay at the end of the Box.
    val isWaitingForEnvironment = pendingAction != null && !reviewEnvironment.isResolved
    val buttonsEnabled = !uiState.isLoading && !isWaitingForEnvironment
    // The Google icon shows a spinner both during any view-model request and while its own tap
    // waits for the environment; the email button has no such indicator.
    val isGoogleLoading = uiState.isLoading || pendingAction == LoginEntryAction.Google

    var email by remember { mutableStateOf("") }
    var showEmailSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet move straight between hidden and fully expanded.
    val emailSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    LaunchedEffect(showEmailSheet) {
        Log.d("LoginScreen", "showEmailSheet=$showEmailSheet")
    }

    var otpCode by remember { mutableStateOf("") }
    var showOtpSheet by remember { mutableStateOf(false) }
    // confirmValueChange returns false for Hidden, so this sheet state refuses to move to Hidden
    // on its own. Closing the sheet therefore depends on clearing showOtpSheet, which removes it
    // from composition.
    val otpSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    // Built once per screen with only the Android release string, and sent with every
    // verifyEmailCode call.
    val deviceInfo = remember { DeviceInfo(osVersion = "Android ${Build.VERSION.RELEASE}") }

    // When loginSuccess turns true, the navigation callback runs first and the flag is then handed
    // back through consumeLoginSuccess.
    LaunchedEffect(uiState.loginSuccess) {
        if (uiState.loginSuccess) {
            onLoginSuccess()
            viewModel.consumeLoginSuccess()
        }
    }

    // Replays a stored tap. The effect restarts whenever isResolved or pendingAction changes, but
    // acts only when resolved. Example: a Google tap while unresolved sets pendingAction to
    // Google. Once isResolved turns true, this launches the sign-in intent and sets pendingAction
    // to null, which restarts the effect once more with nothing to do.
    LaunchedEffect(reviewEnvironment.isResolved, pendingAction) {
        if (reviewEnvironment.isResolved) {
            when (pendingAction) {
                LoginEntryAction.Google -> googleSignInLauncher.launch(googleSignInClient.signInIntent)
                LoginEntryAction.Email -> showEmailSheet = true
                else -> Unit
            }
            pendingAction = null
        }
    }

    // The text is read here because stringResource is composable and cannot be called inside the
    // effect's coroutine.
    val captchaSentText = stringResource(R.string.login_captcha_sent)
    LaunchedEffect(uiState.captchaSent) {
        if (uiState.captchaSent) {
            Toast.makeText(context, captchaSentText, Toast.LENGTH_SHORT).show()
            // The email sheet is animated out before the OTP sheet appears. invokeOnCompletion
            // runs whether hide finishes, fails or is cancelled, so the flag swap happens in each
            // of those cases.
            scope.launch { emailSheetState.hide() }.invokeOnCompletion {
                showEmailSheet = false
                showOtpSheet = true
            }
        }
    }

    // Each new error is shown as a toast and then cleared through clearError. SubmitTextField's
    // isError reads this same field, so the red styling on the email input lasts only until the
    // error is cleared.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearError()
        }
    }

    // The toast fires whenever message changes to a non-null value; the same text twice in a row
    // does not retrigger, because the effect key is unchanged.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

    // The animation is loaded from the app's assets and loops forever. Until loading finishes,
    // compositionResult.value is null and only the gradient is drawn.
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.Asset("login_animation.json"))
    val animationState = animateLottieCompositionAsState(
        compositionResult.value,
        iterations = LottieConstants.IterateForever
    )

    // The children stack in code order: the gradient and animation, then the bottom panel, then
    // the sheets, and last the waiting overlay, which is drawn over the animation and the panel.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFFE8E6FF), Color(0xFFF8F6FF), Color.White),
                    endY = 1200f
                )
            )
    ) {
        if (compositionResult.value != null) {
            LottieAnimation(
                composition = compositionResult.value,
                progress = { animationState.progress },
                modifier = Modifier.fillMaxSize()
            )
        }

        // A black panel anchored to the bottom; navigationBarsPadding keeps the buttons above the
        // system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color.Black, RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .navigationBarsPadding()
                .padding(top = 26.dp, bottom = 16.dp)
        ) {
            TextActionButton(
                icon = {
                    if (isGoogleLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Icon(
                            painter = painterResource(R.drawable.ic_google),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                },
                text = stringResource(R.string.login_google_text),
                backgroundColor = Color(0x33FFFFFF),
                contentColor = Color.White,
                enabled = buttonsEnabled,
                onClick = {
                    if (!reviewEnvironment.isResolved) {
                        // The environment is not ready yet, so the tap is stored; the effect keyed
                        // on pendingAction launches sign-in once isResolved is true.
                        pendingAction = LoginEntryAction.Google
                    } else {
                        googleSignInLauncher.launch(googleSignInClient.signInIntent)
                    }
                }
            )
            Spacer(Modifier.height(10.dp))
            TextActionButton(
                icon = {
                    Icon(imageVector = Icons.Filled.Email, contentDescription = null, tint = Color.White)
                },
                text = stringResource(R.string.login_email_text),
                backgroundColor = Color(0x33FFFFFF),
                contentColor = Color.White,
                enabled = buttonsEnabled,
                onClick = {
                    if (!reviewEnvironment.isResolved) {
                        pendingAction = LoginEntryAction.Email
                    } else {
                        // This only flips the flag. The block near the end of the Box then
                        // composes the sheet and animates it in.
                        showEmailSheet = true
                    }
                }
            )
            Spacer(Modifier.height(20.dp))
            // Each label in the map is tied to a URL. The trailing lambda receives the tapped
            // link's URL as its second argument.
            LinkText(
                stringResource(R.string.login_privacy_text),
                mapOf(
                    stringResource(R.string.sign_in_user_text) to "https://www.app.example/policies/terms-of-service",
                    stringResource(R.string.sign_in_policy_text) to "https://www.app.example/policies/privacy-policy"
                ),
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 26.dp, vertical = 16.dp),
                LocalTextStyle.current.copy(
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            ) { _, url ->
                if (onOpenLink != null) {
                    onOpenLink(url)
                } else {
                    // When no onOpenLink handler is given, the URL goes to whatever app handles
                    // ACTION_VIEW.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
        }

        // The sheet is composed only while showOtpSheet is true. otpSheetState is remembered at
        // screen level, so it is kept across openings.
        if (showOtpSheet) {
            ModalBottomSheet(
                onDismissRequest = {
                    scope.launch { otpSheetState.hide() }.invokeOnCompletion {
                        showOtpSheet = false
                    }
                },
                sheetState = otpSheetState
            ) {
                // onBack swaps straight back to the email sheet without a hide animation. email is
                // still held, so the address stays filled in. onCodeComplete sends that stored
                // email together with the code.
                OtpVerificationScreen(
                    onBack = {
                        showOtpSheet = false
                        showEmailSheet = true
                    },
                    onCodeComplete = { code ->
                        otpCode = code
                        viewModel.verifyEmailCode(email, code, deviceInfo)
                    },
                    onResend = { viewModel.sendEmailCode(email) },
                    isLoading = uiState.isLoading
                )
            }
        }

        if (showEmailSheet) {
            // Remembered inside the if, so each opening of the sheet gets a fresh FocusRequester.
            val focusRequester = remember { FocusRequester() }
            // Runs once each time the sheet enters composition, asking the sheet state to animate
            // to shown.
            LaunchedEffect(showEmailSheet) {
                scope.launch { emailSheetState.show() }
            }
            ModalBottomSheet(
                onDismissRequest = {
                    scope.launch { emailSheetState.hide() }.invokeOnCompletion {
                        showEmailSheet = false
                    }
                },
                sheetState = emailSheetState
            ) {
                // Focus is requested only after the sheet content has entered composition, because
                // the focusRequester must be attached to the field first.
                LaunchedEffect(Unit) {
                    focusRequester.requestFocus()
                }
                Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
                    // Submit sends the email text as typed, with no check made here. isError and
                    // isLoading mirror uiState, so a failed send tints the field until the error
                    // is cleared.
                    SubmitTextField(
                        value = email,
                        onValueChange = { email = it },
                        onSubmit = { viewModel.sendEmailCode(email) },
                        focusRequester = focusRequester,
                        isError = uiState.error != null,
                        isLoading = uiState.isLoading
                    )
                }
            }
        }

        // Shown while a tap waits for the environment. It fills the whole Box, so it lies over the
        // animation and the button panel.
        if (isWaitingForEnvironment) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66000000)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }
    }
}

/**
 * A single 54 dp white key. The caller sets its width through modifier, here weight(1f), so three
 * keys share a row evenly.
 */
@Composable
fun KeypadKey(text: String, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .height(54.dp)
            .background(Color.White, RoundedCornerShape(12.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.Black, fontSize = 28.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Code entry with an on-screen keypad instead of the system keyboard. digits holds one string per
 * slot, and currentIndex is the slot the next key writes to. Filling the last slot passes the
 * joined code to onCodeComplete. A countdown runs from countdownSeconds, and once it reaches 0 a
 * resend link replaces it.
 */
@Composable
fun OtpVerificationScreen(
    codeLength: Int = 4,
    onBack: () -> Unit,
    onCodeComplete: (String) -> Unit,
    onResend: () -> Unit,
    countdownSeconds: Int = 28,
    isLoading: Boolean
) {
    // The slots start empty; for example, codeLength 4 gives four empty strings. The list is
    // always replaced rather than changed in place, so Compose sees each edit.
    var digits by remember { mutableStateOf(List(codeLength) { "" }) }
    var currentIndex by remember { mutableIntStateOf(0) }
    var countdown by remember { mutableIntStateOf(countdownSeconds) }
    // Exists only to restart the countdown effect, and is bumped after countdown has been reset.
    var resendTrigger by remember { mutableIntStateOf(0) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Counts the resend timer down once per second, restarted by each resend
    LaunchedEffect(resendTrigger) {
        // With the default 28 seconds, the loop ticks 28 times about one second apart and then
        // exits at 0, which swaps the timer text for the resend link. The resend handler resets
        // countdown before bumping resendTrigger, so the restarted loop sees a positive value.
        while (countdown > 0) {
            delay(1000)
            countdown--
        }
    }

    // Ignored while isLoading. The key is written into the current slot, then the cursor advances;
    // at the last slot the code instead clears focus, hides the keyboard and submits. Example with
    // codeLength 4: keys 1, 2 and 3 fill slots 0 to 2 and move currentIndex to 3, then key 4 fills
    // slot 3 and calls onCodeComplete("1234"). currentIndex stays at 3, so any later key
    // overwrites slot 3 and submits again.
    val enterDigit: (String) -> Unit = { key ->
        if (!isLoading) {
            // A copy is edited and then assigned back, so the state holder receives a new list.
            val updated = digits.toMutableList()
            updated[currentIndex] = key
            digits = updated
            if (currentIndex < codeLength - 1) {
                currentIndex++
            } else {
                focusManager.clearFocus()
                keyboardController?.hide()
                onCodeComplete(updated.joinToString(""))
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8F6FF)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "\u8fd4\u56de",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { onBack() },
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = stringResource(R.string.sign_in_email_otp_title),
                        modifier = Modifier.weight(1f),
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(Modifier.height(32.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One box per slot. The slot at currentIndex gets a 2 dp accent border, and
                    // the others get none.
                    for (index in 0 until codeLength) {
                        val isFocused = index == currentIndex
                        val isFilled = digits[index].isNotEmpty()
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .background(LocalAppColors.current.background, RoundedCornerShape(16.dp))
                                .border(
                                    if (isFocused) 2.dp else 0.dp,
                                    if (isFocused) LocalAppColors.current.accent else Color.Transparent,
                                    RoundedCornerShape(16.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = digits[index],
                                color = Color.Black,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.sign_in_email_send_success),
                        color = Color(0xFF8E8E93),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    // While the timer runs, the remaining seconds follow the sent notice, for
                    // example " 12s".
                    if (countdown > 0) {
                        Text(
                            text = " ${countdown}s",
                            color = Color(0xFF8E8E93),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        Text(
                            text = " " + stringResource(R.string.sign_in_email_resend),
                            modifier = Modifier.clickable(enabled = !isLoading) {
                                onResend()
                                countdown = countdownSeconds
                                resendTrigger++
                            },
                            color = LocalAppColors.current.accent,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // A spinner appears under the notice while the view model is loading, for example
                // during verification.
                if (isLoading) {
                    Spacer(Modifier.height(16.dp))
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = LocalAppColors.current.accent,
                        strokeWidth = 2.dp
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Keypad rows 1–3, 4–6 and 7–9, then an empty cell, 0 and delete. Every cell has weight
        // 1f, so all the columns line up.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (key in listOf("1", "2", "3")) {
                    KeypadKey(key, Modifier.weight(1f)) { enterDigit(key) }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (key in listOf("4", "5", "6")) {
                    KeypadKey(key, Modifier.weight(1f)) { enterDigit(key) }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (key in listOf("7", "8", "9")) {
                    KeypadKey(key, Modifier.weight(1f)) { enterDigit(key) }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This empty weighted cell keeps 0 under the middle column.
                Box(Modifier.weight(1f))
                KeypadKey("0", Modifier.weight(1f)) { enterDigit("0") }
                // Delete clears the current slot if it holds a digit; otherwise it steps back one
                // slot and clears that one. At slot 0 with nothing in it, it changes nothing.
                // Example: after typing "12", currentIndex is 2 and slot 2 is empty, so delete
                // moves to 1 and clears the "2". After a full code, currentIndex is 3 and slot 3
                // is filled, so the first delete clears that slot in place.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(54.dp)
                        .background(Color.Transparent, RoundedCornerShape(12.dp))
                        .clickable {
                            val updated = digits.toMutableList()
                            if (updated[currentIndex].isNotEmpty()) {
                                updated[currentIndex] = ""
                            } else if (currentIndex > 0) {
                                currentIndex--
                                updated[currentIndex] = ""
                            }
                            // Assigning the new list recomposes the slot boxes with the cleared
                            // digit.
                            digits = updated
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "del",
                        modifier = Modifier.size(24.dp),
                        tint = Color.Black
                    )
                }
            }
        }
        // Leaves 100 dp of empty space below the keypad inside the sheet.
        Spacer(Modifier.height(100.dp))
    }
}
