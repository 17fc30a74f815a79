// Stand-in for Minecraft's Vec3d (class_243): a point or vector.
package net.minecraft;

public class class_243 {
    public final double field_1352;
    /** Host's part: y; the mod reads only x and z. */
    public final double y;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.y = y;
        this.field_1350 = z;
    }

    public static class_243 method_24955(class_2382 vec) {
        return new class_243(vec.method_10263() + 0.5D, vec.method_10264(), vec.method_10260() + 0.5D);
    }

    public class_243 method_1019(class_243 vec) {
        return new class_243(field_1352 + vec.field_1352, y + vec.y, field_1350 + vec.field_1350);
    }

    public class_243 method_1020(class_243 vec) {
        return method_1019(vec.method_1021(-1.0D));
    }

    public class_243 method_1021(double value) {
        return new class_243(field_1352 * value, y * value, field_1350 * value);
    }

    public double method_1027() {
        return field_1352 * field_1352 + y * y + field_1350 * field_1350;
    }

    /**
     * A zero vector gives NaN here (0 times 1/0); Minecraft returns the zero vector below length
     * 1.0E-5.
     */
    public class_243 method_1029() {
        return method_1021(1.0D / Math.sqrt(method_1027()));
    }

    @Override
    public String toString() {
        return String.format("(%.1f, %.1f, %.1f)", field_1352, y, field_1350);
    }
}
