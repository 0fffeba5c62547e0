package ai.eltano.ui.component;

/**
 * Display state of one firmware step: done, loading or pending.
 */
enum FwStepState { DONE, LOADING, PENDING }
