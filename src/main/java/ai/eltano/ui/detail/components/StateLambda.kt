package ai.eltano.ui.detail.components

/**
 * The first commit's name (OnboardingStepContent's focus callback, kind 8) of the state setter
 * StateUpdater.
 */
internal typealias StateLambda = StateUpdater
