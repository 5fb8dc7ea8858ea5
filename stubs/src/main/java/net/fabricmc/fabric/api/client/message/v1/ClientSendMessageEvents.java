// Stand-in for Fabric API's ClientSendMessageEvents (ALLOW_COMMAND), fired by the host before the client sends a command.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    /** {@code command} has no leading slash; the invoker returns false (not sent) as soon as one listener refuses it. */
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>(ls -> command -> {
        for (AllowCommand l : ls) if (!l.allowSendCommandMessage(command)) return false;
        return true;
    });

    public interface AllowCommand { boolean allowSendCommandMessage(String command); }
}
