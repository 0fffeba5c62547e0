package app.onboarding2

/**
 * The speak test step before a recording (the view model's [TranscriptionResult.Idle]) as
 * app.onboarding.drawSpeakTestStep hands it to VoiceStepContent: a state none of VoiceStepContent's
 * named branches takes, so it draws its last branch (title, tips, hold-to-record button, or the
 * typed field while "Type instead" is on), the only branch that can start a recording.
 */
object ReadyToRecord : TranscriptionResult()
