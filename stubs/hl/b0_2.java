package hl;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** R8 merge host (minified name) standing for kotlin.collections.MapsKt; per member: o0(key, map) = getValue(map, key), q0 = mapOf(pair), r0 = mapOf(vararg pairs). */
public final class b0_2 {
    private b0_2() {
    }

    public static <K, V> V o0(K key, Map<K, ? extends V> map) {
        return MapsKt.getValue(map, key);
    }

    public static <K, V> Map<K, V> q0(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> r0(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
