// Stand-in for Minecraft's PandaEntity (class_1440).
package net.minecraft;

public class class_1440 extends class_1314 {
    class_1440(class_1937 world) {
        super(world);
    }
}
