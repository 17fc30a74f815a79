// Stand-in for Minecraft's Entity (class_1297).
// An id, a world, a position, angles, a velocity and an alive flag. Nothing moves by itself here.
package net.minecraft;

import java.util.UUID;

/**
 * Moving, removal and item drops act directly on the fields and on the world's entity list.
 */
public abstract class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    class_243 velocity = new class_243(0.0D, 0.0D, 0.0D);
    private boolean alive = true;
    protected float standingEyeHeight;

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23320() {
        return y + standingEyeHeight;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_1937 method_73183() {
        return world;
    }

    public class_5819 method_59922() {
        return world.method_8409();
    }

    public boolean method_5805() {
        return alive;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void method_31472() {
        alive = false;
        world.entities.remove(this);
    }

    /**
     * Always spawns an item at the entity's position. Minecraft instead returns null for an empty
     * stack and adds a pickup delay.
     */
    public class_1542 method_5775(class_3218 world, class_1799 stack) {
        class_1542 itemEntity = new class_1542(world, stack);
        itemEntity.method_5808(x, y, z, 0.0F, 0.0F);
        world.method_8649(itemEntity);
        return itemEntity;
    }
}
