package app.dispatch6;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Invented name standing for kotlin.collections.MapsKt: toMap(map), mapOf(pair). */
public final class MapUtils {
    private MapUtils() {
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> map) {
        return MapsKt.toMap(map);
    }

    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}
