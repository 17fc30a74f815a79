// Stand-in for Minecraft's Random (class_5819).
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    int method_43048(int bound);

    float method_43057();

    double method_43058();

    /** Host's part: a class_5819 drawing from a java.util.Random. */
    static class_5819 of(Random source) {
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return source.nextInt(bound);
            }

            @Override
            public float method_43057() {
                return source.nextFloat();
            }

            @Override
            public double method_43058() {
                return source.nextDouble();
            }
        };
    }
}
