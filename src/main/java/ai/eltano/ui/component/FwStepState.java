/*
 * Three constants, DONE, LOADING and PENDING, with no fields or methods.
 */
package ai.eltano.ui.component;

public enum FwStepState { DONE, LOADING, PENDING }
