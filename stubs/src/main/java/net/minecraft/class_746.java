// Stand-in for Minecraft's ClientPlayerEntity (net.minecraft.client.network.ClientPlayerEntity): the local player, its connection and its chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_1657 {
    public final class_634 field_3944;
    public final List<class_2561> chat = new ArrayList<>();

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Ignores overlay, which Minecraft uses to show a message above the hotbar instead of in
        // chat.
        chat.add(message);
        System.out.println("[client chat] " + message.getString());
    }
}
