/*
 * Tracks each player's connection and play time and applies bans, mutes, jail and AFK protection,
 * all through Fabric event callbacks that register() attaches once. Join, disconnect and shutdown
 * keep two per-player timestamp maps (loginTime for playtime accounting, sessionStart for the tab
 * list) in step with PlayerData, then save through PlayerDataManager. Chat, death, block and kill
 * callbacks log to the player logger, and the chat and block ones can also cancel the action.
 * onServerTick runs every tick and splits its work by the tick counter: mod-presence checks each
 * tick, jail and mute expiry every 40 ticks, AFK, frozen players and the tab-list broadcast every
 * 20 ticks, and a playtime flush every 6000 ticks.
 */
package com.menu.events;

import com.menu.Menu;
import com.menu.afk.AFKManager;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.logging.PlayerLogger;
import com.menu.network.ModPresenceManager;
import com.menu.rank.RankManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/**
 * Enregistre tous les listeners d'evenements serveur Fabric.
 */
public class ServerEvents {

    /**
     * Start of the span not yet added to stored playtime: set at join, moved to "now" each time
     * the periodic save adds the elapsed time, removed on disconnect or shutdown.
     */
    private static final Map<UUID, Long> loginTime = new HashMap<>();
    /** The real login time, not moved by the five-minute save: it feeds the tab-list session. */
    private static final Map<UUID, Long> sessionStart = new HashMap<>();

    /**
     * Stored playtime plus the unsaved span since loginTime, so the total counts each span exactly
     * once. For example, stored 3,600,000 ms with loginTime two minutes ago gives 3,720,000 ms; an
     * offline player with no entry gets the stored value unchanged.
     */
    public static long getLivePlaytime(UUID uuid, long stored) {
        Long start = loginTime.get(uuid);
        return stored + (start != null ? System.currentTimeMillis() - start : 0L);
    }

    /**
     * Counts END_SERVER_TICK calls since class load; the modulo checks in onServerTick use it to
     * schedule their work.
     */
    private static int tick = 0;
    /**
     * Captured when the class loads, so the uptime sent to clients is measured from that moment.
     */
    private static final long serverStartTime = System.currentTimeMillis();

    // ── Prefixes de rang ─────────────────────────────────────────────────────
    private static String buildChatPrefix(net.minecraft.class_3222 player) {
        // A rank from RankManager wins over the permission checks below, so a player with a stored
        // rank gets its label even at a higher level.
        RankManager.Rank rank = Menu.getRankManager().getRankByUuid(player.method_5845());
        if (rank != null) {
            // Only the three known rank names get their own colour; any other rank falls back to
            // grey but still shows its label.
            String color = switch (rank.name()) {
                case "FONDATEUR" -> "§5";
                case "ADMIN" -> "§c";
                case "MODO" -> "§6";
                default -> "§7";
            };
            return color + "[" + rank.label + "]";
        }
        // Fallback for players without a rank: the highest level check that passes picks the
        // prefix, and a player passing none gets an empty string, which makes the chat handler
        // leave the message as it is.
        if (player.method_5687(4))
            return "§5[Fondateur]";
        if (player.method_5687(3))
            return "§c[Admin]";
        if (player.method_5687(2))
            return "§6[Modo]";
        return "";
    }

    /**
     * Must be called once at mod start-up; calling it again would attach every listener a second
     * time, so each event would be handled twice.
     */
    public static void register() {

        // ─── JOIN ────────────────────────────────────────────────────────────

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            net.minecraft.class_3222 player = handler.field_14140;
            PlayerData pd = PlayerDataManager.getOrCreate(
                    player.method_5667(), player.method_5477().getString());

            // Connection count, last-seen time and IP are updated before the ban check, so banned
            // players' attempts are still counted and logged.
            pd.incrementConnections();
            pd.setLastSeen(System.currentTimeMillis());
            pd.setLastIp(handler.method_48107() != null
                    ? handler.method_48107().toString() : "N/A");

            // Both maps start at the same instant; only loginTime is moved by the periodic
            // playtime save.
            loginTime.put(player.method_5667(), System.currentTimeMillis());
            sessionStart.put(player.method_5667(), System.currentTimeMillis());

            // Starts the mod-presence tracking that onServerTick later counts up to its kick
            // threshold.
            ModPresenceManager.onJoin(player);

            if (pd.isAfk()) {
                AFKManager.restoreAfkOnJoin(player, pd);
            }

            Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CONNEXION,
                    String.format("Connexion #%d | IP: %s | Pos: %.1f %.1f %.1f",
                            pd.getTotalConnections(), pd.getLastIp(),
                            player.method_23317(), player.method_23318(), player.method_23321()));

