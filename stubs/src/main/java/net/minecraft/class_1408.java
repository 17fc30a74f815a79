// Stand-in for Minecraft's EntityNavigation (class_1408).
// Records the last target it was given, an entity or a point, with the speed. Nothing walks here.
package net.minecraft;

public class class_1408 {
    private class_1297 targetEntity;
    private class_243 targetPos;
    private double speed;

    public boolean method_6335(class_1297 entity, double speed) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speed = speed;
        return true;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetPos = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }

    /** Host's part: the entity last moved to, or null. */
    public class_1297 getTargetEntity() {
        return targetEntity;
    }

    /** Host's part: the point last moved to, or null. */
    public class_243 getTargetPos() {
        return targetPos;
    }

    /** Host's part: the speed of the last order. */
    public double getSpeed() {
        return speed;
    }
}
