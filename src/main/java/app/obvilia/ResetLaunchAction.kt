package app.obvilia

/**
 * The speech-service error dialog's button actions (ButtonLambda): kind 2 restarts the service
 * ([restartSpeechService]), any other kind closes the dialog.
 */
class ResetLaunchAction(
    private val viewModel: SettingsViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> restartSpeechService(viewModel)
            else -> viewModel.dismissServiceErrorDialog()
        }
    }
}
