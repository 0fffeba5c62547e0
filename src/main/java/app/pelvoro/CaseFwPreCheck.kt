package app.pelvoro

import androidx.annotation.StringRes

/** Outcome of the checks before a charging-case firmware update (CaseFirmwareViewModel). */
object CaseFwPreCheck {
    sealed class Result {
        object Pass : Result()

        /** A check failed; [stringRes] is the message shown to the user. */
        data class Fail(@StringRes val stringRes: Int) : Result()
    }
}
