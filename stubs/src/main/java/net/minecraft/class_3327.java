// Stand-in for Minecraft's OperatorEntry (net.minecraft.server.OperatorEntry): a profile and its op level.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3327 extends class_3330<GameProfile> {
    private final int level;

    public class_3327(GameProfile profile, int level, boolean bypassesPlayerLimit) {
        super(profile);
        this.level = level;
    }

    public int method_14623() { return level; }
}
