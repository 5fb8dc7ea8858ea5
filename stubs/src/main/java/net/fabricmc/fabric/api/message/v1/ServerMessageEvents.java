// Stand-in for Fabric API's ServerMessageEvents (a player's chat message, a command's message), fired by the host.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    /** The invoker returns false (the message is not broadcast) as soon as one listener refuses it. */
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>(ls -> (message, sender, params) -> {
        for (AllowChatMessage l : ls) if (!l.allowChatMessage(message, sender, params)) return false;
        return true;
    });
    public static final Event<CommandMessage> COMMAND_MESSAGE = new Event<>(ls -> (message, source, params) ->
        ls.forEach(l -> l.onCommandMessage(message, source, params)));

    public interface AllowChatMessage { boolean allowChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params); }
    public interface CommandMessage { void onCommandMessage(class_7471 message, class_2168 source, class_2556.class_7602 params); }
}
