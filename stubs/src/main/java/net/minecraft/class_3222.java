// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, who can be teleported.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3222(class_3218 world) {
        super(world);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public class_3222 method_61275(class_5454 target) {
        world = target.world();
        method_5808(target.pos().field_1352, target.pos().y, target.pos().field_1350, target.yaw(), target.pitch());
        velocity = target.velocity();
        target.post().onTransition(this);
        return this;
    }
}
