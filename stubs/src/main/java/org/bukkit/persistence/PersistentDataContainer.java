// Stand-in for Bukkit's PersistentDataContainer (Paper API), written for AxoMobs' calls.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;

/**
 * Keeps values and their types in maps. It stores the complex value as given and casts it back,
 * without converting to and from the primitive type the way Bukkit does.
 */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();
    private final Map<NamespacedKey, PersistentDataType<?, ?>> types = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (value == null) throw new IllegalArgumentException("value");
        values.put(key, value);
        types.put(key, type);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (value == null) return null;
        if (types.get(key).getPrimitiveType() != type.getPrimitiveType()) {
            throw new IllegalArgumentException("The found tag of " + key + " is not of the requested type");
        }
        return type.getComplexType().cast(value);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return values.containsKey(key) && types.get(key).getPrimitiveType() == type.getPrimitiveType();
    }

    public boolean has(NamespacedKey key) { return values.containsKey(key); }

    public void remove(NamespacedKey key) {
        values.remove(key);
        types.remove(key);
    }

    public Set<NamespacedKey> getKeys() { return values.keySet(); }

    public boolean isEmpty() { return values.isEmpty(); }

    /** A copy with the same entries. */
    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        copy.types.putAll(types);
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
