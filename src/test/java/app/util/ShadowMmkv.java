/*
 * Replaces MMKV's native entry points under Robolectric with static in-memory maps. Each MMKV id
 * maps to a handle counted from 1, and each handle to its own concurrent key/value map, so the
 * Java MMKV object keeps working against the handles the shadow hands out. Values are stored boxed
 * and read back by casting to the type of the decode call. A missing key or a stored null falls
 * back to the caller's default. Because the maps are static, state lasts across tests until reset
 * is called.
 */
package app.util;

import com.tencent.mmkv.MMKV;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * MMKV for Robolectric tests: its native store stands replaced by one in-memory map per MMKV id
 * (use with {@code @Config(instrumentedPackages = "com.tencent.mmkv", shadows = ShadowMmkv.class)}).
 * Only the native calls behind the typed encode/decode methods, string sets, keys, removal and clearAll are kept.
 */
@Implements(MMKV.class)
public class ShadowMmkv {
    /**
     * Maps an MMKV id to its handle.
     */
    private static final Map<String, Long> HANDLES = new ConcurrentHashMap<>();
    /**
     * Maps a handle to that instance's key/value map.
     */
    private static final Map<Long, Map<String, Object>> STORES = new ConcurrentHashMap<>();

    /**
     * The shadowed MMKV instance. clearAll reads its nativeHandle to find the right map.
     */
    @RealObject
    private MMKV realMmkv;

    /** Forgets every stored value. */
    public static void reset() {
        // After a reset, handles restart at 1. An instance still holding an old handle gets a
        // fresh empty map through store.
        HANDLES.clear();
        STORES.clear();
    }

    private static Map<String, Object> store(long handle) {
        // A map is created on first use, so any handle, known or not, reads as empty.
        return STORES.computeIfAbsent(handle, h -> new ConcurrentHashMap<>());
    }

    /** Keeps MMKV's own bookkeeping (its root directory) but loads no native library. */
    @Implementation
    protected static String initialize(android.content.Context context) {
        // MMKV's root is set to the app's files directory plus "/mmkv", without touching the disk.
        String root = context.getFilesDir().getAbsolutePath() + "/mmkv";
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", root);
        return root;
    }

    @Implementation
    protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath, long capacity) {
        // The first new id gets 1, the next 2, and a repeated id returns the handle it already
        // has.
        return HANDLES.computeIfAbsent(id, k -> (long) (HANDLES.size() + 1));
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        // The default instance is just the id "mmkv.default".
        return getMMKVWithID("mmkv.default", mode, cryptKey, null, 0L);
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        // The process-mode check passes for every handle.
        return true;
    }

    private static Object get(long handle, String key, Object fallback) {
        Object value = store(handle).get(key);
        // Absent keys give back the caller's fallback.
        return value != null ? value : fallback;
    }

    private static boolean put(long handle, String key, Object value) {
        // A null value removes the key, so a later decode returns the fallback. Every write
        // reports success.
        if (value == null) store(handle).remove(key); else store(handle).put(key, value);
        return true;
    }

    @Implementation protected boolean encodeBool(long h, String key, boolean value) { return put(h, key, value); }
    /**
     * The stored object is cast to the decode call's type, so a key written as another type throws
     * ClassCastException.
     */
    @Implementation protected boolean decodeBool(long h, String key, boolean fallback) { return (Boolean) get(h, key, fallback); }
    @Implementation protected boolean encodeInt(long h, String key, int value) { return put(h, key, value); }
    @Implementation protected int decodeInt(long h, String key, int fallback) { return (Integer) get(h, key, fallback); }
    @Implementation protected boolean encodeLong(long h, String key, long value) { return put(h, key, value); }
    @Implementation protected long decodeLong(long h, String key, long fallback) { return (Long) get(h, key, fallback); }
    @Implementation protected boolean encodeString(long h, String key, String value) { return put(h, key, value); }
    @Implementation protected String decodeString(long h, String key, String fallback) { return (String) get(h, key, fallback); }
    @Implementation protected boolean containsKey(long h, String key) { return store(h).containsKey(key); }
    /**
     * The expiry filter is ignored, and the keys come in the map's own unordered iteration order.
     */
    @Implementation protected String[] allKeys(long h, boolean filterExpire) { return store(h).keySet().toArray(new String[0]); }
    @Implementation protected void removeValueForKey(long h, String key) { store(h).remove(key); }
    /**
     * The array is cloned, so later changes to the caller's array do not alter the store. Decoding
     * returns the stored array, or null when the key is absent.
     */
    @Implementation protected boolean encodeSet(long h, String key, String[] value) { return put(h, key, value == null ? null : value.clone()); }
    @Implementation protected String[] decodeStringSet(long h, String key) { return (String[]) store(h).get(key); }

    /** Empties this store (a logout clears the session store this way). */
    @Implementation
    protected void clearAll() {
        // Only the map for this instance's nativeHandle is emptied. Other ids keep their values.
        store((Long) ReflectionHelpers.getField(realMmkv, "nativeHandle")).clear();
    }
}
