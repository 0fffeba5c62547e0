/*
 * Acts as a Function0 factory whose selector, fixed at construction, picks the value that invoke
 * produces. Selectors 0, 1, 5 and 6 return MMKV stores, and only 1, 5 and 6 first check
 * MmkvManager.initialized. Selectors 2, 3, 4, 13 and 14 wrap a value with ComposeHelper.wrapState.
 * The remaining numbered cases return constants, boxed values, null or newly built objects, and
 * any selector outside 0 to 25 builds a ThemeTokens. Every call to invoke runs its branch again,
 * so the branches that construct objects return a new instance each time.
 */
package app.cardlist;

import com.tencent.mmkv.MMKV;

import java.util.UUID;

import compose.ComposeHelper;
import compose.ProviderToken;
import compose.ThemeKey;
import content.Placeholder;
import kotlin.jvm.functions.Function0;
import icons.IconKey;
import app.dispatch5.ModalState;
import ui.sheet.state.ColorLocalKey;
import sheet.Dimens;
import sheet.Elevation;
import ui.sheet.state.IconRegistry;
import ui.sheet.state.LayoutScope;
import ui.sheet.state.SectionKt;
import sheet.Shape;
import sheet.SheetDefaults;
import sheet.SheetStateHolder;
import sheet.Spacing;
import sheet.ThemeKeyHolder;
import sheet.ThemeTokens;
import tokens.Token;
import units.DensityValue;
import app.util.MmkvManager;

public final class DependencyProvider implements Function0 {
    /**
     * Read on every invoke to choose exactly one branch; it cannot change after construction.
     */
    public final int selector;

    public DependencyProvider(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
    	 // 检查当前选择器类型并返回相应的值
        switch (this.selector) {
            // Unlike cases 1, 5 and 6, this branch does no initialized check of its own before
            // asking MmkvManager.getStore for the store.
            case 0: {
            	// 获取名为 "card_creation" 的 MMKV 存储
                return MmkvManager.getStore(6, "card_creation", false);
            }
            // Cases 1, 5 and 6 run the same guard and the same default-scope lookup, so a change
            // to one of them should be repeated in the other two.
            case 1: {
            	// 如果 MMKV 未初始化，则抛出异常
                if (!MmkvManager.initialized) {
                    throw new IllegalStateException("MMKV is not initialized, call initialize() first.");
                }
                // 获取名为 "default" 的 MMKV 存储
                return MMKV.t(MmkvManager.scopeKey("default"));
            }
            case 2: {
            	// 创建一个表示 true 的布尔状态
                return ComposeHelper.wrapState(Boolean.TRUE);
            }
            case 3: {
            	// 创建一个表示 false 的布尔状态
                return ComposeHelper.wrapState(Boolean.FALSE);
            }
            // Cases 3, 4 and 14 all call wrapState with false; each invoke calls it again rather
            // than handing back an earlier result.
            case 4: {
                return ComposeHelper.wrapState(Boolean.FALSE);
            }
            case 5: {
                int defaultValue = RecordingViewModel.DEFAULT_NOT_SET_VALUE;
                // 如果 MMKV 未初始化，则抛出异常
                if (!MmkvManager.initialized) {
                    throw new IllegalStateException("MMKV is not initialized, call initialize() first.");
                }
                // 获取名为 "default" 的 MMKV 存储
                return MMKV.t(MmkvManager.scopeKey("default"));
            }
            case 6: {
            	// 如果 MMKV 未初始化，则抛出异常
                if (!MmkvManager.initialized) {
                    throw new IllegalStateException("MMKV is not initialized, call initialize() first.");
                }
                // 获取名为 "default" 的 MMKV 存储
                return MMKV.t(MmkvManager.scopeKey("default"));
            }
            case 7: {
            	// 返回空值
                ProviderToken providerToken = Token.TOKEN;
                return null;
            }
            case 8: {
            	// 返回一个默认的间距值
                float dimension = Dimens.DEFAULT;
                return Spacing.DEFAULT;
            }
            case 9: {
            	// 返回一个默认的海拔值
                ProviderToken providerToken = SectionKt.TOKEN;
                return Elevation.DEFAULT;
            }
            case 10: {
                ProviderToken providerToken = SectionKt.TOKEN;
                return Shape.DEFAULT;
            }
            case 11: {
            	// 为颜色设置默认值
                return ColorLocalKey.of(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);
            }
            case 12: {
            	ThemeKey themeKey = ColorLocalKey.THEME_KEY;
            	return Boolean.TRUE;
            }
            case 13: {
                return ComposeHelper.wrapState(new ModalState(7, 0L, null));
            }
            case 14: {
                return ComposeHelper.wrapState(Boolean.FALSE);
            }
            case 15: {
                return Float.valueOf(0.0f);
            }
            case 16: {
                return Float.valueOf(1.0f);
            }
            case 17: {
                IconKey iconKey = IconRegistry.ICON_KEY;
                return Boolean.TRUE;
            }
            case 18: {
                return new DensityValue(48);
            }
            case 19: {
                ThemeKey themeKey = ThemeKeyHolder.THEME_KEY;
                return Boolean.FALSE;
            }
            case 20: {
                return SheetDefaults.DEFAULT;
            }
            case 21: {
                // Gives a different random UUID on every call, so it cannot serve as a stable key
                // across invokes.
                return UUID.randomUUID();
            }
            case 22: {
                // Cases 22 and 23 construct a new holder on each call rather than reusing one
                // instance.
                return new SheetStateHolder();
            }
            case 23: {
                return new LayoutScope();
            }
            case 24: {
                return new DensityValue(0);
            }
            case 25: {
                return Placeholder.DEFAULT;
            }
            // Reached by any selector not listed above, including negative values and values over
            // 25, so an unknown selector yields a ThemeTokens instead of an exception.
            default: {
            	// 创建并返回默认主题令牌
                return new ThemeTokens(null, null, null, null, null, null, null, null, null, null, null, null, null, 32767);
            }
        }
    }
}
