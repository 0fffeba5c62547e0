/*
 * Holds the two service UUIDs used for BLE scanning and maps a scan target to the list of filter
 * specs to scan with. The class is abstract and has only static members, so it is used without
 * instances. Each call builds new BleScanFilterSpec objects.
 */
package ai.eltano.bluetooth.core;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙扫描参数声明。
 * 这里集中定义服务 UUID，并按扫描目标构造过滤器清单。
 */
public abstract class ScanTargetUuids {
    /**
     * 主服务扫描用 UUID。
     */
    public static final UUID primaryServiceUuid =
            UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da212");

    /**
     * 次服务扫描用 UUID。
     */
    public static final UUID secondaryServiceUuid =
            UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da213");

    /**
     * 根据指定扫描目标构造过滤器清单。
     */
    public static List buildScanFilters(BleManager.ScanTarget target) {
        switch (target) {
            case SCRIBE_ONLY:
                return CollectionsKt.listOf(new BleScanFilterSpec(primaryServiceUuid, 2));
            case CASE_ONLY:
                return ArraysKt.asList(new BleScanFilterSpec[]{
                        new BleScanFilterSpec(secondaryServiceUuid, 2),
                        new BleScanFilterSpec(null, 1)
                });
            case BOTH:
                // BOTH is the two single-target lists joined in order: primary, secondary, then
                // the null-UUID spec. Neither listOf nor asList returns a list that can grow, so
                // callers must copy before adding.
                return ArraysKt.asList(new BleScanFilterSpec[]{
                        new BleScanFilterSpec(primaryServiceUuid, 2),
                        new BleScanFilterSpec(secondaryServiceUuid, 2),
                        new BleScanFilterSpec(null, 1)
                });
            default:
                // Any other target throws NoWhenBranchMatchedException. An empty filter list is never returned.
                throw new NoWhenBranchMatchedException();
        }
    }
}
