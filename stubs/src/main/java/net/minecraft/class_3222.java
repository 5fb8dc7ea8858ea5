// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity): a player on the server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225();
    private final class_2985 advancements = new class_2985();
    private class_1297 camera = this;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        server.method_3793().add(profile);
    }

    @Override
    public MinecraftServer method_5682() { return server; }

    public class_3218 method_51469() { return (class_3218) world; }

    // A blow from another player lands only while the server's pvp is on.
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return (server.pvpEnabled || !(source.attacker instanceof class_3222)) && super.method_5643(source, amount);
    }

    public boolean method_5687(int level) {
        class_3327 op = server.method_3760().method_14603().method_14640(method_7334());
        return (op == null ? 0 : op.method_14623()) >= level;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored here; Minecraft shows an overlay message above the hotbar,
        // not in chat.
        if (field_13987 != null) field_13987.send(message);
    }

    public boolean method_7336(class_1934 mode) {
        if (field_13974.gameMode == mode) return false;
        // Only the stored mode changes here; Minecraft also updates the player's abilities and
        // tells their client.
        field_13974.gameMode = mode;
        return true;
    }

    public boolean method_7337() { return field_13974.gameMode == class_1934.field_9220; }

    public void method_14224(class_1297 entity) { camera = entity == null ? this : entity; }

    public class_1297 method_14242() { return camera; }

    public class_2985 method_14236() { return advancements; }

    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        if (target != world) {
            if (world != null) world.entities.remove(this);
            target.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }
}
