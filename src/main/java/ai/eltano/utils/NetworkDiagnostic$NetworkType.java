/*
 * Network kinds: Wi-Fi, cellular by generation from 5G down to 2G, Ethernet, UNKNOWN and NONE.
 */
package ai.eltano.utils;

/** 网络类型 */
public enum NetworkDiagnostic$NetworkType {
    WIFI,
    CELLULAR_5G,
    CELLULAR_4G,
    CELLULAR_3G,
    CELLULAR_2G,
    ETHERNET,
    UNKNOWN,
    NONE;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
