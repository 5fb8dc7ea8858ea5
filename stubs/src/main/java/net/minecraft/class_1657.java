// Stand-in for Minecraft's PlayerEntity (net.minecraft.entity.player.PlayerEntity): profile, inventory, hunger, abilities.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hunger = new class_1702();
    private final class_1656 abilities = new class_1656();
    public final class_1723 field_7498 = new class_1723();

    public class_1657(class_1937 world, GameProfile profile) {
        // The entity type is null here, unlike Minecraft, where it is the player type.
        super(null, world);
        this.profile = profile;
        uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    public class_1661 method_31548() { return inventory; }

    public class_1702 method_7344() { return hunger; }

    public class_1656 method_31549() { return abilities; }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.field_7547.get(inventory.selectedSlot) : inventory.offHand.get(0);
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_7355() {
    }
}
