/*
 * Mutable bundle of options, each keyed by an AckResultSupplier and holding one value per
 * AudioProfile priority. It is kept in the options TreeMap ordered by OptionsBundle.comparator.
 * Values are added through insertOption, with insertOptional as the OPTIONAL shortcut. create and
 * from are the two factories: one starts empty, the other copies every option and priority of
 * another CardListLambdaD.
 */
package camera.usecase;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class MutableOptionsBundle extends OptionsBundle implements SettingsViewModel {
    public final void insertOptional(AckResultSupplier config, Object value) {
        insertOption(config, AudioProfile.OPTIONAL, value);
    }

    /**
     * A new option gets a fresh ArrayMap holding just this priority. For an existing option, the
     * entry compared is the one whose priority is lowest by AudioProfile's ordering. Only when
     * that priority and the new one are both REQUIRED and the values differ is
     * IllegalArgumentException thrown. In every other case the value is stored under its priority,
     * replacing any earlier value at that same priority.
     */
    public final void insertOption(AckResultSupplier config, AudioProfile priority, Object value) {
        TreeMap treeMap = this.options;
        Map map = (Map) treeMap.get(config);
        if (map == null) {
            ArrayMap arrayMap = new ArrayMap();
            treeMap.put(config, arrayMap);
            arrayMap.put(priority, value);
            return;
        }
        // Collections.min cannot fail here, because every per-option map is created with one entry
        // before it is stored.
        AudioProfile priority2 = (AudioProfile) Collections.min(map.keySet());
        if (!Objects.equals(map.get(priority2), value)) {
            AudioProfile required = AudioProfile.REQUIRED;
            if (priority2 == required && priority == required) {
                StringBuilder sb = new StringBuilder("Option values conflicts: ");
                sb.append(config.id);
                sb.append(", existing value (");
                sb.append(priority2);
                sb.append(")=");
                sb.append(map.get(priority2));
                sb.append(", conflicting (");
                sb.append(priority);
                sb.append(")=");
                sb.append(value);
                String msg = sb.toString();
                throw new IllegalArgumentException(msg);
            }
        }
        map.put(priority, value);
    }

    /**
     * The bundle starts empty and sorted by the shared comparator, so later inserts keep a
     * consistent option order.
     */
    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle(new TreeMap(OptionsBundle.comparator));
    }

    /**
     * New per-option ArrayMaps are built, so later inserts into the result do not change the
     * source's maps.
     */
    public static MutableOptionsBundle from(CardListLambdaD source) {
        TreeMap treeMap = new TreeMap(OptionsBundle.comparator);
        for (AckResultSupplier config : (Set<AckResultSupplier>) source.listOptions()) {
            Set captured = source.getPriorities(config);
            ArrayMap arrayMap = new ArrayMap();
            for (AudioProfile priority : (Set<AudioProfile>) captured) {
                arrayMap.put(priority, source.getValue(config, priority));
            }
            treeMap.put(config, arrayMap);
        }
        return new MutableOptionsBundle(treeMap);
    }

    public MutableOptionsBundle(TreeMap options) {
        super(options);
    }
}
