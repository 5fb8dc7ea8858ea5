// Stand-in for Minecraft's OperatorList (net.minecraft.server.OperatorList): op entries by profile UUID, kept in memory.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_3326 {
    public final Map<UUID, class_3327> entries = new HashMap<>();

    public void method_14633(class_3327 entry) { entries.put(entry.key.getId(), entry); }

    public class_3327 method_14640(Object profile) { return entries.get(((GameProfile) profile).getId()); }

    public void method_14629() {
    }
}
