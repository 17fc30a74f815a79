// Stand-in for Minecraft's ItemConvertible (class_1935): anything that names an item.
package net.minecraft;

public interface class_1935 {
    /** Host's part: the item it names. */
    class_1792 asItem();
}
