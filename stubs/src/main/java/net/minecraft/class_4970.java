// Stand-in for Minecraft's AbstractBlock (class_4970) and its Settings builder (class_2251).
// The stand-in has no physics, drops or light, so the settings are taken and not kept.
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected class_4970(class_2251 settings) {
    }

    public static class class_2251 {
        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_63500(class_5321<class_2248> registryKey) {
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            return this;
        }

        public class_2251 method_42327() {
            return this;
        }

        public class_2251 method_9634() {
            return this;
        }

        public class_2251 method_22488() {
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            return this;
        }
    }
}
