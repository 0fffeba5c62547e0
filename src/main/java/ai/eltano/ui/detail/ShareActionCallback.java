/*
 * Starts a card share from three boolean options. The $r8$classId picks the share type recorded: 0
 * for CopyLink and any other value for ShareTo. invoke reads the current card from cardState. When
 * a card is present, it records the share type and then calls shareCard with the card id, the
 * options and whether the card has images. When no card is present, nothing happens.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import java.util.Collection;

import kotlin.jvm.functions.Function3;

public final class ShareActionCallback implements Function3 {
    public final int $r8$classId;
    /**
     * When true, the first option sent to shareCard is forced to true whatever the caller passed.
     */
    public final boolean $response;
    public final androidx.compose.runtime.MutableState cardState;
    public final androidx.compose.runtime.MutableState shareTypeState;
    public final DetailViewModel viewModel;

    public ShareActionCallback(DetailViewModel detailViewModel, boolean z, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, int i) {
        this.$r8$classId = i;
        this.viewModel = detailViewModel;
        this.$response = z;
        this.cardState = mutableState;
        this.shareTypeState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.$r8$classId;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        boolean booleanValue2 = ((Boolean) obj2).booleanValue();
        boolean booleanValue3 = ((Boolean) obj3).booleanValue();
        switch (i) {
            case 0:
                CardItem cardItem = ((DetailUiState) this.cardState.getValue()).cardItem;
                if (cardItem != null) {
                    int id = cardItem.getId();
                    Collection imageInfoList = cardItem.getImageInfoList();
                    // True only for a non-null, non-empty image list. For example, with $response
                    // true, options (false, true, false) and no images, the call is shareCard(id,
                    // true, true, false, false).
                    boolean z = !(imageInfoList == null || imageInfoList.isEmpty());
                    // The share type is stored before shareCard runs, so it is already set
                    // whenever the result is read.
                    this.shareTypeState.setValue(ShareActionType.CopyLink);
                    this.viewModel.shareCard(id, this.$response ? true : booleanValue, booleanValue2, booleanValue3, z);
                }
                return kotlin.Unit.INSTANCE;
            default:
                CardItem cardItem2 = ((DetailUiState) this.cardState.getValue()).cardItem;
                if (cardItem2 != null) {
                    int id2 = cardItem2.getId();
                    Collection imageInfoList2 = cardItem2.getImageInfoList();
                    boolean z2 = !(imageInfoList2 == null || imageInfoList2.isEmpty());
                    this.shareTypeState.setValue(ShareActionType.ShareTo);
                    this.viewModel.shareCard(id2, this.$response ? true : booleanValue, booleanValue2, booleanValue3, z2);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
