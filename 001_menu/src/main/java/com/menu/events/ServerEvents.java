/*
 * Hooks a server mod into Fabric's connection, chat, death, respawn, block, item, combat, command,
 * tick and lifecycle events, and keeps per-player state for them in static maps keyed by player
 * UUID. PlayerDataManager records hold the saved copy. The join handler restores timed effects
 * from them, disconnect clears only the in-memory maps, and the periodic checks read both.
 * onServerTick runs some jobs on every tick and others when its counter is a multiple of 2, 20,
 * 40, 100 or 6000: spawning mobs toward per-dimension targets, expiring death penalties and
 * chicken bonuses, auto-AFK, and sending HUD, tab and entity-count payloads to clients. register
 * adds each handler once per call, so a second call would make every handler run twice.
 */
package com.menu.events;

import com.menu.Menu;
import com.menu.afk.AFKManager;
import com.menu.commands.MenuCommand;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.logging.PlayerLogger;
import com.menu.network.MenuNetwork;
import com.menu.network.ModPresenceManager;
import com.menu.possession.PossessionManager;
import com.menu.rank.RankManager;
import com.menu.world.WorldConfig;
import com.menu.world.WorldConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1702;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_2985;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_5134;
import net.minecraft.class_5483;
import net.minecraft.server.MinecraftServer;

/**
 * Every member is static, so the maps below are shared by all event handlers and the tick loop.
 * MANAGED_MOBS is the only synchronized collection; the other maps are plain HashMaps.
 */
public class ServerEvents {

    // ── Suivi en RAM du temps de jeu en ligne (pour l'affichage en temps réel) ─────
    // PlayerDataManager n'accumule le temps qu'à la déconnexion / sauvegarde.
    // Pour afficher le temps courant, on garde un token de login par joueur.
    private static final Map<UUID, Long> loginTime     = new HashMap<>();
    /**
     * Set together with loginTime at join, but the 5-minute playtime flush never moves it. It
     * therefore keeps the real start of the session, and sendTabData reads it for session length,
     * while loginTime serves only as the accumulation token.
     */
    private static final Map<UUID, Long> sessionStart  = new HashMap<>();

    /** Temps de jeu LIVE = cumulé stocké + session actuelle en cours. */
    public static long getLivePlaytime(UUID uuid, long stored) {
        // stored must be the playtime already added to PlayerData. Each flush moves the token to
        // the time it added up to, so adding now minus the token never counts a span twice.
        // Example: stored 3 600 000 ms and a token set 120 000 ms ago give 3 720 000. A player
        // with no token (offline) gets stored back unchanged.
        Long start = loginTime.get(uuid);
        return stored + (start != null ? System.currentTimeMillis() - start : 0L);
    }

    /**
     * Counts END_SERVER_TICK calls since the class was loaded. onServerTick schedules its jobs on
     * this counter's remainder, so tick % 100 fires on every hundredth call.
     */
    private static int tick = 0;
    /**
     * Taken when the class is loaded, not at SERVER_STARTED. sendTabData reports uptime as now
     * minus this value.
     */
    private static final long serverStartTime = System.currentTimeMillis();

    /**
     * Retourne true si l'anti-lag est actuellement actif (TPS sous seuil).
     */
    public static boolean isAntiLagActive() { return antiLagActive; }

    /**
     * Retourne la cible de spawn effective pour une dimension/catégorie,
     * en tenant compte de l'anti-lag si actif.
     * Utilisé par fillSpawns.
     */
    public static int getEffectiveSpawnTarget(String dim, String cat) {
        // The cut applies only while both the flag set by checkAntiLag and the config switch are
        // on. Example: base 50 with antiLagReductionPercent 40 gives 50 × 0.6 = 30. Fractions are
        // truncated, so 7 at 50 % gives 3. A percent above 100 makes the product negative, which
        // is clamped to 0 and so turns the category off.
        WorldConfig cfg = WorldConfigManager.get();
        int base = cfg.get(dim, cat);
        if (antiLagActive && cfg.antiLagEnabled) {
            return Math.max(0, (int)(base * (1.0 - cfg.antiLagReductionPercent / 100.0)));
        }
        return base;
    }

    // ── Chat formatting ────────────────────────────────────────────────────────

    private static String buildChatPrefix(class_3222 player) {
        // Première priorité : rang explicite dans RankManager (/menu add rank)
        RankManager.Rank rank = Menu.getRankManager().getRankByUuid(player.method_5845());
        // A RankManager rank wins over the method_5687 checks. Only when there is no rank are
        // levels 4, 3 and 2 tried, in that order, so the highest passing level decides. Rank names
        // other than the three listed get the §7 colour with their own label. An empty result
        // means no prefix, which the chat handler takes as the signal to let normal chat through.
        if (rank != null) {
            String color = switch (rank.name()) {
                case "FONDATEUR" -> "§5";
                case "ADMIN"     -> "§c";
                case "MODO"      -> "§6";
                default          -> "§7";
            };
            return color + "[" + rank.label + "]";
        }
        // Fallback : permission OP native
        if (player.method_5687(4)) return "§5[Fondateur]";
        if (player.method_5687(3)) return "§c[Admin]";
        if (player.method_5687(2)) return "§6[Modo]";
        return "";
    }

    // ── Registration ───────────────────────────────────────────────────────────

    public static void register() {

        // ── Connexion ───────────────────────────────────────────────────────────
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The record is fetched or created and updated before anything else, so the ban and
            // jail checks below read the same record. The in-memory timers are started before any
            // return, so even a banned player who is kicked below leaves a token for DISCONNECT to
            // add playtime from.
            class_3222 player = handler.field_14140;
            PlayerData pd = PlayerDataManager.getOrCreate(
                player.method_5667(), player.method_5477().getString());

            pd.incrementConnections();
            pd.setLastSeen(System.currentTimeMillis());
            // Stores "N/A" when method_48107 returns null, otherwise its toString form. The same
            // string appears again in the connection log below.
            pd.setLastIp(handler.method_48107() != null ? handler.method_48107().toString() : "N/A");

            // Suivi en RAM pour l'affichage live du HUD
            loginTime.put(player.method_5667(), System.currentTimeMillis());
            sessionStart.put(player.method_5667(), System.currentTimeMillis());
            // Advancements déjà faites : vues, pas journalisées
            checkNewAdvancements(player);

            // Enregistre la présence du mod côté serveur
            ModPresenceManager.onJoin(player);

            // Notifie les modos+
            sendStaffNotification(handler.field_14140.method_5682(),
                player.method_5477().getString(), getRankForPlayer(player), true);

            // A player saved as AFK is put back into that state through AFKManager before the
            // timed effects are restored.
            if (pd.isAfk()) {
                AFKManager.restoreAfkOnJoin(player, pd);
            }

            // Restaure le malus de mort si actif (déconnexion avant expiration)
            if (pd.hasActiveDeathPenalty()) {
                // Puts the saved expiry back in memory so checkDeathPenalties, onEatCookedChicken
                // and the HUD see the penalty. PENALTY_SAVED_FOOD is not filled here, so lifting a
                // penalty restored this way sets hunger to 20 rather than to the value before
                // death.
                DEATH_PENALTY_UNTIL.put(player.method_5667(), pd.getDeathPenaltyExpiry());
                // Queued with server.execute so the health change runs as a separate task after
                // this join handler returns. The modifier saved with the player is taken off first,
                // so the max is halved from its value without the penalty, not again.
                server.execute(() -> {
                    removePenaltyMaxHealth(player);
                    // Example: an unpenalised max of 20 gives 10. A max of 3 gives 1.5, raised to
                    // the floor of 2. Current health is then lowered to the new max only when it
                    // is above it.
                    float reducedHp = Math.max(2f, player.method_6063() / 2f);
                    setPenaltyMaxHealth(player, reducedHp);
                    player.method_6033(Math.min(player.method_6032(), reducedHp));
                    // Minutes are floored and then one is added. So 90 s left shows 2 min, and
                    // exactly 120 s left shows 3.
                    int minsLeft = (int)((pd.getDeathPenaltyExpiry() - System.currentTimeMillis()) / 60000L) + 1;
                    player.method_7353(class_2561.method_43470(
                        "§c☠ §fMalus actif : §7Revenu de loin — §c" + minsLeft + " min §7restante(s). Mangez une §6carotte dorée §7pour annuler."),
                        false);
                });
            } else if (pd.getDeathPenaltyExpiry() > 0) {
                // Expiré hors ligne : levé comme l'aurait fait la vérification des 5 s
                server.execute(() -> liftDeathPenalty(player, player.method_5667()));
            }

            // Restaure le bonus poulet si actif
            if (pd.hasActiveChickenBonus()) {
                // The chicken state comes back from the record, including the capped flag that
                // stops further chickens from stacking. Hunger is set to 10 in a queued task, and
                // checkChickenBonuses keeps it there until expiry.
                CHICKEN_BONUS_UNTIL.put(player.method_5667(), pd.getChickenBonusExpiry());
                if (pd.isChickenBonusCapped()) CHICKEN_CAP_REACHED.put(player.method_5667(), true);
                server.execute(() -> player.method_7344().method_7580(10));
            }

            // The connection is logged before the ban check. A banned player therefore still gets
            // a CONNEXION entry, with the counter already raised.
            Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CONNEXION,
                String.format("Connexion #%d | IP: %s | Pos: %.1f %.1f %.1f",
                    pd.getTotalConnections(), pd.getLastIp(),
                    player.method_23317(), player.method_23318(), player.method_23321()));

            // Bannis → déconnexion immédiate
            if (pd.isBanned()) {
                // After method_52396 is called with the ban text, the handler returns, so the jail
                // handling and the save below are not reached for a banned player.
                handler.method_52396(class_2561.method_43470(
                    "§c§lVous êtes banni !\n§r§cRaison : §f" + pd.getBanReason()
                    + "\n§cPar : §f" + pd.getBannedBy()
                    + "\n§cExpiration : §f" + pd.getBanRemaining()));
                return;
            }

