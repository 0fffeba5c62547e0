package ai.eltano.ui.detail

/**
 * The first commit's name (OnboardingStepContent's arrow click, kind 15) of the Function0 wrapper
 * that runs the action it holds: the class is ActionInvoker.
 */
typealias ActionLambda = ActionInvoker
