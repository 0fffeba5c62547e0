package ai.eltano.ui.login

import ai.eltano.R
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

/**
 * The e-mail code page ("verification/{email}"): the code sent to [email] is typed on the same
 * keypad as the login sheet's; a complete code is checked by the login view model, and a
 * successful login calls [onDone]. [onBack] returns to the login page.
 */
@Composable
fun EmailVerificationScreen(
    email: String,
    // The route hands the login success first (NavigationCallback 6, as the login page's 3) and back second (7).
    onDone: () -> Unit,
    onBack: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    val deviceInfo = remember { DeviceInfo(osVersion = "Android ${Build.VERSION.RELEASE}") }
    LaunchedEffect(uiState.loginSuccess) {
        if (uiState.loginSuccess) {
            onDone()
            viewModel.consumeLoginSuccess()
        }
    }
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearError()
        }
    }
    Column(Modifier.fillMaxSize().background(Color.White).systemBarsPadding()) {
        Text(
            text = email,
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp),
            color = Color.Gray,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = stringResource(R.string.sign_in_email_otp_title),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
            color = Color.Black,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        OtpVerificationScreen(
            onBack = onBack,
            onCodeComplete = { code -> viewModel.verifyEmailCode(email, code, deviceInfo) },
            onResend = { viewModel.sendEmailCode(email) },
            isLoading = uiState.isLoading,
        )
    }
}
