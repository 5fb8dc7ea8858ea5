/*
 * Checks that /menu extcmds sends the player an ExternalCommandsPayload describing commands
 * registered by other mods, with the mod's own and built-in commands left out. A player joins,
 * runs the command, and the last payload's entries are indexed by command name for the checks.
 */
package com.menu.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

/** Job 25: /menu extcmds lists the commands other mods registered, grouped by mod (extmod from its jar). */
class ExternalCommandScannerTest {
    @Test
    void extcmdsListsOtherModsCommandsOnly() {
        Host h = Boot.host();
        // Precondition checked first: the extmod container's first origin path is a jar, so the
        // entries below come from a packaged mod.
        assertTrue(FabricLoader.getInstance().getModContainer("extmod").get().getOrigin().getPaths().get(0).toString().endsWith(".jar"));
        h.run("join ext 0");
        h.run("cmd ext menu extcmds");
        // Collectors.toMap throws on a duplicate key, so this also requires each command name to
        // appear only once in the payload.
        Map<String, MenuNetwork.ExtCmdEntry> cmds = Boot.last(h.player("ext"), MenuNetwork.ExternalCommandsPayload.class)
                .commands().stream().collect(Collectors.toMap(MenuNetwork.ExtCmdEntry::name, Function.identity()));
        var zone = cmds.get("zone");
        var warp = cmds.get("warp");
        assertEquals("extmod", zone.modId());
        assertEquals("Ext Mod", zone.modName());
        assertEquals("Zones et warps.", zone.description());
        assertEquals(List.of("help", "list"), zone.subs());
        assertEquals("/zone (help|list)", zone.usage());
        assertTrue(zone.hasHelp());
        assertEquals("extmod", warp.modId());
        assertEquals(List.of(), warp.subs());
        assertFalse(warp.hasHelp());
        // menu belongs to this mod and gamemode and gamerule are built in; none of them may be
        // listed.
        assertFalse(cmds.containsKey("menu") || cmds.containsKey("gamemode") || cmds.containsKey("gamerule"));
    }
}
