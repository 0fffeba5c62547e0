/*
 * Maps each DetailShareActionType ordinal to a switch case number: CopyLink to 1, ShareTo to 2,
 * and any other constant to 0.
 */
package ai.eltano.ui.detail;

public abstract class DetailShareActionSwitchMap {
    public static final int[] $SwitchMap$ai$eltano$ui$detail$DetailShareActionType;

    static {
        int[] iArr = new int[DetailShareActionType.values().length];
        // Catching NoSuchFieldError lets the class load even if a named constant is not present in
        // the enum; that entry then stays 0.
        try {
            iArr[DetailShareActionType.CopyLink.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DetailShareActionType.ShareTo.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$ai$eltano$ui$detail$DetailShareActionType = iArr;
    }
}
