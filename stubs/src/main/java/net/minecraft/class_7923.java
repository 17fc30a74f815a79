// Stand-in for Minecraft's Registries (class_7923): the block registry.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>() {
        private final Map<class_2960, class_2248> entries = new HashMap<>();

        @Override
        public class_2248 get(class_2960 id) {
            // Unknown ids give null here; Minecraft's defaulted block registry gives air instead.
            return entries.get(id);
        }

        @Override
        public void add(class_2960 id, class_2248 entry) {
            entries.put(id, entry);
        }
    };
}
