/*
 * Lookup table indexed by ShareActionType ordinal, in which CopyLink maps to 1, ShareTo to 2 and
 * any other constant to 0. If a constant is missing at run time, the NoSuchFieldError is caught
 * and that slot stays 0.
 */
package ai.eltano.ui.detail;

public abstract class ShareActionTypeMap {

    public static final int[] $SwitchMap$ai$eltano$ui$detail$ShareActionType;

    static {
        int[] iArr = new int[ShareActionType.values().length];
        try {
            iArr[ShareActionType.CopyLink.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ShareActionType.ShareTo.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$ai$eltano$ui$detail$ShareActionType = iArr;
    }
}
