/*
 * A Compose content lambda that captures the whole state of the devices view and replays it into
 * ObviLiaKt.DevicesContent on every invocation. The state covers visibility, names, battery levels
 * and selection for the left and right sides, the left charge state, and the case battery and
 * connection state. It also captures nine click, action and detail callbacks. The lambda holds no
 * logic of its own, so any change to DevicesContent's parameters must be mirrored here in both the
 * fields and the call.
 */
package app.obvilia;

import ai.eltano.bluetooth.core.model.ChargeState;
import ai.eltano.bluetooth.core.protocol.CaseProtocol;
import ai.eltano.ui.case_device.CaseScanViewModel;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DevicesContentLambda implements Function2 {
    public final CaseScanViewModel.CaseConnectionState caseConnection;
    public final Function0 onCaseDetail;

    public final Function0 onLeftAction;

    public final Function0 onRightAction;
    public final Function0 onCaseAction;

    public final Function0 onLeftDetail;

    public final Function0 onRightDetail;

    public final boolean leftVisible;

    public final boolean rightVisible;

    public final String leftName;

    /**
     * This is a boxed Integer, so a null level is passed through as it is. The same holds for
     * rightBattery.
     */
    public final Integer leftBattery;

    /**
     * Only the left side carries a ChargeState, while the right side is described by name, battery
     * and selection alone.
     */
    public final ChargeState leftChargeState;

    public final boolean leftSelected;

    public final boolean rightSelected;

    public final String rightName;

    public final Integer rightBattery;

    public final CaseProtocol.CaseBatChargeState caseBattery;

    public final Function0 onLeftClick;

    public final Function0 onRightClick;

    public final Function0 onCaseClick;
    /**
     * The Function0 parameters come in the order left, right and case for click, then for action,
     * then for detail. DevicesContent receives them in that same order. Swapping two of them still
     * compiles but wires the wrong button.
     */
    public DevicesContentLambda(boolean leftVisible, boolean rightVisible, String leftName, Integer leftBattery, ChargeState leftChargeState, boolean leftSelected, boolean rightSelected, String rightName, Integer rightBattery, CaseProtocol.CaseBatChargeState caseBattery, CaseScanViewModel.CaseConnectionState caseConnection, Function0 function0, Function0 function4, Function0 function5, Function0 function6, Function0 function7, Function0 function8, Function0 function9, Function0 function10, Function0 function11, int i) {
        this.leftVisible = leftVisible;
        this.rightVisible = rightVisible;
        this.leftName = leftName;
        this.leftBattery = leftBattery;
        this.leftChargeState = leftChargeState;
        this.leftSelected = leftSelected;
        this.rightSelected = rightSelected;
        this.rightName = rightName;
        this.rightBattery = rightBattery;
        this.caseBattery = caseBattery;
        this.caseConnection = caseConnection;
        this.onLeftClick = function0;
        this.onRightClick = function4;
        this.onCaseClick = function5;
        this.onLeftAction = function6;
        this.onRightAction = function7;
        this.onCaseAction = function8;
        this.onLeftDetail = function9;
        this.onRightDetail = function10;
        this.onCaseDetail = function11;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only cast and checked for null, and a fixed value of 1 is passed
        // on instead.
        int i = ComposeHelper.updateChangedFlags(1);
        ObviLiaKt.DevicesContent(this.leftVisible, this.rightVisible, this.leftName, this.leftBattery, this.leftChargeState, this.leftSelected, this.rightSelected, this.rightName, this.rightBattery, this.caseBattery, this.caseConnection, this.onLeftClick, this.onRightClick, this.onCaseClick, this.onLeftAction, this.onRightAction, this.onCaseAction, this.onLeftDetail, this.onRightDetail, this.onCaseDetail, composer, i);
        return Unit.INSTANCE;
    }
}
