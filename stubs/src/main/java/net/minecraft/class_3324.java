// Stand-in for Minecraft's PlayerManager (net.minecraft.server.PlayerManager): the online players and the op list.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    public final List<class_3222> players = new ArrayList<>();
    public int maxPlayers = 20;
    private final class_3326 opList = new class_3326();

    public List<class_3222> method_14571() { return players; }

    public int method_14574() { return players.size(); }

    public int method_14592() { return maxPlayers; }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3326 method_14603() { return opList; }

    public void method_14576(class_3222 player) {}

    /**
     * Only the entry is dropped here; Minecraft also resends the command tree to that player if
     * online.
     */
    public void method_14604(GameProfile profile) { opList.entries.remove(profile.getId()); }
}
