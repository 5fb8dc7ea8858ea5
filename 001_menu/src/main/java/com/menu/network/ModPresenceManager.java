package com.menu.network;

import com.menu.Menu;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Suit quels joueurs ont le bon version du mod.
 * Un joueur compatible a envoyé son hello avec la bonne version.
 */
public final class ModPresenceManager {

    public static final String SERVER_VERSION = "1.0.4";

    /** UUIDs des joueurs ayant validé le handshake ce join */
    private static final Set<UUID> VERIFIED = new HashSet<>();
    /** UUIDs des joueurs en attente de réponse */
    private static final Map<UUID, Integer> PENDING_TICKS = new HashMap<>();

    private ModPresenceManager() {}

    /**
     * A rejoin drops any earlier verification and restarts the wait counter at zero, so every join
     * must handshake again.
     */
    public static void onJoin(class_3222 player) {
        VERIFIED.remove(player.method_5667());
        PENDING_TICKS.put(player.method_5667(), 0);
    }

    public static void onHello(class_3222 player, String clientVersion) {
        Menu.LOGGER.info("[Menu] Hello reçu de {} — version client : '{}', version serveur : '{}'",
                player.method_5477().getString(), clientVersion, SERVER_VERSION);
        // Exact string match. Any other version, including null, leads to a kick.
        if (SERVER_VERSION.equals(clientVersion)) {
            VERIFIED.add(player.method_5667());
            PENDING_TICKS.remove(player.method_5667());
            Menu.LOGGER.info("[Menu] {} vérifié avec succès (v{}).", player.method_5477().getString(), clientVersion);
        } else {
            // Version incompatible — kick
            String msg = "§c§lMenuMod — Version incompatible !\n\n"
                    + "§7Vous avez la version §f" + clientVersion + "\n"
                    + "§7Ce serveur utilise la version §a" + SERVER_VERSION + "\n\n"
                    + "§eMettez à jour votre mod MenuMod.";
            // The kicked player leaves the pending map without being verified.
            player.field_13987.method_52396(class_2561.method_43470(msg));
            PENDING_TICKS.remove(player.method_5667());
        }
    }

    public static void onLeave(class_3222 player) {
        VERIFIED.remove(player.method_5667());
        PENDING_TICKS.remove(player.method_5667());
    }

    /** Retourne true si le joueur a validé le handshake avec un mod compatible */
    public static boolean isVerified(class_3222 player) {
        // Only a matching hello sets this. It is false before that and after leave.
        return VERIFIED.contains(player.method_5667());
    }

    /** Retourne les UUIDs en attente + leur compteur de ticks */
    public static Map<UUID, Integer> pendingTicks() { return PENDING_TICKS; }
}
