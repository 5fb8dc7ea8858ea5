// Stand-in for Minecraft's ClientPlayNetworkHandler (net.minecraft.client.network.ClientPlayNetworkHandler): player list, commands to the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class class_634 {
    /** Set by the host: runs a command (no leading slash) on the server as the local player. */
    public static Consumer<String> commandSender;
    public final List<class_640> playerList = new ArrayList<>();

    public Collection<class_640> method_2880() { return playerList; }

    public boolean method_45731(String command) {
        if (commandSender != null) commandSender.accept(command);
        return true;
    }
}