            // Jails → TP au cage block si défini, sinon vérification des limites
            if (pd.isJailedRaw()) {
                // With a stored cage position, the player is moved to the overworld at the block's
                // x and z plus 0.5 with zero yaw and pitch. Without one, JailManager's bounds
                // check decides.
                if (pd.hasJailBlockPos()) {
                    class_3218 overworld = server.method_30002();
                    class_2338 cageCenter = new class_2338(pd.getJailBlockX(), pd.getJailBlockY(), pd.getJailBlockZ());
                    player.method_14251(overworld,
                        cageCenter.method_10263() + 0.5, cageCenter.method_10264(), cageCenter.method_10260() + 0.5,
                        0f, 0f);
                } else {
                    Menu.getJailManager().checkBounds(player); // Vérifie + affiche le message de jail
                }
            }

            // Saves the records once the connection count, last-seen time and IP have been
            // updated.
            PlayerDataManager.save();
        });

        // ── Déconnexion ─────────────────────────────────────────────────────────
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Playtime is added only when a login token exists. The token and the session start
            // are then dropped, so neither a later flush tick nor SERVER_STOPPING can add the same
            // span again.
            UUID uuid = handler.field_14140.method_5667();
            Long start = loginTime.remove(uuid);
            sessionStart.remove(uuid);
            if (start != null) {
                PlayerData pd = PlayerDataManager.get(uuid);
                if (pd != null) {
                    pd.addPlaytime(System.currentTimeMillis() - start);
                    pd.setLastSeen(System.currentTimeMillis());
                }
            }
            AFKManager.onDisconnect(handler.field_14140);
            // Dropping the last position makes auto-AFK treat the next session's first sample as
            // movement, which restarts the idle timer from that moment.
            LAST_POS.remove(handler.field_14140.method_5667());
            LAST_MOVE_TIME.remove(handler.field_14140.method_5667());
            // The seen-advancement set is dropped, so the next join's first check marks old
            // advancements again without logging them.
            clearAdvancementTracking(handler.field_14140.method_5667());
            // Only memory is cleared, so the persisted penalty and chicken expiries survive for the
            // join handler.
            clearDeathPenalty(handler.field_14140.method_5667());
            CHICKEN_BONUS_UNTIL.remove(handler.field_14140.method_5667());
            CHICKEN_CAP_REACHED.remove(handler.field_14140.method_5667());
            PossessionManager.onDisconnect(handler.field_14140.method_5667(), server);

            // Notifie les modos+
            sendStaffNotification(handler.field_14140.method_5682(),
                handler.field_14140.method_5477().getString(), getRankForPlayer(handler.field_14140), false);

            ModPresenceManager.onLeave(handler.field_14140);
            Menu.getPlayerLogger().log(handler.field_14140, PlayerLogger.LogType.DECONNEXION,
                String.format("Déconnexion | Pos: %.1f %.1f %.1f",
                    handler.field_14140.method_23317(), handler.field_14140.method_23318(), handler.field_14140.method_23321()));
            PlayerDataManager.save();
        });

        // ── Chat ────────────────────────────────────────────────────────────────
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, player, params) -> {

            // Possession active ? Rediriger le chat vers le joueur cible
            UUID targetUuid = PossessionManager.redirectChat(player.method_5667());
            // A non-null UUID from redirectChat means the sender is possessing that player. The
            // message is rebuilt with the target's prefix and name, sent to everyone online, and
            // returning false stops the original. If the target is offline, the handler falls
            // through and the sender chats as themselves, still subject to the mute check.
            if (targetUuid != null) {
                class_3222 target = player.method_5682()
                    .method_3760().method_14602(targetUuid);
                if (target != null) {
                    String chatMsg = message.method_46291().getString();
                    String targetPrefix = buildChatPrefix(target);
                    // Example: prefix "§c[Admin]" and a target named N give "§c[Admin] §7N§f:
                    // text". With an empty prefix the joining space is left out as well.
                    String formatted = (targetPrefix.isEmpty() ? "" : targetPrefix + " ")
                        + "§7" + target.method_5477().getString() + "§f: " + chatMsg;
                    player.method_5682().method_3760().method_14571()
                        .forEach(p -> p.method_7353(class_2561.method_43470(formatted), false));
                    Menu.LOGGER.info("[Possess] {} parle via {}: {}",
                        player.method_5477().getString(),
                        target.method_5477().getString(), chatMsg);
                    return false; // Pas de message brut
                }
            }

            // Muet ? Vérifier avant d'envoyer
            PlayerData pd = PlayerDataManager.get(player.method_5667());
            // A muted player gets the reason and remaining time. The attempted text is logged with
            // a marker for staff, and returning false keeps it from anyone else.
            if (pd != null && pd.isMuted()) {
                player.method_7353(class_2561.method_43470(
                    "§c[Menu] Vous êtes muet !\n§cRaison : §f" + pd.getMuteReason()
                    + "\n§cTemps restant : §f" + pd.getMuteRemaining()), false);
                // Log le message tenté pour la consultation staff
                Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CHAT,
                    "[BLOQUÉ-MUET] " + message.method_46291().getString());
                return false; // Bloque l'envoi
            }

            String prefix  = buildChatPrefix(player);
            String chatMsg = message.method_46291().getString();

            // A ranked player's message is broadcast as system text built here, and the original
            // is cancelled. Other players return true, so the server's standard chat goes out.
            // Each path logs the raw text once.
            if (!prefix.isEmpty()) {
                // Joueur a un rang → message envoyé manuellement, annuler l'event natif
                String formatted = prefix + " §7" + player.method_5477().getString() + "§f: " + chatMsg;
                player.method_5682().method_3760().method_14571()
                    .forEach(p -> p.method_7353(class_2561.method_43470(formatted), false));
                Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CHAT, chatMsg);
                return false;
            }
            // Pas de rang → true pour garder le rendu standard vanilla
            Menu.getPlayerLogger().log(player, PlayerLogger.LogType.CHAT, chatMsg);
            return true;
        });

        // ── Mort ────────────────────────────────────────────────────────────────
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only players are handled. The chicken bonus ends at death, both in memory and in the
            // saved record, and the client HUD is told at once. The death message from the damage
            // source is logged with the position to one decimal place.
            if (entity instanceof class_3222 player) {
                UUID uuid = player.method_5667();
                clearChickenBonus(uuid);
                sendChickenBonusPayload(player, false, 0);
                String death = damageSource.method_5506(player).getString();
                Menu.getPlayerLogger().log(player, PlayerLogger.LogType.MORT,
                    "Mort : " + death
                    + String.format(" | Pos: %.1f %.1f %.1f", player.method_23317(), player.method_23318(), player.method_23321()));
            }
        });

        // ── Réapparition + malus ────────────────────────────────────────────────
        // AFTER_RESPAWN se déclenche après que le joueur soit réapparu (jeu, pas end credits)
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Malus activé uniquement si deathPenalty = true dans menu_world_config.json
            WorldConfig cfg = WorldConfigManager.get();
            // The config is read on each respawn, so switching deathPenalty off stops new
            // penalties while leaving running ones to expire or be lifted.
            if (!cfg.deathPenalty) return;
            if (alive) return; // retour de l'End, pas une mort
            applyDeathPenalty(newPlayer);
        });

        // ── Interdiction de casser des blocs dans le monde des spawns ───────────
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, entity) -> {
            // Returning false from BEFORE cancels the break. Only players at a position where
            // AFKManager.isProtectedPos holds are stopped and sent the message.
            if (player instanceof class_3222 sp && AFKManager.isProtectedPos((class_3218) world, pos)) {
                sp.method_7353(class_2561.method_43470("§c✕ Impossible de casser les blocs dans le monde Euphoria !"), true);
                return false;
            }
            return true;
        });

        // ── Logging bloc cassé ──────────────────────────────────────────────────
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, entity) -> {
            // AFTER runs only for breaks that went through, so breaks refused above are not
            // logged. The position is logged as whole block coordinates.
            if (player instanceof class_3222 sp)
                Menu.getPlayerLogger().log(sp, PlayerLogger.LogType.BLOC_CASSE,
                    state.method_26204().method_9518().getString()
                    + String.format(" @ %d %d %d", pos.method_10263(), pos.method_10264(), pos.method_10260()));
        });

        // ── Interdiction de placer des blocs + Logging bloc posé ────────────────
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
            // The protected check uses the clicked block's position. field_5814 is returned there,
            // and field_5811 everywhere else.
            if (AFKManager.isProtectedPos((class_3218) world, hitResult.method_17777())) {
                sp.method_7353(class_2561.method_43470("§c✕ Impossible de placer des blocs dans le monde Euphoria !"), true);
                return class_1269.field_5814;
            }
            class_1799 held = player.method_5998(hand);
            // Logging happens when the use begins, before any placement. A held block item is
            // therefore logged at the neighbouring position on the clicked side even if no block
            // ends up placed. Empty hands and non-block items are not logged.
            if (!held.method_7960() && held.method_7909() instanceof class_1747 bi) {
                class_2338 placePos = hitResult.method_17777().method_10093(hitResult.method_17780());
                Menu.getPlayerLogger().log(sp, PlayerLogger.LogType.BLOC_POSE,
                    bi.method_7711().method_9518().getString()
                    + String.format(" @ %d %d %d", placePos.method_10263(), placePos.method_10264(), placePos.method_10260()));
            }
            return class_1269.field_5811; // Ne PAS empêcher l'interaction avec les inventaires
        });

        // ── Détection de mangé de poulet cuit ───────────────────────────────────
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 sp) {
                class_1799 stack = player.method_5998(hand);
                // Le suivi commence au début de la mastication
                if (stack.method_7909() == class_1802.field_8544) {
                    // The stack and its count mark that eating started. The per-tick loop in
                    // onServerTick decides when it ends, and whether a chicken was eaten.
                    EATING_CHICKEN_START_COUNT.put(sp.method_5667(), stack.method_7947()); // On initialise le suivi
                    EATING_CHICKEN_STACK.put(sp.method_5667(), stack);
                }
                // Both branches return a result built from the held stack, so this callback only
                // records the start of eating and does not change how the item is used.
                return class_1271.method_22430(stack);
            }
            return class_1271.method_22430(player.method_5998(hand));
        });

        // ── PvP / Kill ──────────────────────────────────────────────────────────
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, entity, killed) -> {
            // Only kills by players are logged. A player victim gets two entries, ACTION_ADMIN for
            // the killer and MORT for the victim. Any other victim is logged by its type name.
            // Positions are rounded to whole numbers.
            if (entity instanceof class_3222 sp) {
                if (killed instanceof class_3222 killedPlayer) {
                    Menu.getPlayerLogger().log(sp, PlayerLogger.LogType.ACTION_ADMIN,
                        "PvP TUÉ: " + killedPlayer.method_5477().getString()
                        + String.format(" @ %.0f %.0f %.0f", killed.method_23317(), killed.method_23318(), killed.method_23321()));
                    Menu.getPlayerLogger().log(killedPlayer, PlayerLogger.LogType.MORT,
                        "Tué par " + sp.method_5477().getString() + " (PvP)"
                        + String.format(" @ %.0f %.0f %.0f", killed.method_23317(), killed.method_23318(), killed.method_23321()));
                } else {
                    Menu.getPlayerLogger().log(sp, PlayerLogger.LogType.ACTION_ADMIN,
                        "TUER: " + killed.method_5864().method_5897().getString()
                        + String.format(" @ %.0f %.0f %.0f", killed.method_23317(), killed.method_23318(), killed.method_23321()));
                }
            }
        });

        // ── Commandes ───────────────────────────────────────────────────────────
        ServerMessageEvents.COMMAND_MESSAGE.register((message, source, params) -> {
            // Only commands from players are logged, and those starting with "menu " are left out.
            // Any exception while reading the source or the message is swallowed inside this
            // listener.
            try {
                if (source.method_9228() instanceof class_3222 sp) {
                    String cmd = message.method_44862();
                    if (!cmd.startsWith("menu "))
                        Menu.getPlayerLogger().log(sp, PlayerLogger.LogType.COMMANDE, "/" + cmd);
                }
            } catch (Exception ignored) {}
        });

        // ── Tick ────────────────────────────────────────────────────────────────
        ServerTickEvents.END_SERVER_TICK.register(ServerEvents::onServerTick);

        // ── Création du monde des spawns AFK ────────────────────────────────────
        ServerLifecycleEvents.SERVER_STARTED.register(AFKManager::ensureWorldReady);

        // ── Arrêt serveur ───────────────────────────────────────────────────────
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Each online player's open session is flushed into their record before one final
            // save, as DISCONNECT does, except that last-seen is not updated.
            for (class_3222 p : server.method_3760().method_14571()) {
                Long start = loginTime.remove(p.method_5667());
                sessionStart.remove(p.method_5667());
                if (start != null) {
                    PlayerData pd = PlayerDataManager.get(p.method_5667());
                    if (pd != null) pd.addPlaytime(System.currentTimeMillis() - start);
                }
            }
            PlayerDataManager.save();
            Menu.LOGGER.info("[Menu] Données sauvegardées.");
        });
    }

    // ══════════════════════════════════════════════════════════════════════════
    // SYSTÈME DE MOBS — batch spawns, capacity-aware, 4 catégories distinctes
    // ══════════════════════════════════════════════════════════════════════════

    private static final Set<UUID> MANAGED_MOBS =
        Collections.synchronizedSet(new HashSet<>());

    /**
     * Remplit les mondes vers leur capacité cible.
     *
     * Algorithme :
     *  1. Une passe de comptage global des mobs suivis du monde, par catégorie.
     *  2. Si count < cap : lance jusqu'à deficit/10+1 tentatives (max 20) dans l'anneau de rayon
     *     configuré autour d'un joueur aléatoire.
     *  3. Prune les excédents avec la même passe de comptage (pas de second comptage).
     *
     * Les hostiles ne spawnent que la nuit. Les autres catégories spawnent toujours.
     */
    private static void fillSpawns(MinecraftServer server) {
        WorldConfig cfg = WorldConfigManager.get();
        // A fresh Random each pass drives the choice of anchor player, angle, distance and mob
        // entry.
        Random rand = new Random();

        for (class_3218 world : server.method_3738()) {
            String dimId = world.method_27983().method_29177().toString();
            String dim;
            // Dimensions are matched by substring in this order, so an id containing "overworld"
            // is placed before the other tests run. Worlds matching none of the four are skipped.
            if      (dimId.contains("overworld")) dim = "overworld";
            else if (dimId.contains("nether"))    dim = "nether";
            else if (dimId.contains("end"))       dim = "end";
            else if (dimId.contains("afk") || dimId.contains("euphoria")) dim = "afk";
            else continue;

            // The radius is floored at 16. A world with no players is skipped before any cleanup
            // or counting.
            int radius = Math.max(16, cfg.get(dim, "radius"));
            List<class_3222> players = world.method_18456();
            if (players.isEmpty()) continue;

            // ── Nettoie les entités mortes/déchargées ───────────────────────
            MANAGED_MOBS.removeIf(uuid -> {
                // Drops UUIDs that no longer resolve to a live entity in any world before
                // counting.
                for (class_3218 w : server.method_3738()) {
                    // This cleanup runs again for each world that passes the checks above, over
                    // the whole shared set. A UUID is kept if any world returns a live entity for
                    // it whose own world is that same world.
                    class_1297 e = w.method_14190(uuid);
                    if (e != null && !e.method_31481() && e.method_37908() == w) return false;
                }
                return true;
            });

            // ── Une seule passe de comptage global pour toutes les catégories ──────
            Map<String, Integer> globalCounts = countAllManagedMobs(world);

            // ── Transition jour/nuit ────────────────────────────────────────
            long tod = world.method_8532() % 24000;
            // Example: a time of 36 000 gives 12 000, which is day; 13 000 is night; 23 500 is day
            // again. Only hostile spawning reads this flag, and pruning ignores it.
            boolean isNight = tod >= 12500 && tod < 23500;

            // ── Spawn batch vers la capacité ─────────────────────────────────
            for (String cat : new String[]{"hostile", "passive", "aquatic", "ambient"}) {
                // A target of 0 or less turns spawning off for the category. Hostile spawning is
                // also skipped by day, even when its target is positive.
                int cap = getEffectiveSpawnTarget(dim, cat);
                if (cap <= 0) continue;
                if (cat.equals("hostile") && !isNight) continue;

                int current = globalCounts.getOrDefault(cat, 0);
                if (current >= cap) continue;

                // Remplit vite quand on est loin du cap, lentement quand on s'en approche
                int headroom  = cap - current;
                // Examples: cap 50 with 15 counted leaves headroom 35, and 35/10+1 gives 4 tries.
                // Headroom 5 gives 1, and headroom 250 gives 26, cut to 20. Each try picks a fresh
                // random player as its anchor and can fail, so a pass may add fewer mobs than it
                // tries.
                int attempts  = Math.min(20, Math.max(1, headroom / 10 + 1));

                for (int i = 0; i < attempts; i++) {
                    class_3222 anchor = players.get(rand.nextInt(players.size()));
                    trySpawnOne(world, anchor, cat, radius, rand);
                }
            }

            // ── Prune au-dessus de la capacité (réutilise globalCounts) ──────
            for (String cat : new String[]{"hostile", "passive", "aquatic", "ambient"}) {
                // The counts were taken before this pass spawned anything, so mobs added now are
                // not pruned in the same pass. Example: anti-lag drops a cap from 50 to 30 with 45
                // counted, so 15 are asked to go.
                int cap     = getEffectiveSpawnTarget(dim, cat);
                int current = globalCounts.getOrDefault(cat, 0);
                if (current > cap)
                    pruneExcessTracked(world, cat, cap, current - cap);
            }
        }
    }

    /**
     * Tente d'ajouter un mob dans un anneau de rayon [minDist, radius] autour d'un ancre.
     * Retourne true si le spawn a réussi.
     */
    private static boolean trySpawnOne(class_3218 world, class_3222 anchor,
            String category, int radius, Random rand) {
        // An unknown category name falls back to the same group as "passive".
        class_1311 group = switch (category) {
            case "hostile" -> class_1311.field_6302;
            case "passive" -> class_1311.field_6294;
            case "aquatic" -> class_1311.field_6300;
            case "ambient" -> class_1311.field_6303;
            default        -> class_1311.field_6294;
        };
        boolean isAquatic = category.equals("aquatic");

        // Anneau : minDist = 24 (ou rayon/2, au moins 8, si le rayon est petit), maxDist = rayon
        int minDist = 24;
        // Examples: radius 64 keeps 24, giving a ring from 24 to 64. Radius 20 gives max(8, 10) =
        // 10. The floor of 16 set in fillSpawns gives 8.
        if (radius <= minDist) minDist = Math.max(8, radius / 2);

        double angle    = rand.nextDouble() * Math.PI * 2;
        // sqrt pour répartition uniforme dans l'anneau (et pas agglomérée au centre)
        double dist     = minDist + (radius - minDist) * Math.sqrt(rand.nextDouble());
        // The cast to int truncates toward zero, so a negative coordinate such as -3.7 becomes -3,
        // not -4.
        int    px       = (int)(anchor.method_23317() + Math.cos(angle) * dist);
        int    pz       = (int)(anchor.method_23321() + Math.sin(angle) * dist);

        class_2338 surface;
        // The aquatic search starts at the anchor's height in the chosen column and steps down at
        // most 16 blocks. If it meets no matching fluid, the last position stays and
        // isValidSpawnPos rejects it. Other categories take the position method_8598 gives for
        // heightmap field_13203 at that column.
        if (isAquatic) {
            surface = new class_2338(px, (int) anchor.method_23318(), pz);
            // Descend jusqu'à trouver l'eau
            int tries = 0;
            while (tries < 16 && !world.method_8320(surface).method_26227()
                    .method_15767(class_3486.field_15517)) {
                surface = surface.method_10074(); tries++;
            }
        } else {
            surface = world.method_8598(
                class_2902.class_2903.field_13203,
                new class_2338(px, 0, pz));
        }

        if (!isValidSpawnPos(world, surface, isAquatic)) return false;
        if (surface.method_19771(anchor.method_24515(), minDist)) return false;

        // Sélectionne le type de mob depuis les réglages de spawn du biome
        var settings = world.method_23753(surface).comp_349()
            .method_30966().method_31004(group).method_34994();
        // The mob type comes from the biome's spawn settings at the chosen spot, for the
        // category's group. An empty list means there is nothing to spawn there, and the try
        // fails.
        if (settings.isEmpty()) return false;
        var entry = pickWeighted(settings, rand);
        if (entry == null) return false;

        try {
            class_1297 entity = entry.field_9389.method_5883(world);
            if (entity == null) return false;
            // Aquatic mobs are centred in the water block at y + 0.5; land mobs stand at the
            // block's base height. Yaw is random in the range 0 to 360 and pitch is 0.
            entity.method_5808(
                surface.method_10263() + 0.5,
                isAquatic ? surface.method_10264() + 0.5 : surface.method_10264(),
                surface.method_10260() + 0.5,
                rand.nextFloat() * 360f, 0f);
            if (entity instanceof class_1308 mob) mob.method_5971();
            // Only entities the world accepts are tracked. Any exception while creating or placing
            // the entity counts as a failed try.
            if (!world.method_8649(entity)) return false;
            MANAGED_MOBS.add(entity.method_5667());
            return true;
        } catch (Exception e) { return false; }
    }

    /** Compte les mobs suivis par catégorie dans le monde en une seule itération. */
    private static Map<String, Integer> countAllManagedMobs(class_3218 world) {
        // All four keys start at 0 so callers read them without null checks. The loop walks a copy
        // of the shared set. Tracked mobs of other worlds fail the world check and are skipped,
        // and spawn groups outside the listed names are not counted.
        Map<String, Integer> counts = new HashMap<>();
        counts.put("hostile", 0); counts.put("passive", 0);
        counts.put("aquatic", 0); counts.put("ambient", 0);
        for (UUID uuid : new ArrayList<>(MANAGED_MOBS)) {
            class_1297 e = world.method_14190(uuid);
            if (e == null || e.method_31481() || e.method_37908() != world) continue;
            String cat = switch (e.method_5864().method_5891().method_6133()) {
                case "monster"                        -> "hostile";
                case "creature"                       -> "passive";
                case "water_creature",
                     "water_ambient",
                     "underground_water_creature"     -> "aquatic";
                case "ambient"                        -> "ambient";
                default                               -> null;
            };
            if (cat != null) counts.merge(cat, 1, Integer::sum);
        }
        return counts;
    }

    private static Map<String, Integer> countManagedMobs(class_3218 world,
            List<class_3222> players, int radius) {
        Map<String, Integer> counts = new HashMap<>();
        counts.put("hostile", 0); counts.put("passive", 0);
        counts.put("aquatic", 0); counts.put("ambient", 0);
        double r2 = (double) radius * radius;

        for (UUID uuid : new ArrayList<>(MANAGED_MOBS)) {
            class_1297 e = world.method_14190(uuid);
            if (e == null || e.method_31481()) continue;
            boolean close = false;
            for (class_3222 p : players) {
                if (e.method_5858(p) <= r2) { close = true; break; }
            }
            if (!close) continue;

            String cat = switch (e.method_5864().method_5891().method_6133()) {
                case "monster"                        -> "hostile";
                case "creature"                       -> "passive";
                case "water_creature",
                     "water_ambient",
                     "underground_water_creature"     -> "aquatic";
                case "ambient"                        -> "ambient";
                default                               -> null;
            };
            if (cat != null) counts.merge(cat, 1, Integer::sum);
        }
        return counts;
    }

    /** Sélection aléatoire (uniforme) dans la liste d'entrées de spawn. */
    private static class_5483.class_1964 pickWeighted(
            List<class_5483.class_1964> entries, Random rand) {
        // Each entry has the same chance whatever it contains: with three entries, each is picked
        // one time in three. Null is returned only for an empty list.
        if (entries.isEmpty()) return null;
        return entries.get(rand.nextInt(entries.size()));
    }

    /** Compte les mobs chargés de la dimension à portée des joueurs. */
    private static Map<String, Integer> countMobsInDimension(class_3218 world,
            List<class_3222> players, int radius) {
        Map<String, Integer> counts = new HashMap<>();
        counts.put("hostile", 0); counts.put("passive", 0);
        counts.put("aquatic", 0); counts.put("ambient", 0);
        Set<UUID> seen = new HashSet<>();
        double r2 = (double) radius * radius;
        for (class_1297 e : world.method_27909()) {
            if (!(e instanceof class_1308)) continue;
            if (seen.contains(e.method_5667())) continue;
            boolean close = false;
            for (class_3222 p : players) {
                if (e.method_5858(p) <= r2) { close = true; break; }
            }
            if (!close) continue;
            seen.add(e.method_5667());
            String cat = switch (e.method_5864().method_5891().method_6133()) {
                case "monster"                     -> "hostile";
                case "creature"                    -> "passive";
                case "water_creature",
                     "water_ambient",
                     "underground_water_creature"  -> "aquatic";
                case "ambient"                     -> "ambient";
                default                            -> null;
            };
            if (cat != null) counts.merge(cat, 1, Integer::sum);
        }
        return counts;
    }

    /** Supprime maxRemove mobs non-protégés de la catégorie cat dans le monde (tracked). */
    private static void pruneExcessTracked(class_3218 world, String cat, int cap, int maxRemove) {
        // Walks a copy of MANAGED_MOBS in set order, so which mobs go is arbitrary. An entity is
        // skipped if it is not found in this world, is removed, is not a class_1308, has
        // method_16914 true, or is a class_1321 with method_6181 true. Matches of the category are
        // removed and untracked until maxRemove is reached, so fewer go when too few removable
        // mobs exist.
        int removed = 0;
        for (UUID uuid : new ArrayList<>(MANAGED_MOBS)) {
            if (removed >= maxRemove) break;
            class_1297 e = world.method_14190(uuid);
            // Mobs of other worlds stay tracked; fillSpawns drops those gone from every world.
            if (e == null || e.method_31481()) continue;
            if (!(e instanceof class_1308 mob) || mob.method_16914()
                    || (e instanceof class_1321 tm && tm.method_6181()))
                continue;
            String eCat = switch (e.method_5864().method_5891().method_6133()) {
                case "monster"                        -> "hostile";
                case "creature"                       -> "passive";
                case "water_creature",
                     "water_ambient",
                     "underground_water_creature"     -> "aquatic";
                case "ambient"                        -> "ambient";
                default                               -> null;
            };
            if (cat.equals(eCat)) { e.method_31472(); MANAGED_MOBS.remove(uuid); removed++; }
        }
    }

    // ── Surveillance des nouvelles advancements ──────────────────────────────────
    private static final Map<UUID, Set<String>> SEEN_ADVANCEMENTS = new HashMap<>();

    /**
     * Called at disconnect, so the next join of the same player starts with a fresh first check.
     */
    private static void clearAdvancementTracking(UUID uuid) {
        SEEN_ADVANCEMENTS.remove(uuid);
    }

    /**
     * Walks every entry the server's manager yields, skipping ids already seen and entries whose
     * progress is null or has method_740 false. Example: at join, 12 completed entries are marked
     * seen and nothing is logged. At the next 100-tick check a newly completed 13th entry is
     * logged once, and it is not logged again in that session.
     */
    private static void checkNewAdvancements(class_3222 player) {
        UUID uuid = player.method_5667();
        var mgr = player.method_5682().method_3851().method_12893();
        // The seen list is kept per connection and dropped on disconnect. The first check of a
        // connection (at join) only marks as seen what was done before it, without logging.
        boolean first = !SEEN_ADVANCEMENTS.containsKey(uuid);
        var seen = SEEN_ADVANCEMENTS.computeIfAbsent(uuid, k -> new HashSet<>());
        class_2985 pat = player.method_14236();
        for (var entry : mgr) {
            String id = entry.comp_1919().toString();
            if (seen.contains(id)) continue;
            var progress = pat.method_12882(entry);
            if (progress == null || !progress.method_740()) continue;
            seen.add(id);
            if (first) continue;
            // Journalise dans les logs joueur — accessible staff
            var display = entry.comp_1920().comp_1913();
            // An entry with no display info, or whose display has method_824 true, is marked seen
            // but not logged.
            if (display.isPresent() && !display.get().method_824()) {
                Menu.getPlayerLogger().log(player, PlayerLogger.LogType.ACHIEVEMENT,
                    display.get().method_811().getString());
            }
        }
    }

    // ── Malus de mort (Revenu de loin) ───────────────────────────────────────────

    private static final Map<UUID, Long> DEATH_PENALTY_UNTIL = new HashMap<>();
    // Valeurs sauvegardées au moment de la mort (pour restauration exacte)
    private static final Map<UUID, Float>   PENALTY_SAVED_HP   = new HashMap<>();
    /**
     * Holds the max health and hunger read at the moment the penalty starts. liftDeathPenalty
     * restores the hunger value, and clearDeathPenalty drops both at disconnect.
     */
    private static final Map<UUID, Integer> PENALTY_SAVED_FOOD = new HashMap<>();
    /**
     * 20 × 60 × 1000 = 1 200 000 ms. The client receives it as 1 200 seconds when the penalty
     * starts.
     */
    private static final long DEATH_PENALTY_MS = 20 * 60 * 1000L; // 20 minutes

    /**
     * Runs after respawn, on the new player object. The chicken bonus is cleared first, then the
     * expiry is kept in memory and saved, then health and hunger are cut, and finally the client
     * is told. Example: max 20 and hunger 17 become a max of 10 and hunger 8, because the hunger
     * is halved as an integer.
     */
    private static void applyDeathPenalty(class_3222 player) {
        UUID uuid = player.method_5667();
        // Annule immédiatement le bonus poulet actif
        clearChickenBonus(uuid);
        sendChickenBonusPayload(player, false, 0);
        long expiry = System.currentTimeMillis() + DEATH_PENALTY_MS;
        DEATH_PENALTY_UNTIL.put(uuid, expiry);

        // Sauvegarde les valeurs actuelles avant modification
        float savedMaxHp = player.method_6063();
        int   savedFood  = player.method_7344().method_7586();
        PENALTY_SAVED_HP.put(uuid, savedMaxHp);
        PENALTY_SAVED_FOOD.put(uuid, savedFood);

        // Persiste en DB pour survivre aux redémarrages
        PlayerData pd = PlayerDataManager.get(uuid);
        // Saving the expiry lets the join handler and the HUD fallbacks restore the penalty after
        // a reconnect or a restart.
        if (pd != null) { pd.setDeathPenaltyExpiry(expiry); PlayerDataManager.save(); }

        // Réduit les cœurs MAX de moitié
        float reducedHp = Math.max(2f, savedMaxHp / 2f);
        setPenaltyMaxHealth(player, reducedHp);
        player.method_6033(Math.min(player.method_6032(), reducedHp));

        // Réduit la faim de moitié
        int reducedFood = Math.max(0, savedFood / 2);
        player.method_7344().method_7580(reducedFood);

        // Court effet à la réapparition pour le flavour
        player.method_6092(new class_1293(
            class_1294.field_5916, 60, 0, false, false, false));

        player.method_7353(class_2561.method_43470(
            "§c☠ §fRevenu de loin §c☠\n"
            + "§7Votre corps est épuisé. Vos §ccœurs maximum §7et votre §6faim §7sont réduits de §c50%\n"
            + "§7pendant §c20 minutes§7. Mangez une §6carotte dorée §7pour annuler."),
            false);

        // Notifie le client du malus pour affichage HUD
        sendDeathPenaltyPayload(player, true, (int)(DEATH_PENALTY_MS / 1000));
    }

    /**
     * Ajoute/retire une modification de maxHealth via AttributeModifier.
     */
    private static void setPenaltyMaxHealth(class_3222 player, float newMax) {
        // Removes any earlier modifier with the same id so penalties never stack. It then adds one
        // equal to newMax minus the base value from method_6201, with operation field_6328.
        // Example: base 20 and newMax 10 give a modifier of -10. When newMax is not below the
        // base, no modifier is added. It returns at once if the attribute is missing.
        class_1324 attr =
            player.method_5996(class_5134.field_23716);
        if (attr == null) return;
        class_2960 modId = class_2960.method_60655("menu", "death_penalty_hp");
        // On retire le modifier précédent s'il existe, puis on en ajoute un nouveau.
        class_1322 existing =
            attr.method_6199(modId);
        if (existing != null) attr.method_6200(modId);
        double base = attr.method_6201();
        double diff = newMax - base;
        if (diff < 0)
            attr.method_26837(
                new class_1322(
                    modId, diff,
                    class_1322.class_1323.field_6328));
    }

    /** Restaure les cœurs max à leur valeur normale. */
    private static void removePenaltyMaxHealth(class_3222 player) {
        // Removes the modifier by the same id used when adding it. Current health is not touched
        // here, so each caller adjusts it afterwards.
        class_1324 attr =
            player.method_5996(class_5134.field_23716);
        if (attr == null) return;
        class_2960 modId = class_2960.method_60655("menu", "death_penalty_hp");
        attr.method_6200(modId);
    }

    /**
     * Runs on every hundredth tick. For a penalised player, the first stack of the item scanned
     * for here loses one item and the penalty is lifted, before the time check is reached. A
     * player without a penalty is sent an inactive payload on each run.
     */
    private static void checkDeathPenalties(MinecraftServer server) {
        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            Long expiry = DEATH_PENALTY_UNTIL.get(uuid);

            // Vérifie si la carotte dorée est dans l'inventaire du joueur → annulation
            if (expiry != null) {
                boolean cancelled = false;
                for (int s = 0; s < player.method_31548().field_7547.size(); s++) {
                    class_1799 stack = player.method_31548().field_7547.get(s);
                    if (stack.method_7909() == class_1802.field_8071 && stack.method_7947() > 0) {
                        // Only one item is used, even from a larger stack, because the scan stops
                        // at the first match.
                        stack.method_7934(1);
                        liftDeathPenalty(player, uuid);
                        player.method_7353(class_2561.method_43470(
                            "§a✓ L'effet §fRevenu de loin §aest annulé — vos cœurs et votre faim sont restaurés !"),
                            false);
                        cancelled = true;
                        break;
                    }
                }
                if (cancelled) continue;
            }

            if (expiry == null) {
                sendDeathPenaltyPayload(player, false, 0);
                continue;
            }
            if (now >= expiry) {
                liftDeathPenalty(player, uuid);
                player.method_7353(class_2561.method_43470(
                    "§a✓ Vous vous sentez rétabli — vos §acœurs maximum §aet votre §6faim §asont restaurés !"),
                    false);
            } else {
                // Envoie le temps restant au client
                int secsLeft = (int)((expiry - now) / 1000L);
                // Seconds are truncated: 90 900 ms left sends 90.
                sendDeathPenaltyPayload(player, true, secsLeft);
            }
        }
    }

    /** Lève le malus : restaure maxHealth + food, met à jour le HUD. */
    private static void liftDeathPenalty(class_3222 player, UUID uuid) {
        // Retire de la map et de la DB
        DEATH_PENALTY_UNTIL.remove(uuid);
        // Clears memory and the saved expiry, where 0 marks no penalty, and saves. It then removes
        // the health modifier and restores the saved hunger, or 20 when none was saved, as after a
        // reconnect. Finally it sets health to the new maximum, so lifting the penalty also heals
        // the player fully.
        PlayerData pd = PlayerDataManager.get(uuid);
        if (pd != null) { pd.setDeathPenaltyExpiry(0L); PlayerDataManager.save(); }

        // Retire le modifier de cœurs
        removePenaltyMaxHealth(player);

        // Restaure la faim
        Integer savedFood = PENALTY_SAVED_FOOD.remove(uuid);
        player.method_7344().method_7580(savedFood != null ? savedFood : 20);
        PENALTY_SAVED_HP.remove(uuid);

        // Remet la vie au maximum
        player.method_6033(player.method_6063());

        sendDeathPenaltyPayload(player, false, 0);
    }

    /**
     * Sends only to players ModPresenceManager reports as verified. Send errors are swallowed so
     * the calling loop goes on to the next player.
     */
    private static void sendDeathPenaltyPayload(class_3222 player, boolean active, int secs) {
        if (!ModPresenceManager.isVerified(player)) return;
        try {
            ServerPlayNetworking.send(player,
                new MenuNetwork.DeathPenaltyPayload(active, secs));
        } catch (Exception ignored) {}
    }

    /**
     * Clears memory only; the expiry saved in PlayerData stays for the join handler.
     */
    private static void clearDeathPenalty(UUID uuid) {
        DEATH_PENALTY_UNTIL.remove(uuid);
        PENALTY_SAVED_HP.remove(uuid);
        PENALTY_SAVED_FOOD.remove(uuid);
    }

    // ── Bonus Poulet Cuit : +20 min de faim gelée à 10 par poulet ───────────────
    private static final Map<UUID, Long>    CHICKEN_BONUS_UNTIL  = new HashMap<>();
    /**
     * Becomes true once a chicken brings the remaining bonus to the one-hour maximum. While it is
     * set, further chickens are refused until expiry removes it. It is also saved as
     * chickenBonusCapped.
     */
    private static final Map<UUID, Boolean> CHICKEN_CAP_REACHED  = new HashMap<>();
    /**
     * 20 × 60 × 1000 = 1 200 000 ms added per chicken. The next constant caps the remaining time
     * at 3 600 000 ms.
     */
    private static final long CHICKEN_ADD_MS = 20L * 60 * 1000; // +20 min par poulet
    private static final long CHICKEN_MAX_MS = 60L * 60 * 1000; // maximum 1h

    /**
     * Appelé quand le joueur finit de manger du poulet cuit.
     * Remonte la faim à 10 au minimum et prolonge le bonus de 20 min (max 1h).
     */
    public static void onEatCookedChicken(class_3222 player) {
        // Called from onServerTick once the tracked stack shows a chicken was eaten. It is refused
        // while a death penalty has not expired, or while the bonus is capped. Otherwise the
        // remaining time grows by 20 min up to 60 and is stored in memory and in the record,
        // hunger is raised to at least 10, and the client is told.
        UUID uuid = player.method_5667();

        // Bloqué si malus de mort actif
        if (DEATH_PENALTY_UNTIL.containsKey(uuid)) {
            long expiry = DEATH_PENALTY_UNTIL.get(uuid);
            if (expiry > System.currentTimeMillis()) {
                // Same rounding as at join: 90 s left shows 2 min.
                int minsLeft = (int)((expiry - System.currentTimeMillis()) / 60_000L) + 1;
                player.method_7353(class_2561.method_43470(
                    "§c☠ §7Votre corps est trop épuisé pour absorber ce bonus.\n"
                    + "§7Le malus §fRevenu de loin §7doit expirer avant de pouvoir bénéficier du festin de poulet.\n"
                    + "§7Temps restant : §c" + minsLeft + " min§7. (ou mangez une §6carotte dorée §7pour annuler)"
                ), false);
                return;
            }
        }

        // Déjà au plafond → message
        Boolean capped = CHICKEN_CAP_REACHED.get(uuid);
        if (capped != null && capped) {
            player.method_7353(
                class_2561.method_43470("§6🍗 §7Bonus maximal §8(§f1h§8) §7déjà actif. Attendez l'expiration pour cumuler à nouveau."),
                true);
            return;
        }

        long now = System.currentTimeMillis();
        Long expiry = CHICKEN_BONUS_UNTIL.get(uuid);
        long currentRemaining = (expiry != null && expiry > now) ? expiry - now : 0L;

        long newRemaining = currentRemaining + CHICKEN_ADD_MS;
        boolean hitCap = false;
        // Examples: 10 min left gives 30 min with no cap. 40 min left gives exactly 60, which
        // counts as reaching the cap. 45 min left gives 65, cut to 60. A missing or past expiry
        // counts as 0 left, so the first chicken gives 20 min.
        if (newRemaining >= CHICKEN_MAX_MS) {
            newRemaining = CHICKEN_MAX_MS;
            hitCap = true;
            CHICKEN_CAP_REACHED.put(uuid, true);
        }

        long newExpiry = now + newRemaining;
        CHICKEN_BONUS_UNTIL.put(uuid, newExpiry);
        PlayerData pd = PlayerDataManager.get(uuid);
        if (pd != null) {
            pd.setChickenBonusExpiry(newExpiry);
            pd.setChickenBonusCapped(hitCap);
            PlayerDataManager.save();
        }

        class_1702 hunger = player.method_7344();
        // Only raises hunger here. checkChickenBonuses later holds it at exactly 10, lowering it
        // as well when it is higher.
        if (hunger.method_7586() < 10) hunger.method_7580(10);

        int totalMins = (int)(newRemaining / 60_000L);
        if (hitCap) {
            player.method_7353(
                class_2561.method_43470("§a🍗 §fBonus maximal atteint ! §7Faim gelée à §f50% §7pendant §a1h §7!"), true);
        } else {
            player.method_7353(
                class_2561.method_43470("§a🍗 §7Bonus faim §8(§f50%§8) §7: §a+20 min §8— §7total §a" + totalMins + " min§7."), true);
        }
        sendChickenBonusPayload(player, true, (int)(newRemaining / 1000L));
    }

    /**
     * Runs on every hundredth tick. A player without a bonus gets an inactive payload. An expired
     * bonus is cleared in memory and in the record, cap flag included, with a message. A running
     * bonus resets hunger to 10 whenever it differs and sends the remaining seconds.
     */
    private static void checkChickenBonuses(MinecraftServer server) {
        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            Long expiry = CHICKEN_BONUS_UNTIL.get(uuid);

            if (expiry == null) {
                sendChickenBonusPayload(player, false, 0);
                continue;
            }
            if (now >= expiry) {
                CHICKEN_BONUS_UNTIL.remove(uuid);
                CHICKEN_CAP_REACHED.remove(uuid);
                PlayerData pd = PlayerDataManager.get(uuid);
                if (pd != null) {
                    pd.setChickenBonusExpiry(0L);
                    pd.setChickenBonusCapped(false);
                    PlayerDataManager.save();
                }
                sendChickenBonusPayload(player, false, 0);
                player.method_7353(
                    class_2561.method_43470("§7🍗 Votre bonus de poulet a expiré. Mangez-en un pour le renouveler !"), true);
            } else {
                // Maintient la faim à 10 pendant le bonus
                class_1702 hunger = player.method_7344();
                if (hunger.method_7586() != 10) hunger.method_7580(10);
                int secsLeft = (int)((expiry - now) / 1000L);
                sendChickenBonusPayload(player, true, secsLeft);
            }
        }
    }

    /**
     * Unlike clearDeathPenalty, this also resets and saves the record, so death or a new penalty
     * ends the bonus for good rather than only for the session.
     */
    private static void clearChickenBonus(UUID uuid) {
        CHICKEN_BONUS_UNTIL.remove(uuid);
        CHICKEN_CAP_REACHED.remove(uuid);
        PlayerData pd = PlayerDataManager.get(uuid);
        if (pd != null) { pd.setChickenBonusExpiry(0L); pd.setChickenBonusCapped(false); PlayerDataManager.save(); }
    }

    private static void sendChickenBonusPayload(class_3222 player, boolean active, int secs) {
        if (!ModPresenceManager.isVerified(player)) return;
        try {
            ServerPlayNetworking.send(player,
                new MenuNetwork.ChickenBonusPayload(active, secs));
        } catch (Exception ignored) {}
    }

    /**
     * An aquatic spot needs only the fluid tag at the position. A land spot needs the block below
     * to pass method_26212, with method_15769 true for its fluid and for the fluid at the
     * position. The position itself and the block above must pass method_26215.
     */
    private static boolean isValidSpawnPos(class_3218 world, class_2338 pos, boolean aquatic) {
        if (aquatic) {
            return world.method_8320(pos).method_26227()
                .method_15767(class_3486.field_15517);
        }
        class_2680 floor = world.method_8320(pos.method_10074());
        class_2680 at    = world.method_8320(pos);
        class_2680 above = world.method_8320(pos.method_10084());
        if (!floor.method_26212(world, pos.method_10074())) return false;
        if (!floor.method_26227().method_15769()) return false;
        if (!at.method_26215()) return false;
        if (!above.method_26215()) return false;
        return at.method_26227().method_15769();
    }

    /** Supprime aléatoirement l'excédent de mobs non protégés. */
    private static void removeExcess(List<class_1309> entities, int cap) {
        if (entities.size() <= cap) return;
        int toRemove = entities.size() - cap;
        Collections.shuffle(entities);
        for (class_1309 e : entities) {
            if (toRemove <= 0) break;
            if (e instanceof class_1308 mob
                    && (mob.method_16914() || mob instanceof class_1321 t && t.method_6181()))
                continue; // ne jamais supprimer les nommés ni les apprivoisés
            e.method_31472();
            MANAGED_MOBS.remove(e.method_5667());
            toRemove--;
        }
    }

    /**
     * Uses the opposite order to buildChatPrefix: levels 4, 3 and 2 win first, then a RankManager
     * rank name, and the result is empty when neither applies. It feeds the staff join and leave
     * notices.
     */
    private static String getRankForPlayer(class_3222 p) {
        if (p.method_5687(4)) return "FONDATEUR";
        if (p.method_5687(3)) return "ADMIN";
        if (p.method_5687(2)) return "MODO";
        RankManager.Rank r = Menu.getRankManager().getRankByUuid(p.method_5845());
        return r != null ? r.name() : "";
    }

    /**
     * Builds one payload and sends it to every online player at level 2 or with any RankManager
     * rank, which can include the player the notice is about. A null server returns quietly.
     */
    private static void sendStaffNotification(MinecraftServer server,
            String playerName, String rank, boolean joining) {
        if (server == null) return; // sécurité
        MenuNetwork.StaffNotificationPayload payload =
            new MenuNetwork.StaffNotificationPayload(playerName, rank, joining);
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5687(2) || Menu.getRankManager().getRankByUuid(p.method_5845()) != null) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /**
     * Runs on every twentieth tick. Each player's rank follows getRankForPlayer's order, and the
     * shown name is MenuCommand's prefix plus a space before the name. Session time comes from
     * sessionStart, so it does not reset at the playtime flush. The same payload goes to every
     * online player. Any exception is logged at debug level and that round is skipped.
     */
    private static void sendTabData(MinecraftServer server) {
        try {
            var pm = server.method_3760();
            List<class_3222> online = pm.method_14571();
            if (online.isEmpty()) return;

            float mspt = server.method_54832();
            // Examples: 40 mspt gives 25, cut to 20; 80 mspt gives 12.5. Values under 1 ms are
            // raised to 1 before dividing.
            float tps  = Math.min(20f, 1000f / Math.max(1f, mspt));

            List<MenuNetwork.TabPayload.TabEntry> entries = new ArrayList<>();
            for (class_3222 p : online) {
                String rank = "";
                if (p.method_5687(4)) rank = "FONDATEUR";
                else if (p.method_5687(3)) rank = "ADMIN";
                else if (p.method_5687(2)) rank = "MODO";
                else {
                    var r = Menu.getRankManager().getRankByUuid(p.method_5845());
                    if (r != null) rank = r.name();
                }
                // Durée de session : via la map sessionStart
                Long start = sessionStart.get(p.method_5667());
                long sessionMs = start != null ? System.currentTimeMillis() - start : 0L;

                String prefix = MenuCommand.getPrefix(p.method_5845());
                entries.add(new MenuNetwork.TabPayload.TabEntry(
                    (prefix.isEmpty() ? "" : prefix + " ") + p.method_5477().getString(), rank, sessionMs));
            }

            long uptime = System.currentTimeMillis() - serverStartTime;
            MenuNetwork.TabPayload payload = new MenuNetwork.TabPayload(entries, uptime, tps);
            for (class_3222 p : online) {
                ServerPlayNetworking.send(p, payload);
            }
        } catch (Exception e) {
            Menu.LOGGER.debug("[Menu] Tab send error: {}", e.getMessage());
        }
    }

    /**
     * Runs on every twentieth tick, for verified clients only. When memory has no penalty but the
     * record holds an active one, the penalty is put back in memory and the health modifier
     * rebuilt in a queued task, halving from the unpenalised max as the join handler does. A past
     * expiry still held in memory is sent as inactive with 0 seconds until checkDeathPenalties
     * clears it.
     */
    private static void sendHudStatusToAll(MinecraftServer server) {
        long now = System.currentTimeMillis();
        for (class_3222 p : server.method_3760().method_14571()) {
            // N'envoie les payloads HUD qu'aux joueurs ayant le mod vérifié
            if (!ModPresenceManager.isVerified(p)) continue;
            UUID uuid = p.method_5667();

            // Malus de mort — en mémoire d'abord, puis DB en fallback
            Long deathExp = DEATH_PENALTY_UNTIL.get(uuid);
            if (deathExp == null) {
                PlayerData pd = PlayerDataManager.get(uuid);
                if (pd != null && pd.hasActiveDeathPenalty()) {
                    deathExp = pd.getDeathPenaltyExpiry();
                    DEATH_PENALTY_UNTIL.put(uuid, deathExp);
                    // Réapplique le modifier HP
                    server.execute(() -> {
                        removePenaltyMaxHealth(p);
                        float reducedHp = Math.max(2f, p.method_6063() / 2f);
                        setPenaltyMaxHealth(p, reducedHp);
                        p.method_6033(Math.min(p.method_6032(), reducedHp));
                    });
                }
            }
            try {
                if (deathExp != null) {
                    // Example: an expiry 4 500 ms ahead sends active with 4 seconds. One 300 ms in
                    // the past divides to 0, so it is sent as inactive with 0.
                    int secs = (int)((deathExp - now) / 1000L);
                    sendDeathPenaltyPayload(p, secs > 0, Math.max(0, secs));
                } else {
                    sendDeathPenaltyPayload(p, false, 0);
                }
            } catch (Exception e) {
                Menu.LOGGER.debug("[Menu] HUD death send error for {}: {}", p.method_5477().getString(), e.getMessage());
            }

            // Bonus poulet — en mémoire d'abord, puis DB en fallback
            Long chickenExp = CHICKEN_BONUS_UNTIL.get(uuid);
            if (chickenExp == null) {
                PlayerData pd = PlayerDataManager.get(uuid);
                if (pd != null && pd.hasActiveChickenBonus()) {
                    chickenExp = pd.getChickenBonusExpiry();
                    CHICKEN_BONUS_UNTIL.put(uuid, chickenExp);
                    if (pd.isChickenBonusCapped()) CHICKEN_CAP_REACHED.put(uuid, true);
                    // The chicken fallback works the same way: it restores the cap flag and sets
                    // hunger to 10 in a queued task.
                    server.execute(() -> p.method_7344().method_7580(10));
                }
            }
            try {
                if (chickenExp != null) {
                    int secs = (int)((chickenExp - now) / 1000L);
                    sendChickenBonusPayload(p, secs > 0, Math.max(0, secs));
                } else {
                    sendChickenBonusPayload(p, false, 0);
                }
            } catch (Exception e) {
                Menu.LOGGER.debug("[Menu] HUD chicken send error for {}: {}", p.method_5477().getString(), e.getMessage());
            }
        }
    }

    private static void onServerTick(MinecraftServer server) {
        // Order within one tick: possession, mod presence, jail and mute, the one-second group,
        // the five-second checks, chicken tracking, spawning, anti-lag with auto-AFK, time lock,
        // entity counts, then the playtime flush.
        tick++;

        // ── Possession ──────────────────────────────────────────────────────────
        PossessionManager.tick(server);

        // ── Vérification mod requis — non bloquant (compte les ticks en RAM) ────
        // On attend 800 ticks (~40s) que le client confirme la présence du mod.
        // À ce seuil, si le client n'a toujours pas répondu, on le déconnecte.
        for (Map.Entry<UUID, Integer> entry :
                new ArrayList<>(ModPresenceManager.pendingTicks().entrySet())) {
            // The map is copied before iterating because entries are updated or removed inside the
            // loop. An offline player's entry is dropped. Otherwise the count rises by one per
            // tick, and once it reaches 800 an unverified player is disconnected with the message
            // and the entry removed.
            UUID uuid = entry.getKey();
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p == null) { ModPresenceManager.pendingTicks().remove(uuid); continue; }
            int next = entry.getValue() + 1;
            ModPresenceManager.pendingTicks().put(uuid, next);
            if (next >= 800 && !ModPresenceManager.isVerified(p)) {
                String msg = "§c§lMenuMod requis !\n\n§7Ce serveur nécessite le mod §fMenuMod\n§7version §a1.0.4§7.";
                p.field_13987.method_52396(class_2561.method_43470(msg));
                ModPresenceManager.pendingTicks().remove(uuid);
            }
        }

        // ── Tick de sécurité joueurs jailés et muets (toutes les 2 s) ──────────
        if (tick % 40 == 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                PlayerData pd = PlayerDataManager.get(player.method_5667());
                if (pd == null) continue;

                // A jail expiry of 0 or less never ends by time. On expiry the cage is destroyed
                // in the overworld and its position cleared before JailManager releases the
                // player. Otherwise the bounds are checked on every fortieth tick.
                if (pd.isJailedRaw()) {
                    long exp = pd.getJailExpiry();
                    if (exp > 0 && System.currentTimeMillis() > exp) {
                        // Expiré → destruction de la cage + libération
                        if (pd.hasJailBlockPos()) {
                            class_3218 overworld = server.method_30002();
                            class_2338 cage =
                                new class_2338(
                                    pd.getJailBlockX(), pd.getJailBlockY(), pd.getJailBlockZ());
                            MenuCommand.destroyJailCage(overworld, cage);
                            pd.clearJailBlockPos();
                        }
                        Menu.getJailManager().unjailAuto(player);
                        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.UNJAIL, "Libéré (expiration)");
                    } else {
                        Menu.getJailManager().checkBounds(player);
                    }
                }

                // A mute expiry of 0 or less likewise never ends by time. On expiry the player is
                // unmuted, told, and the event logged.
                if (pd.isMutedRaw()) {
                    long exp = pd.getMuteExpiry();
                    if (exp > 0 && System.currentTimeMillis() > exp) {
                        pd.unmute();
                        player.method_7353(class_2561.method_43470("§a[Menu] Votre muet a expiré."), false);
                        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.UNMUTE, "Muet expiré");
                    }
                }
            }
        }

        // ── Tick AFK + Tab refresh (toutes les 1s) ──────────────────────────────
        if (tick % 20 == 0) {
            // Runs on every twentieth tick, in this order: the AFK tick, frozen players, the tab
            // list and the HUD timers.
            for (class_3222 p : server.method_3760().method_14571())
                AFKManager.tickPlayer(p);
            MenuCommand.checkFrozenPlayers(server);
            sendTabData(server);
            // HUD status : renvoie les timers actifs aux clients toutes les 1s
            sendHudStatusToAll(server);
        }

        // ── Vérification surveillance (toutes les 5s) ────────────────────────────
        if (tick % 100 == 0) {
            // Advancements nouvellement acquises → log staff-only
            for (class_3222 player : server.method_3760().method_14571())
                checkNewAdvancements(player);
            // Malus de mort (Revenu de loin)
            checkDeathPenalties(server);
            // Bonus poulet cuit — faim gelée à 10
            checkChickenBonuses(server);
        }

        // ── Suivi du mangé de poulet cuit (système basé sur le tick) ────────────
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            int startCount = EATING_CHICKEN_START_COUNT.getOrDefault(uuid, 0);
            // A count of 0, or no entry, means no chicken use is being tracked for this player.
            if (startCount == 0) continue;

            // Runs every tick. Nothing happens while the item is still in use. On the first tick
            // it is not, the bonus is granted once if the stack lost a chicken (a use released
            // early or refused eats none), and the marker is reset to 0.
            if (player.method_6115()) {
                // En cours de mastication ─ vérifie que c'est toujours le poulet
                class_1799 activeStack = player.method_6030();
                if (activeStack.method_7909() != class_1802.field_8544) {
                    EATING_CHICKEN_START_COUNT.put(uuid, 0); // Annulé (changement d'item)
                }
            } else {
                // L'utilisation de l'item vient de se terminer
                if (EATING_CHICKEN_STACK.remove(uuid).method_7947() < startCount) onEatCookedChicken(player);
                EATING_CHICKEN_START_COUNT.put(uuid, 0);
            }
        }

        // ── Spawn de mobs (toutes les 5s) ───────────────────────────────────────
        if (tick % 100 == 0) {
            // Spawning shares the hundredth tick with the penalty and bonus checks above and runs
            // after them in the same tick.
            fillSpawns(server);
        }

        // ── Anti-lag + Auto-AFK (toutes les 2s) ─────────────────────────────────
        if (tick % 40 == 0) {
            // Anti-lag is checked before auto-AFK. A change of state here affects the spawn
            // targets used by the next fillSpawns pass.
            checkAntiLag(server);
            checkAutoAfk(server);
        }

        // ── Time lock (toutes les 2 ticks) ──────────────────────────────────────
        if (tick % 2 == 0) {
            // On every other tick, each dimension whose lock is on is set back to its configured
            // time.
            enforceTimeLock(server);
        }

        // ── Stats entités → clients opérateurs (toutes les 5s) ──────────────────
        if (tick % 100 == 0) {
            sendEntityCounts(server);
        }

        // ── Sauvegarde temps de jeu (toutes les 5 min) ──────────────────────────
        if (tick % 6000 == 0) {
            // Example: a token 300 000 ms old adds 300 000 ms to the record and the token moves to
            // now, so getLivePlaytime and the next flush both start from here. The session start
            // in sessionStart is left alone.
            for (class_3222 p : server.method_3760().method_14571()) {
                Long start = loginTime.get(p.method_5667());
                if (start != null) {
                    PlayerData pd = PlayerDataManager.get(p.method_5667());
                    if (pd != null) {
                        long now = System.currentTimeMillis();
                        pd.addPlaytime(now - start);
                        // Réinitialise le token pour éviter le double-comptage au prochain cycle
                        loginTime.put(p.method_5667(), now);
                    }
                }
            }
            PlayerDataManager.save();
        }
    }

    // ── Auto-AFK ─────────────────────────────────────────────────────────────────
    private static final Map<UUID, class_243> LAST_POS      = new HashMap<>();
    /**
     * The last moment each player was seen moving or was AFK. LAST_POS holds the position sampled
     * at that moment. Both are dropped at disconnect.
     */
    private static final Map<UUID, Long>  LAST_MOVE_TIME = new HashMap<>();
    /**
     * The stack's item count when eating cooked chicken began; 0 or no entry means no tracking.
     * The UseItem callback sets it, and the per-tick loop reads it and resets it.
     */
    private static final Map<UUID, Integer> EATING_CHICKEN_START_COUNT = new HashMap<>();
    /**
     * The stack object itself, kept so its count can be compared with the start count after the
     * use ends.
     */
    private static final Map<UUID, class_1799> EATING_CHICKEN_STACK = new HashMap<>();

    /**
     * Envoie immédiatement le statut HUD au joueur qui vient de s'annoncer,
     * sans attendre le prochain rafraîchissement de 1s.
     */
    public static void sendHudStatusOnHello(class_3222 player) {
        // Uses the same lookups as sendHudStatusToAll, memory first and then the record, but it
        // does not rebuild health or hunger. It only fills memory and sends both payloads at once,
        // each still gated by verification.
        UUID uuid = player.method_5667();
        long now = System.currentTimeMillis();
        // Malus de mort
        Long deathExp = DEATH_PENALTY_UNTIL.get(uuid);
        if (deathExp == null) {
            PlayerData pd = PlayerDataManager.get(uuid);
            if (pd != null && pd.hasActiveDeathPenalty()) {
                deathExp = pd.getDeathPenaltyExpiry();
                DEATH_PENALTY_UNTIL.put(uuid, deathExp);
            }
        }
        if (deathExp != null) {
            int secs = (int)((deathExp - now) / 1000L);
            sendDeathPenaltyPayload(player, secs > 0, Math.max(0, secs));
        } else {
            sendDeathPenaltyPayload(player, false, 0);
        }
        // Bonus poulet
        Long chickenExp = CHICKEN_BONUS_UNTIL.get(uuid);
        if (chickenExp == null) {
            PlayerData pd = PlayerDataManager.get(uuid);
            if (pd != null && pd.hasActiveChickenBonus()) {
                chickenExp = pd.getChickenBonusExpiry();
                CHICKEN_BONUS_UNTIL.put(uuid, chickenExp);
                if (pd.isChickenBonusCapped()) CHICKEN_CAP_REACHED.put(uuid, true);
            }
        }
        if (chickenExp != null) {
            int secs = (int)((chickenExp - now) / 1000L);
            sendChickenBonusPayload(player, secs > 0, Math.max(0, secs));
        } else {
            sendChickenBonusPayload(player, false, 0);
        }
    }

    private static void checkAutoAfk(MinecraftServer server) {
        int autoMinutes = WorldConfigManager.get().autoAfkMinutes;
        if (autoMinutes <= 0) return;
        // Runs on every fortieth tick, and only when autoAfkMinutes is positive; 0 or less turns
        // it off. Example: 5 minutes gives 300 000 ms.
        long idleMs = autoMinutes * 60_000L;
        long now    = System.currentTimeMillis();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            // While AFK the idle timer keeps restarting: the idle time counts from the moment the
            // player is back.
            if (AFKManager.isAfk(player))           { LAST_MOVE_TIME.put(uuid, now); continue; }
            // A customizing player is skipped without sampling or resetting anything, so time
            // spent customizing counts toward idle once they are back if they have not moved.
            if (AFKManager.isCustomizing(player))   continue;

            class_243 pos   = player.method_19538();
            class_243 last  = LAST_POS.get(uuid);
            // Distance au carré depuis la dernière position connue
            double moved = (last == null) ? Double.MAX_VALUE : pos.method_1025(last);

            // 0.01 is a squared distance, so a move of more than 0.1 blocks counts as movement. A
            // player seen for the first time gets MAX_VALUE and is recorded as moving.
            if (moved > 0.01) {
                // Position change → reset idle timer
                LAST_POS.put(uuid, pos);
                LAST_MOVE_TIME.put(uuid, now);
            } else {
                long lastMove = LAST_MOVE_TIME.getOrDefault(uuid, now);
                if (now - lastMove >= idleMs) {
                    // The idle timer is reset only when enterAfk returns true; otherwise the
                    // player is tried again on the next check.
                    if (AFKManager.enterAfk(player)) {
                        LAST_MOVE_TIME.put(uuid, now);
                        player.method_7353(class_2561.method_43470(
                            "§8[AFK] §7Vous avez été mis en AFK automatiquement après "
                            + autoMinutes + " minute(s) d'inactivité. §8Faites §f/menu unafk §8pour retourner en jeu."), false);
                        server.method_3760().method_14571().forEach(p ->
                            p.method_7353(class_2561.method_43470(
                                "§8[§7AFK§8] §7" + player.method_5477().getString()
                                + " §8est AFK (inactif)."), false));
                        Menu.LOGGER.info("[Menu] Auto-AFK : {} mis en AFK après {}min d'inactivité.",
                            player.method_5477().getString(), autoMinutes);
                    }
                }
            }
        }
    }

    // États de l'anti-lag (pour détecter les transitions et éviter de répéter les messages)
    private static volatile boolean antiLagActive = false;

    /**
     * Surveille le TPS et active/désactive l'anti-lag automatique.
     * Appelé toutes les 2s depuis onServerTick.
     */
    private static void checkAntiLag(MinecraftServer server) {
        // TPS is derived as in sendTabData. Logs and operator messages go out only when the state
        // changes, so a long low-TPS spell warns operators once. Turning the config switch off
        // clears the flag without any message.
        WorldConfig cfg = WorldConfigManager.get();
        if (!cfg.antiLagEnabled) {
            if (antiLagActive) antiLagActive = false;
            return;
        }

        float mspt = server.method_54832();
        float tps  = Math.min(20f, 1000f / Math.max(1f, mspt));

        boolean shouldReduce = tps < cfg.antiLagTpsThreshold;

        if (shouldReduce && !antiLagActive) {
            antiLagActive = true;
            Menu.LOGGER.warn("[Menu] Anti-lag activé — TPS: {} < seuil {}", String.format("%.1f", tps), cfg.antiLagTpsThreshold);
            // Notifie les opérateurs
            String msg = String.format("§c[Anti-Lag] TPS bas (%.1f). Spawn réduit de %d%%.",
                tps, cfg.antiLagReductionPercent);
            for (class_3222 p : server.method_3760().method_14571()) {
                if (p.method_5687(2)) {
                    p.method_7353(class_2561.method_43470(msg), false);
                }
            }
        } else if (!shouldReduce && antiLagActive) {
            antiLagActive = false;
            Menu.LOGGER.info("[Menu] Anti-lag désactivé — TPS revenu à la normale ({})", String.format("%.1f", tps));
            for (class_3222 p : server.method_3760().method_14571()) {
                if (p.method_5687(2)) {
                    p.method_7353(class_2561.method_43470("§a[Anti-Lag] TPS normalisé. Spawn restauré."), false);
                }
            }
        }
    }

    /**
     * Maintient les dimensions verrouillées à l'heure configurée.
     */
    private static void enforceTimeLock(MinecraftServer server) {
        // Each branch needs both its substring and its lock flag, tested in the order overworld,
        // nether, end. The first branch where both hold sets the time for that world.
        WorldConfig cfg = WorldConfigManager.get();
        for (class_3218 world : server.method_3738()) {
            String dimId = world.method_27983().method_29177().toString();
            if (dimId.contains("overworld") && cfg.overworldTimeLocked) {
                world.method_29199(cfg.overworldLockedTime);
            } else if (dimId.contains("nether") && cfg.netherTimeLocked) {
                world.method_29199(cfg.netherLockedTime);
            } else if ((dimId.contains("the_end") || dimId.contains("end")) && cfg.endTimeLocked) {
                world.method_29199(cfg.endLockedTime);
            }
        }
    }

    /**
     * Compte tous les mobs présents dans les 4 groupes de dimensions et envoie les stats aux opérateurs.
     * Appelé toutes les 5s depuis onServerTick.
     */
    private static void sendEntityCounts(MinecraftServer server) {
        // Comptage par dimension
        Map<String, Map<String,Integer>> counts = new HashMap<>();
        // Counts every loaded class_1308 entity per dimension, not only those in MANAGED_MOBS,
        // with the same dimension and category matching as fillSpawns. Every dimension map starts
        // filled with zeros so the lookups below never return null. Only players at level 2 or
        // above receive the result.
        for (String dim : new String[]{"overworld","nether","end","afk"})
            counts.put(dim, new HashMap<>(Map.of("hostile",0,"passive",0,"aquatic",0,"ambient",0)));

        for (class_3218 world : server.method_3738()) {
            // Distingue overworld / nether / end / afk par leur registryKey complète
            String dimId = world.method_27983().method_29177().toString();
            String dim;
            if      (dimId.contains("overworld")) dim = "overworld";
            else if (dimId.contains("nether"))    dim = "nether";
            else if (dimId.contains("end"))       dim = "end";
            else if (dimId.contains("afk") || dimId.contains("euphoria")) dim = "afk";
            else continue; // dimension custom non-trackée
            Map<String,Integer> dimCounts = counts.get(dim);
            for (class_1297 e : world.method_27909()) {
                if (!(e instanceof class_1308)) continue;
                String cat = switch (e.method_5864().method_5891().method_6133()) {
                    case "monster"                       -> "hostile";
                    case "creature"                      -> "passive";
                    case "water_creature","water_ambient",
                         "underground_water_creature"    -> "aquatic";
                    case "ambient"                       -> "ambient";
                    default                              -> null;
                };
                if (cat != null) dimCounts.merge(cat, 1, Integer::sum);
            }
        }

        // The payload takes 12 of the 16 counts, in the order its constructor lists them.
        MenuNetwork.EntityCountPayload payload = new MenuNetwork.EntityCountPayload(
            counts.get("overworld").get("hostile"), counts.get("overworld").get("passive"),
            counts.get("overworld").get("aquatic"), counts.get("overworld").get("ambient"),
            counts.get("nether").get("hostile"),    counts.get("nether").get("passive"),
            counts.get("nether").get("ambient"),
            counts.get("end").get("hostile"),       counts.get("end").get("passive"),
            counts.get("afk").get("hostile"),       counts.get("afk").get("passive"),
            counts.get("afk").get("ambient")
        );

        // Envoie aux opérateurs OP2+ seulement
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5687(2))
                ServerPlayNetworking.send(p, payload);
        }
    }
}
