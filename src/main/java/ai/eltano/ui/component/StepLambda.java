/*
 * Holds six captured values and replays one of two firmware-update composables with them.
 * switchCase 0 calls StepsRow with three FwStepState values and three labels; any other value
 * calls FirmwareUpdateScreen with a FirmwareScreenState and five actions. What first through sixth
 * mean depends on switchCase, so whoever creates the object must pass them in the order the chosen
 * composable expects.
 */
package ai.eltano.ui.component;

public final class StepLambda implements kotlin.jvm.functions.Function2 {
    public final int switchCase;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final int changed;

    /**
     * switchCase is the last parameter, not the first; passing the wrong value makes invoke cast
     * the slots to the other composable's types and throw ClassCastException.
     */
    public StepLambda(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int changed,
            int switchCase) {
        this.switchCase = switchCase;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (switchCase) {
            case 0:
                {
                    FwStepState firstStep = (FwStepState) this.first;
                    FwStepState secondStep = (FwStepState) this.second;
                    FwStepState thirdStep = (FwStepState) this.third;
                    String firstLabel = (String) this.fourth;
                    String secondLabel = (String) this.fifth;
                    String thirdLabel = (String) this.sixth;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    FirmwareUpdateScreenKt.StepsRow(firstStep, secondStep, thirdStep, firstLabel, secondLabel, thirdLabel,
                            composer, d5.t_2.G(changed | 1));
                    break;
                }
            default:
                {
                    // Any switchCase other than 0 lands here, so first must be a
                    // FirmwareScreenState and the other five must be Function0 actions.
                    FirmwareScreenState screenState = (FirmwareScreenState) this.first;
                    kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.second;
                    kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.third;
                    kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0) this.fourth;
                    kotlin.jvm.functions.Function0 fourthAction = (kotlin.jvm.functions.Function0) this.fifth;
                    kotlin.jvm.functions.Function0 fifthAction = (kotlin.jvm.functions.Function0) this.sixth;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    FirmwareUpdateScreenKt.FirmwareUpdateScreen(screenState, firstAction, secondAction, thirdAction,
                            fourthAction, fifthAction, composer, d5.t_2.G(changed | 1));
                    break;
                }
        }
        // Each branch exits the switch with break, so Unit is returned whichever composable ran.
        return kotlin.Unit.INSTANCE;
    }
}
