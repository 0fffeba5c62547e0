/*
 * Keeps the set of device file ids waiting for deletion in an MMKV store under one key. enqueue
 * and removeRecord each load the whole list and copy it into a mutable set. They change the set,
 * and only when it really changed do they write the full set back through savePendingIds and log
 * the id. Because the ids pass through a set, each id is stored once.
 */
package ai.eltano.utils;

import app.util.MmkvManager;
import app.dispatch6.CollectionUtils;
import kotlin.collections.EmptyList;
import kotlin.LazyKt;
import com.tencent.mmkv.MMKV;
import kotlin.text.StringsKt;
import state.SharedState;
import kotlin.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class DeviceFileDeletionQueue {
    /**
     * The store is opened on first access, not when the class loads.
     */
    public static final Lazy mmkvLazy = LazyKt.lazy(() -> MmkvManager.INSTANCE.getStore("device_sync_store", false));

    public static void enqueue(long fileId) {
        List ids = loadPendingIds();
        Set idSet = CollectionUtils.toMutableSet(ids);
        // add returns false for an id already queued, so queuing it again skips both the write and
        // the log.
        if (idSet.add(Long.valueOf(fileId))) {
            savePendingIds(idSet);
            SharedState.DEFAULT_KEY.info("Enqueued device file deletion: " + fileId);
        }
    }

    // The pending ids are kept in MMKV as one comma-separated string.
    public static List loadPendingIds() {
        String stored = ((MMKV) mmkvLazy.getValue()).decodeString("pending_device_file_ids", "");
        // Falls back to "" if MMKV hands back null.
        if (stored == null) {
            stored = "";
        }
        if (StringsKt.isBlank(stored)) {
            return EmptyList.INSTANCE;
        }
        Iterable parts = StringsKt.split(stored, new String[]{","}, false, 0);
        ArrayList ids = new ArrayList();
        for (Object obj : parts) {
            Long id = null;
            String trimmed = StringsKt.trim((String) obj).toString();
            // Blank and non-numeric pieces are dropped without error, e.g. "12, ,x,7" yields [12,
            // 7].
            if (!(trimmed.length() > 0)) {
                trimmed = null;
            }
            if (trimmed != null) {
                id = StringsKt.toLongOrNull(trimmed);
            }
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static void removeRecord(long fileId) {
        List ids = loadPendingIds();
        Set idSet = CollectionUtils.toMutableSet(ids);
        // Removing an id that is not queued writes nothing.
        if (idSet.remove(Long.valueOf(fileId))) {
            savePendingIds(idSet);
            SharedState.DEFAULT_KEY.info("Removed device file deletion record: " + fileId);
        }
    }

    public static void savePendingIds(Collection collection) {
        // An empty set is stored as "", which loadPendingIds reads back as an empty list;
        // otherwise the ids are joined with commas, e.g. {3, 5} becomes "3,5".
        if (collection.isEmpty()) {
            ((MMKV) mmkvLazy.getValue()).encode("pending_device_file_ids", "");
        } else {
            ((MMKV) mmkvLazy.getValue()).encode("pending_device_file_ids", CollectionUtils.joinToString(collection, ",", null, null, null, 62));
        }
    }
}
