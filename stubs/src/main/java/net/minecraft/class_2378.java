// Stand-in for Minecraft's Registry (class_2378): entries by id.
package net.minecraft;

public interface class_2378<T> {
    /** Host's part: the entry under this id, or null. */
    T get(class_2960 id);

    /** Host's part: puts an entry under its id. */
    void add(class_2960 id, T entry);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }
}
