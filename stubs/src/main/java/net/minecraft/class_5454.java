// Stand-in for Minecraft's TeleportTarget (class_5454): where a teleport goes and what runs after it.
package net.minecraft;

public record class_5454(class_3218 world, class_243 pos, class_243 velocity, float yaw, float pitch, class_9823 post) {
    /** Sends the portal travel packet in the game; there is no client here. */
    public static final class_9823 field_52246 = entity -> {
    };
    /** Keeps the landing chunk loaded in the game; there are no chunks here. */
    public static final class_9823 field_52247 = entity -> {
    };

    @FunctionalInterface
    public interface class_9823 {
        void onTransition(class_1297 entity);

        default class_9823 then(class_9823 next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}
