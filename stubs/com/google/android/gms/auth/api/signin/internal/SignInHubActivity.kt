// Stand-in for Google Sign-In's account picker (play-services-auth's SignInHubActivity; a sign-in service is not
// rebuilt here). It answers the client's sign-in intent (GoogleSignInClient.signInIntent) as a plain picker of the
// Google accounts on the device (AccountManager, type "com.google": the accounts the run adds). Picking one hands
// back that account with an ID token for the requested server client id, an unsigned JWT
// (base64url({"alg":"none","typ":"JWT"}) + "." + base64url({"sub","email","name"}) + "."); Cancel or Back hands back
// the cancelled status (12501). The app's manifest declares it, as the library's own manifest would.
package com.google.android.gms.auth.api.signin.internal

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.util.Base64
import java.util.UUID

class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountManager = AccountManager.get(this)
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        column.addView(TextView(this).apply { text = "Choose an account" })
        for (account in accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            column.addView(Button(this).apply {
                text = account.name
                setOnClickListener { pick(accountManager, account) }
            })
        }
        column.addView(Button(this).apply {
            text = "Cancel"
            setOnClickListener { cancel() }
        })
        setContentView(column)
    }

    @Deprecated("Back cancels the sign-in")
    override fun onBackPressed() = cancel()

    private fun pick(accountManager: AccountManager, account: Account) {
        val email = account.name
        // The profile name the run gave the account, else the e-mail's local part.
        val name = accountManager.getUserData(account, "name") ?: email.substringBefore('@')
        val idToken = if (intent.getStringExtra("requestIdToken") != null) idToken(email, name) else null
        val result = Intent().putExtra("googleSignInAccount", GoogleSignInAccount(null, name, email, idToken))
        setResult(RESULT_OK, result)
        finish()
    }

    private fun cancel() {
        setResult(RESULT_CANCELED, Intent().putExtra("googleSignInStatusCode", GoogleSignIn.SIGN_IN_CANCELLED))
        finish()
    }

    private fun idToken(email: String, name: String): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        // The subject is stable for an e-mail, as Google's account id is for an account.
        val sub = UUID.nameUUIDFromBytes(email.toByteArray()).toString()
        val payload = org.json.JSONObject().put("sub", sub).put("email", email).put("name", name).toString()
        return b64.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." +
            b64.encodeToString(payload.toByteArray()) + "."
    }

    companion object {
        const val GOOGLE_ACCOUNT_TYPE = "com.google"
    }
}