            // The ban test comes after logging so the attempt is on record; the early return skips
            // the jail bounds check and the save for a banned player.
            if (pd.isBanned()) {
                handler.method_52396(net.minecraft.class_2561.method_43470(
                        "\u00A7c\u00A7lVous \u00EAtes banni !\n\u00A7r\u00A7cRaison : \u00A7f"
                                + pd.getBanReason()
                                + "\n\u00A7cPar : \u00A7f" + pd.getBannedBy()
                                + "\n\u00A7cExpiration : \u00A7f" + pd.getBanRemaining()));
                return;
            }

            // A jailed player is checked against the jail bounds as soon as they join rather than
            // waiting for the 40-tick check.
            if (pd.isJailed()) {
                Menu.getJailManager().checkBounds(player);
            }

            PlayerDataManager.save();
        });

        // ─── DISCONNECT ──────────────────────────────────────────────────────

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.field_14140.method_5667();
            // Removing the entry both gives the unsaved span and makes sure it is not counted
            // again by the shutdown or periodic save.
            Long start = loginTime.remove(uuid);
            sessionStart.remove(uuid);
            if (start != null) {
                PlayerData pd = PlayerDataManager.get(uuid);
                if (pd != null) {
                    pd.addPlaytime(System.currentTimeMillis() - start);
                    pd.setLastSeen(System.currentTimeMillis());
                }
            }

            // AFK and mod-presence state are released before logging the disconnect position.
            AFKManager.onDisconnect(handler.field_14140);

            // Retirer le joueur de la liste des joueurs ayant le mod
            ModPresenceManager.onLeave(handler.field_14140);

            Menu.getPlayerLogger().log(handler.field_14140, PlayerLogger.LogType.DECONNEXION,
                    String.format("D\u00e9connexion | Pos: %.1f %.1f %.1f",
                            handler.field_14140.method_23317(),
                            handler.field_14140.method_23318(),
                            handler.field_14140.method_23321()));

            // Saved on every disconnect so the playtime just added reaches storage.
            PlayerDataManager.save();
        });

        // ─── CHAT ────────────────────────────────────────────────────────────

        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register(
                (message, player, params) -> {
                    // Returning false from this callback stops the normal chat message; true lets
                    // it go through unchanged.
                    PlayerData pd = PlayerDataManager.get(player.method_5667());

                    // A muted player's text is logged with a blocked tag and never reaches other
                    // players.
                    if (pd != null && pd.isMuted()) {
                        player.method_7353(
                                net.minecraft.class_2561.method_43470(
                                        "\u00A7c[Menu] Vous \u00EAtes muet !\n\u00A7cRaison : \u00A7f"
                                                + pd.getMuteReason()
                                                + "\n\u00A7cTemps restant : \u00A7f" + pd.getMuteRemaining()),
                                false);
                        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CHAT,
                                "[BLOQU\u00C9-MUET] " + message.method_46291().getString());
                        return false;
                    }

                    String prefix = buildChatPrefix(player);
                    String chatMsg = message.method_46291().getString();

                    // When a prefix exists the line is rebuilt with it and sent to every online
                    // player directly, and false suppresses the normal message so nobody sees it
                    // twice.
                    if (!prefix.isEmpty()) {
                        String formatted = prefix + " \u00A77" +
                                player.method_5477().getString() + "\u00A7f: " + chatMsg;
                        player.method_5682().method_3760().method_14571().forEach(
                                p -> p.method_7353(
                                        net.minecraft.class_2561.method_43470(formatted), false));
                        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CHAT, chatMsg);
                        return false;
                    }

                    // Plain players keep the normal chat path and are only logged.
                    Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CHAT, chatMsg);
                    return true;
                });

        // ─── DEATH ───────────────────────────────────────────────────────────

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only player deaths are logged; other entities dying are ignored.
            if (entity instanceof net.minecraft.class_3222 player) {
                Menu.getPlayerLogger().log(player, PlayerLogger.LogType.MORT,
                        "Mort : " + damageSource.method_5506(player).getString()
                                + String.format(" | Pos: %.1f %.1f %.1f",
                                        player.method_23317(), player.method_23318(), player.method_23321()));
            }
        });

        // ─── CASSE/POSE DE BLOC ──────────────────────────────────────────────

        PlayerBlockBreakEvents.BEFORE
                .register((world, player, pos, state, entity) -> {
                    // Returning false cancels the break, so no block at an AFK-protected position
                    // can be broken by a player.
                    if (player instanceof net.minecraft.class_3222 serverPlayer
                            && AFKManager.isProtectedPos(
                                    (net.minecraft.class_3218) world, pos)) {
                        return false;
                    }
                    return true;
                });

        // AFTER runs only for breaks that went through, so breaks cancelled above are never logged
        // as broken.
        PlayerBlockBreakEvents.AFTER
                .register((world, player, pos, state, entity) -> {
                    if (player instanceof net.minecraft.class_3222 serverPlayer) {
                        Menu.getPlayerLogger().log(serverPlayer,
                                PlayerLogger.LogType.BLOC_CASSE,
                                state.method_26204().method_9518().getString()
                                        + String.format(" @ %d %d %d",
                                                pos.method_10263(), pos.method_10264(), pos.method_10260()));
                    }
                });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof net.minecraft.class_3222 serverPlayer) {
                // A protected position stops the interaction at once with its own result, before
                // the placement log.
                if (AFKManager.isProtectedPos(
                        (net.minecraft.class_3218) world, hitResult.method_17777())) {
                    return net.minecraft.class_1269.field_5814;
                }
                net.minecraft.class_1799 stack = player.method_5998(hand);
                // Only a held block item counts as a placement; an empty hand or any other item
                // uses the block without a log entry.
                if (!stack.method_7960()) {
                    net.minecraft.class_1792 heldItem = stack.method_7909();
                    if (heldItem instanceof net.minecraft.class_1747 blockItem) {
                        // The placed position is the clicked block shifted one step toward the
                        // clicked face. Clicking the top of a block at 10 64 5 logs 10 65 5. The
                        // entry is written before placement is attempted, so it records the
                        // attempt.
                        net.minecraft.class_2338 blockPos = hitResult.method_17777()
                                .method_10093(hitResult.method_17780());
                        Menu.getPlayerLogger().log(serverPlayer,
                                PlayerLogger.LogType.BLOC_POSE,
                                blockItem.method_7711().method_9518().getString()
                                        + String.format(" @ %d %d %d",
                                                blockPos.method_10263(), blockPos.method_10264(),
                                                blockPos.method_10260()));
                    }
                }
            }
            // Any other outcome returns this result, leaving the interaction to the rest of the
            // handlers.
            return net.minecraft.class_1269.field_5811;
        });

        // ─── KILL ────────────────────────────────────────────────────────────

        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY
                .register((world, entity, killed) -> {
                    // Only kills made by a player are logged, with the victim's position rounded
                    // to whole numbers and filed under the admin-action type.
                    if (entity instanceof net.minecraft.class_3222 serverPlayer) {
                        String killedName = killed instanceof net.minecraft.class_3222 killedPlayer
                                ? killedPlayer.method_5477().getString()
                                : killed.method_5477().getString();
                        Menu.getPlayerLogger().log(serverPlayer,
                                PlayerLogger.LogType.ACTION_ADMIN,
                                "TUÉ: " + killedName + String.format(" @ %.0f %.0f %.0f",
                                        killed.method_23317(), killed.method_23318(), killed.method_23321()));
                    }
                });

        // ─── SERVER TICK ─────────────────────────────────────────────────────

        ServerTickEvents.END_SERVER_TICK.register(ServerEvents::onServerTick);

        // Once the server has started, AFKManager gets the started server to prepare its world.
        ServerLifecycleEvents.SERVER_STARTED.register(AFKManager::ensureWorldReady);

        // ─── SHUTDOWN ────────────────────────────────────────────────────────

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Flushes each online player's unsaved span into stored playtime, then clears both
            // maps, before the single save below.
            for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                Long start = loginTime.remove(p.method_5667());
                sessionStart.remove(p.method_5667());
                if (start != null) {
                    PlayerData pd = PlayerDataManager.get(p.method_5667());
                    if (pd != null)
                        pd.addPlaytime(System.currentTimeMillis() - start);
                }
            }
            PlayerDataManager.save();
            com.menu.Menu.LOGGER.info("[Menu] Données sauvegardées.");
        });
    }

    // ─── TPS + Tab list broadcast (every 20 ticks) ───────────────────────────
    private static void sendTabData(net.minecraft.server.MinecraftServer server) {
        try {
            net.minecraft.class_3324 pm = server.method_3760();
            java.util.List<net.minecraft.class_3222> online = pm.method_14571();
            // With nobody online there is no one to send to, so the method stops before any work.
            if (online.isEmpty()) return;

            // TPS approximation: mspt → ticks/sec, capped at 20
            float tps = Math.min(20f, 1000f / Math.max(1f, server.method_54832()));

            // Every receiver gets the same list, built once from all online players.
            java.util.List<com.menu.network.MenuNetwork.TabPayload.TabEntry> entries = new java.util.ArrayList<>();
            for (net.minecraft.class_3222 p : online) {
                // rank string
                String rank = "";
                // Here the level checks come before the stored rank, the reverse of
                // buildChatPrefix, so a player with both shows the level name in the tab list.
                if (p.method_5687(4))      rank = "FONDATEUR";
                else if (p.method_5687(3)) rank = "ADMIN";
                else if (p.method_5687(2)) rank = "MODO";
                else {
                    com.menu.rank.RankManager.Rank r = com.menu.Menu.getRankManager().getRankByUuid(p.method_5845());
                    if (r != null) rank = r.name();
                }
                // current session only (sessionStart: loginTime moves at every playtime save)
                Long start = sessionStart.get(p.method_5667());
                // Only time since this login, because loginTime is moved by each five-minute save;
                // a player with no entry shows 0.
                long sessionMs = start != null ? System.currentTimeMillis() - start : 0;
                entries.add(new com.menu.network.MenuNetwork.TabPayload.TabEntry(
                    p.method_5477().getString(), rank, sessionMs));
            }
            // Sent with the entries and TPS in one payload to each online player.
            long uptime = System.currentTimeMillis() - serverStartTime;
            com.menu.network.MenuNetwork.TabPayload payload =
                new com.menu.network.MenuNetwork.TabPayload(entries, uptime, tps);
            for (net.minecraft.class_3222 p : online) {
                net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(p, payload);
            }
        } catch (Exception e) {
            // Any failure while building or sending is logged at debug level and dropped, so the
            // tick handler keeps running.
            com.menu.Menu.LOGGER.debug("[Menu] Tab send error: {}", e.getMessage());
        }
    }

    /**
     * Called once per server tick. Its schedules depend on tick, for example tick 120 runs the
     * 40-tick and 20-tick blocks but not the 6000-tick save.
     */
    private static void onServerTick(net.minecraft.server.MinecraftServer server) {
        tick++;

        // Vérifier les joueurs en attente de présence du mod
        for (java.util.Map.Entry<java.util.UUID, Integer> entry :
                new ArrayList<>(ModPresenceManager.pendingTicks().entrySet())) {
            java.util.UUID uuid = entry.getKey();
            net.minecraft.class_3222 p = server.method_3760().method_14602(uuid);
            // Players who left without being cleaned up are dropped from the pending map.
            if (p == null) {
                ModPresenceManager.pendingTicks().remove(uuid);
                continue;
            }
            int next = entry.getValue() + 1;
            ModPresenceManager.pendingTicks().put(uuid, next);
            // At 100 counted ticks, five seconds at 20 TPS, a player still not verified is sent
            // off with the message; a verified player's entry keeps counting but triggers nothing.
            if (next >= 100 && !ModPresenceManager.isVerified(p)) {
                p.field_13987.method_52396(net.minecraft.class_2561.method_43470(
                    "\u00A7cCe serveur n\u00E9cessite le mod MenuMod c\u00F4t\u00E9 client."));
                ModPresenceManager.pendingTicks().remove(uuid);
            }
        }

        // Jail + Mute check every 40 ticks
        if (tick % 40 == 0) {
            // Players with no PlayerData record are skipped.
            for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
                PlayerData pd = PlayerDataManager.get(player.method_5667());
                if (pd == null) continue;

                if (pd.isJailed()) {
                    long exp = pd.getJailExpiry();
                    // An expiry of 0 or less means no end time, so the player stays jailed and is
                    // only held inside the bounds.
                    if (exp > 0 && System.currentTimeMillis() > exp) {
                        Menu.getJailManager().unjailAuto(player);
                        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.UNJAIL, "Libéré (expiration)");
                    } else {
                        Menu.getJailManager().checkBounds(player);
                    }
                }

                if (pd.isMuted()) {
                    long exp = pd.getMuteExpiry();
                    // Same rule for mutes: only a positive expiry already in the past unmutes and
                    // tells the player.
                    if (exp > 0 && System.currentTimeMillis() > exp) {
                        pd.unmute();
                        player.method_7353(net.minecraft.class_2561.method_43470(
                                "\u00A7a[Menu] Votre muet a expir\u00e9."), false);
                        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.UNMUTE, "Muet expiré");
                    }
                }
            }
        }

        // AFK check every second
        if (tick % 20 == 0) {
            for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                AFKManager.tickPlayer(p);
            }
            // Check from MenuCommand
            com.menu.commands.MenuCommand.checkFrozenPlayers(server);

            // Broadcast TPS + tab list
            sendTabData(server);
        }

        // Save playtime every 5 minutes
        if (tick % 6000 == 0) {
            for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                Long start = loginTime.get(p.method_5667());
                if (start != null) {
                    PlayerData pd = PlayerDataManager.get(p.method_5667());
                    if (pd != null) {
                        pd.addPlaytime(System.currentTimeMillis() - start);
                        // Moving loginTime to now after adding the span keeps the next flush, the
                        // disconnect and getLivePlaytime from counting those minutes again.
                        loginTime.put(p.method_5667(), System.currentTimeMillis());
                    }
                }
            }
            // One save covers all players flushed in this pass.
            PlayerDataManager.save();
        }
    }
}
