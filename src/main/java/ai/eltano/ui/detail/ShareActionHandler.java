/*
 * Share callback that takes three Booleans and forwards them unchanged to shareCard, together with
 * the current card's id and whether the card has images. Before sharing, it records the chosen
 * action in $expandedMenu: CopyLink for variant 0 and ShareTo for any other variant.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import androidx.compose.runtime.MutableState;

import java.util.Collection;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public final class ShareActionHandler implements Function3 {
    public final int variant;
    public final DetailViewModel $shareType;
    public final MutableState $expandedMap;
    public final MutableState $expandedMenu;

    /**
     * The first MutableState ($expandedMap) must hold a DetailUiState; the second receives the
     * DetailShareActionType.
     */
    public ShareActionHandler(int variant, DetailViewModel detailViewModel, MutableState mutableState, MutableState mutableState2) {
        this.variant = variant;
        this.$shareType = detailViewModel;
        this.$expandedMap = mutableState;
        this.$expandedMenu = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.variant) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                boolean booleanValue2 = ((Boolean) obj2).booleanValue();
                boolean booleanValue3 = ((Boolean) obj3).booleanValue();
                CardItem cardItem = ((DetailUiState) this.$expandedMap.getValue()).cardItem;
                // With no card in the state nothing happens: the menu value keeps its old value
                // and shareCard is not called.
                if (cardItem != null) {
                    int id = cardItem.getId();
                    Collection imageInfoList = cardItem.getImageInfoList();
                    // True only for a non-null, non-empty list; a null or empty list gives false.
                    boolean hasImages = !(imageInfoList == null || imageInfoList.isEmpty());
                    // The action type is already set when shareCard is called.
                    this.$expandedMenu.setValue(DetailShareActionType.CopyLink);
                    this.$shareType.shareCard(id, booleanValue, booleanValue2, booleanValue3, hasImages);
                }
                return Unit.INSTANCE;
            default:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                boolean booleanValue5 = ((Boolean) obj2).booleanValue();
                boolean booleanValue6 = ((Boolean) obj3).booleanValue();
                CardItem cardItem2 = ((DetailUiState) this.$expandedMap.getValue()).cardItem;
                if (cardItem2 != null) {
                    int id2 = cardItem2.getId();
                    Collection imageInfoList2 = cardItem2.getImageInfoList();
                    boolean hasImages2 = !(imageInfoList2 == null || imageInfoList2.isEmpty());
                    this.$expandedMenu.setValue(DetailShareActionType.ShareTo);
                    this.$shareType.shareCard(id2, booleanValue4, booleanValue5, booleanValue6, hasImages2);
                }
                return Unit.INSTANCE;
        }
    }
}
