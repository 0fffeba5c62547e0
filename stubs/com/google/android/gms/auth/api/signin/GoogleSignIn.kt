// Stand-in for Google Sign-In (play-services-auth; a sign-in service is not rebuilt here): only the members the login
// screen and AuthViewModel call. There are no Play services here: the client's sign-in intent
// names Google's sign-in action and the sign-in activity (internal/SignInHubActivity, the stand-in's account
// picker), and the result is read from the extras it returns ("googleSignInAccount", or
// "googleSignInStatusCode" when it failed or was cancelled).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(context.applicationContext ?: context, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val account: GoogleSignInAccount? =
            data?.getParcelableExtra("googleSignInAccount", GoogleSignInAccount::class.java)
        if (account != null) return Task.forResult(account)
        val code = data?.getIntExtra("googleSignInStatusCode", SIGN_IN_CANCELLED) ?: SIGN_IN_CANCELLED
        return Task.forException(ApiException(code))
    }
}

class GoogleSignInClient internal constructor(
    private val context: Context,
    val options: GoogleSignInOptions,
) {
    /** The intent to start for a result; its result goes to getSignedInAccountFromIntent. */
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
            .setClassName(context.packageName, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity")
            .putExtra("requestIdToken", options.serverClientId)
            .putExtra("requestEmail", options.requestEmail)
}

class GoogleSignInOptions private constructor(
    val serverClientId: String?,
    val requestEmail: Boolean,
) {
    class Builder(from: GoogleSignInOptions) {
        private var serverClientId: String? = from.serverClientId
        private var requestEmail: Boolean = from.requestEmail

        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }
        fun requestEmail(): Builder = apply { requestEmail = true }
        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId, requestEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN: GoogleSignInOptions = GoogleSignInOptions(null, false)
    }
}
