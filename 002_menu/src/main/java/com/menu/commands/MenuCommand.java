/*
 * Registers the /menu command tree on a Brigadier dispatcher and carries out each subcommand in a
 * static method that acts on a player, the stored player data or the worlds, then reports back.
 * Most handlers run inside exec and call canUse first. They then work through PlayerDataManager,
 * the rank manager, AFKManager or the world itself, record the action with the player logger, and
 * message the issuer, the target or online staff through notifyAdmins. Several handlers change
 * nothing and only build payload records that they send to the issuing player's client for
 * display. Static maps keep in-memory state shared across calls: the blocks replaced between jail
 * and unjail, the frozen players shared by freeze, unfreeze and checkFrozenPlayers, and the staff
 * prefixes that getPrefix reads.
 */
package com.menu.commands;

import com.menu.Menu;
import com.menu.afk.AFKManager;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.events.ServerEvents;
import com.menu.logging.PlayerLogger;
import com.menu.logging.ServerLogAppender;
import com.menu.network.MenuNetwork;
import com.menu.rank.RankManager;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Commandes /menu — noms de joueurs directement dans la commande.
 */
public class MenuCommand {

    /**
     * Builds one literal branch per subcommand under "menu". Trailing arguments are optional: each
     * shorter chain has its own executes that passes a default. A duration defaults to -1L
     * (permanent), a reason to "Aucune raison", heal and feed to -1 (fill to maximum), ignite to
     * 100 ticks and slap to force 2.0 and damage 2.0. Names typed as a plain word (ban, unban,
     * logs, info, rankset, gamemode and others) are resolved by the handlers, so they can reach
     * offline players. The other player arguments are resolved by Brigadier before the handler
     * runs.
     */
    public static void register(CommandDispatcher<class_2168> d) {
        // The tree attaches no requirement to any node, so every subcommand is visible and parses
        // for everyone. Access is decided inside each handler, mostly through canUse, and a
        // refused call returns 0 with a message instead of a parse error.
        d.register(class_2170.method_9247("menu")
                .executes(ctx -> help(ctx.getSource()))

                // ── Sanctions texte ───────────────────────────────────────────
                .then(class_2170.method_9247("kick")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> kick(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), "Aucune raison")))
                                .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                                        .executes(ctx -> exec(() -> kick(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), StringArgumentType.getString(ctx,"raison")))))))

                .then(class_2170.method_9247("ban")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> banByName(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"), -1L, "Aucune raison")))
                                .then(class_2170.method_9244("duree", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> banByName(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree")), "Aucune raison")))
                                        .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                                                .executes(ctx -> exec(() -> banByName(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree")), StringArgumentType.getString(ctx,"raison"))))))))

                .then(class_2170.method_9247("unban")
                        .then(class_2170.method_9244("nom", StringArgumentType.word())
                                .executes(ctx -> exec(() -> unban(ctx.getSource(), StringArgumentType.getString(ctx,"nom"))))))

                .then(class_2170.method_9247("mute")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> mute(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), -1L, "Aucune raison")))
                                .then(class_2170.method_9244("duree", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> mute(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree")), "Aucune raison")))
                                        .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                                                .executes(ctx -> exec(() -> mute(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree")), StringArgumentType.getString(ctx,"raison"))))))))

                .then(class_2170.method_9247("unmute")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> unmute(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("jail")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> jail(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), -1L, "Aucune raison")))
                                .then(class_2170.method_9244("duree", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> jail(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree")), "Aucune raison")))
                                        .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                                                .executes(ctx -> exec(() -> jail(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree")), StringArgumentType.getString(ctx,"raison"))))))))

                .then(class_2170.method_9247("unjail")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> unjail(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                // ── Joueur ────────────────────────────────────────────────────
                .then(class_2170.method_9247("freeze")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> freeze(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), -1L)))
                                .then(class_2170.method_9244("duree", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> freeze(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseDur(StringArgumentType.getString(ctx,"duree"))))))))

                .then(class_2170.method_9247("unfreeze")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> unfreeze(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("kill")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> kill(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("tp")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> tp(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("tphere")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> tphere(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("heal")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> heal(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), -1)))
                                .then(class_2170.method_9244("quantite", IntegerArgumentType.integer(1,20))
                                        .executes(ctx -> exec(() -> heal(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), IntegerArgumentType.getInteger(ctx,"quantite")))))))

                .then(class_2170.method_9247("feed")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> feed(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), -1)))
                                .then(class_2170.method_9244("quantite", IntegerArgumentType.integer(1,20))
                                        .executes(ctx -> exec(() -> feed(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), IntegerArgumentType.getInteger(ctx,"quantite")))))))

                .then(class_2170.method_9247("god")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> god(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                // ── Inspection ────────────────────────────────────────────────
                .then(class_2170.method_9247("warn")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> warn(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), "Aucune raison")))
                                .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                                        .executes(ctx -> exec(() -> warn(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), StringArgumentType.getString(ctx,"raison"))))))) // accepte joueur en ligne

                .then(class_2170.method_9247("ignite")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> ignite(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), 100)))
                                .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(1,1000))
                                        .executes(ctx -> exec(() -> ignite(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), IntegerArgumentType.getInteger(ctx,"ticks")))))))

                .then(class_2170.method_9247("unignite")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> unignite(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("slap")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> slap(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), 2.0f, 2.0f))) // accepte joueur en ligne
                                .then(class_2170.method_9244("force", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> slap(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseFloat(StringArgumentType.getString(ctx,"force")), 2.0f)))
                                        .then(class_2170.method_9244("degats", StringArgumentType.word())
                                                .executes(ctx -> exec(() -> slap(ctx.getSource(), class_2186.method_9315(ctx,"joueur"), parseFloat(StringArgumentType.getString(ctx,"force")), parseFloat(StringArgumentType.getString(ctx,"degats"))))))))) // accepte joueur en ligne

                // ── Monde ─────────────────────────────────────────────────────
                .then(class_2170.method_9247("time")
                        .then(class_2170.method_9244("valeur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> setTime(ctx.getSource(), StringArgumentType.getString(ctx,"valeur"))))))

                .then(class_2170.method_9247("weather")
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                                .executes(ctx -> exec(() -> setWeather(ctx.getSource(), StringArgumentType.getString(ctx,"type"))))))

                .then(class_2170.method_9247("gamerule")
                        .then(class_2170.method_9244("regle", StringArgumentType.word())
                                .then(class_2170.method_9244("valeur", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> setGamerule(ctx.getSource(), StringArgumentType.getString(ctx,"regle"), StringArgumentType.getString(ctx,"valeur")))))))

                // ── Inventaire ────────────────────────────────────────────────
                .then(class_2170.method_9247("inv")
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                                .executes(ctx -> exec(() -> sendInventory(ctx.getSource(), class_2186.method_9315(ctx,"joueur"))))))

                .then(class_2170.method_9247("broadcast")
                        .then(class_2170.method_9244("message", StringArgumentType.greedyString()) // "chat" ou "centre" en 1er mot, puis message
                                .executes(ctx -> exec(() -> broadcast(ctx.getSource(), StringArgumentType.getString(ctx,"message"))))))

                .then(class_2170.method_9247("createjail")
                        .then(class_2170.method_9244("nom", StringArgumentType.word())
                                .executes(ctx -> exec(() -> createJail(ctx.getSource(), StringArgumentType.getString(ctx,"nom")))) ))

                .then(class_2170.method_9247("deletejail")
                        .then(class_2170.method_9244("nom", StringArgumentType.word())
                                .executes(ctx -> exec(() -> deleteJail(ctx.getSource(), StringArgumentType.getString(ctx,"nom")))) ))

                .then(class_2170.method_9247("jails")
                        .executes(ctx -> listJails(ctx.getSource())))

                // ── Logs & Historique ─────────────────────────────────────────
                .then(class_2170.method_9247("logs")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> sendLogs(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"))))))

                .then(class_2170.method_9247("chat")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> showChat(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"))))))

                .then(class_2170.method_9247("gives")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> showGives(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"))))))

                .then(class_2170.method_9247("sanctions")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> showSanctions(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"))))))

                .then(class_2170.method_9247("info")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> showInfo(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"))))))

                // ── Ranks ─────────────────────────────────────────────────────
                .then(class_2170.method_9247("rankset")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .then(class_2170.method_9244("rank", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> setRank(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"), StringArgumentType.getString(ctx,"rank")))))))

                .then(class_2170.method_9247("rankremove")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .executes(ctx -> exec(() -> removeRank(ctx.getSource(), StringArgumentType.getString(ctx,"joueur"))))))

                .then(class_2170.method_9247("ranks")
                        .executes(ctx -> exec(() -> sendRanks(ctx.getSource()))))

                .then(class_2170.method_9247("dashboard")
                        .executes(ctx -> exec(() -> sendDashboard(ctx.getSource()))))

                .then(class_2170.method_9247("allplayers")
                        .executes(ctx -> exec(() -> sendAllPlayers(ctx.getSource()))))

                .then(class_2170.method_9247("warnlist")
                        .executes(ctx -> exec(() -> sendWarnList(ctx.getSource()))))

                .then(class_2170.method_9247("gamemode")
                        .then(class_2170.method_9244("joueur", StringArgumentType.word())
                                .then(class_2170.method_9244("mode", StringArgumentType.word())
                                        .executes(ctx -> exec(() -> setGamemode(ctx.getSource(),
                                                StringArgumentType.getString(ctx,"joueur"),
                                                StringArgumentType.getString(ctx,"mode")))))))

                .then(class_2170.method_9247("setprefix")
                        .then(class_2170.method_9244("prefix", StringArgumentType.greedyString())
                                .executes(ctx -> exec(() -> setPrefix(ctx.getSource(), StringArgumentType.getString(ctx,"prefix"))))))

                .then(class_2170.method_9247("myrank")
                        .executes(ctx -> exec(() -> sendMyRank(ctx.getSource()))))

                .then(class_2170.method_9247("afk")
                        .executes(ctx -> exec(() -> afkToggle(ctx.getSource()))))
                .then(class_2170.method_9247("unafk")
                        .executes(ctx -> exec(() -> afkLeave(ctx.getSource()))))
                .then(class_2170.method_9247("afkcustomize")
                        .executes(ctx -> exec(() -> afkCustomize(ctx.getSource()))))
                .then(class_2170.method_9247("afkcustomleave")
                        .executes(ctx -> exec(() -> afkCustomizeLeave(ctx.getSource()))))
                .then(class_2170.method_9247("afksetspawn")
                        .executes(ctx -> exec(() -> afkSetSpawn(ctx.getSource()))))

                .then(class_2170.method_9247("help")
                        .executes(ctx -> help(ctx.getSource()))));
    }

    // ── Permissions ───────────────────────────────────────────────────────────
    private static boolean canUse(class_2168 src, String cmd) {
        // The permission level is checked from the top down, so the first level that matches
        // decides. At level 4 every command is allowed. At level 3 every command except rankset
        // and rankremove is allowed. At level 2 only kick and warn are allowed, and such a player
        // never reaches the rank manager. Below level 2 the stored rank decides.
        try {
            // method_9207 throws when the source is not a player. The catch below turns that, or
            // any other failure, into a refusal, so non-player sources are refused by every
            // handler that calls canUse.
            class_3222 player = src.method_9207();
            if (player.method_5687(4)) return true;
            if (player.method_5687(3)) return !cmd.equals("rankset") && !cmd.equals("rankremove");
            if (player.method_5687(2)) return cmd.equals("kick") || cmd.equals("warn");
            // The rank manager is asked with the player's UUID string and the subcommand name as
            // the handler passes it, for example "kick" or "createjail".
            return Menu.getRankManager().hasPermission(player.method_5845(), cmd);
        } catch (Exception e) { return false; }
    }

    /**
     * Lets the lambdas in register call handlers that declare checked exceptions. The int each one
     * returns becomes the command result that exec passes back.
     */
    @FunctionalInterface interface ThrowingSupplier { int get() throws Exception; }

    private static int exec(ThrowingSupplier r) throws CommandSyntaxException {
        // A command error (a player not found, a source that is no player) goes back to Brigadier,
        // which shows it to the issuer. Any other exception only has its message logged, without a
        // stack trace, and the result is 0.
        try { return r.get(); }
        catch (CommandSyntaxException e) { throw e; }
        catch (Exception e) { Menu.LOGGER.error("[Menu] Erreur commande: {}", e.getMessage()); return 0; }
    }

    // ── Parseur durée ─────────────────────────────────────────────────────────
    /** "7d" "2h" "30m" "45s" → millisecondes ; -1 = permanent */
    public static long parseDur(String s) {
        // A null, blank, "inf" or "perm" input (case ignored) is permanent before any parsing. The
        // later trim and lowercase apply only to inputs that got past this test.
        if (s == null || s.isBlank() || s.equalsIgnoreCase("inf") || s.equalsIgnoreCase("perm")) return -1L;
        s = s.trim().toLowerCase();
        try {
            // The last character is the unit and the rest must be a whole number. "d" alone leaves
            // an empty number, which throws NumberFormatException and gives -1. "1.5h" fails the
            // same way. An empty string cannot reach charAt because isBlank caught it above.
            char unit = s.charAt(s.length() - 1);
            long value = Long.parseLong(s.substring(0, s.length() - 1));
            // Worked values: "7d" is 7 × 86,400,000 = 604,800,000 ms, "30m" is 1,800,000 ms and
            // "45s" is 45,000 ms. An unknown unit such as "10w" falls to default and counts as
            // permanent, and so does a zero or negative result once fmtDur and the freeze code
            // read it.
            return switch (unit) {
                case 'd' -> value * 86_400_000L;
                case 'h' -> value * 3_600_000L;
                case 'm' -> value * 60_000L;
                case 's' -> value * 1_000L;
                default  -> -1L;
            };
        } catch (NumberFormatException e) { return -1L; }
    }

    /**
     * Any value at or below zero, including the -1 from parseDur, prints as "Permanent". Otherwise
     * only the largest unit and at most one smaller unit are shown, and lower parts are truncated,
     * not rounded.
     */
    private static String fmtDur(long ms) {
        if (ms <= 0) return "Permanent";
        // Worked example: 90,000,000 ms gives s=90,000, m=1,500, h=25, d=1, printed as "1j 1h".
        // 5,400,000 ms gives h=1, m=90, printed as "1h 30min". 59,999 ms prints as "59s".
        long s = ms/1000, m = s/60, h = m/60, d = h/24;
        if (d > 0)  return d + "j " + h%24 + "h";
        if (h > 0)  return h + "h " + m%60 + "min";
        if (m > 0)  return m + "min";
        return s + "s";
    }

    // ── Implémentations ───────────────────────────────────────────────────────

    private static int kick(class_2168 src, class_3222 t, String reason) throws Exception {
        // The same guard opens most handlers: a refused canUse sends the red message to the source
        // and returns 0 before anything is read or changed.
        if (!canUse(src,"kick")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // The target is disconnected with a message that holds the reason and the issuer's name.
        // The log entry and the staff notice below are written after that call.
        t.field_13987.method_52396(class_2561.method_43470("§c§lExpulsé !\n§r§cRaison : §f"+reason+"\n§cPar : §f"+admin.method_5477().getString()));
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.KICK, "KICK | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca kické §e"+t.method_5477().getString()+" §7: §f"+reason);
        return 1;
    }

    /**
     * Entry point for /menu ban, whose player argument is a plain word. An online player with that
     * name goes to ban, which also disconnects them. Otherwise the ban is written to stored data
     * and takes effect when that player next joins.
     */
    private static int banByName(class_2168 src, String name, long dur, String reason) throws Exception {
        Menu.LOGGER.info("[Menu] banByName appelé: joueur={}, dur={}, raison={}", name, dur, reason);
        if (!canUse(src,"ban")) { Menu.LOGGER.info("[Menu] Permission refusée pour ban"); src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        // The name is looked up among connected players only. A known player who is offline falls
        // through to the stored data below.
        class_3222 t = src.method_9211().method_3760().method_14566(name);
        if (t != null) return ban(src, t, dur, reason);   // joueur en ligne → kick
        // Joueur hors ligne — ban sans kick
        PlayerData pd = PlayerDataManager.getByName(name);
        // An offline name needs an existing PlayerData record. A player with no record cannot be
        // banned by name, and nothing is created for them.
        if (pd == null) { src.method_9213(class_2561.method_43470("§cJoueur §e"+name+"§c introuvable.")); return 0; }
        class_3222 admin = src.method_9207();
        // The issuer's name comes from method_9207, so a non-player source throws here, after the
        // lookup, and exec logs it and returns 0.
        pd.ban(reason, admin.method_5477().getString(), dur);
        // Saving right after the change writes the ban to the player data store before the
        // confirmation and log lines.
        PlayerDataManager.save();
        src.method_9226(() -> class_2561.method_43470("§a"+name+" banni (hors ligne). Il sera expulsé à sa prochaine connexion."), true);
        Menu.getPlayerLogger().log(name, pd.getUuid().toString(), PlayerLogger.LogType.BAN, "BAN (offline) ["+fmtDur(dur)+"] | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca banni §e"+name+" §7(hors ligne, "+fmtDur(dur)+") : §f"+reason);
        return 1;
    }

    /**
     * Bans an online player: creates the data record if needed, saves the ban, logs it, confirms
     * to the issuer and notifies staff, and only then disconnects the target.
     */
    private static int ban(class_2168 src, class_3222 t, long dur, String reason) throws Exception {
        if (!canUse(src,"ban")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // getOrCreate gives a record even to a player who has none yet, so an online ban cannot
        // fail for lack of data.
        PlayerData pd = PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString());
        pd.ban(reason, admin.method_5477().getString(), dur);
        PlayerDataManager.save();
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.BAN, "BAN ["+fmtDur(dur)+"] | "+reason);
        src.method_9226(() -> class_2561.method_43470("§a✓ "+t.method_5477().getString()+" banni ("+fmtDur(dur)+") - "+reason), false);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca banni §e"+t.method_5477().getString()+" §7("+fmtDur(dur)+") : §f"+reason);
        String msg = "§c§lBanni !\n§r§cRaison : §f"+reason+"\n§cDurée : §f"+fmtDur(dur)+"\n§cPar : §f"+admin.method_5477().getString();
        // The disconnect is handed to the server's executor instead of being called inline. It
        // therefore runs after this handler returns, once the saved ban and every message have
        // been produced.
        src.method_9211().execute(() -> t.field_13987.method_52396(class_2561.method_43470(msg)));
        return 1;
    }

    /**
     * Lifts a ban by name, online or offline. It succeeds only when a record exists and is banned;
     * an unknown name gets the same "not banned" reply as a player who was never banned.
     */
    private static int unban(class_2168 src, String name) throws Exception {
        if (!canUse(src,"unban")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd != null && pd.isBanned()) {
            // unban and save happen together, so the stored record loses the ban before the
            // confirmation is sent.
            pd.unban(); PlayerDataManager.save();
            src.method_9226(() -> class_2561.method_43470("§a"+name+" débanni."), true);
            Menu.getPlayerLogger().log(name, pd.getUuid().toString(), PlayerLogger.LogType.UNBAN, "Débanni par "+admin.method_5477().getString());
            return 1;
        }
        src.method_9213(class_2561.method_43470("§c"+name+" n'est pas banni.")); return 0;
    }

    private static int mute(class_2168 src, class_3222 t, long dur, String reason) throws Exception {
        if (!canUse(src,"mute")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // Records the mute on the player's data record, creating the record if needed, then tells
        // the target, logs and confirms. A repeated mute is passed to PlayerData.mute again with
        // the new duration and reason.
        PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString()).mute(reason, admin.method_5477().getString(), dur);
        t.method_7353(class_2561.method_43470("§c[Menu] Muet par §e"+admin.method_5477().getString()+"§c. Durée : §f"+fmtDur(dur)+"§c. Raison : §f"+reason), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.MUTE, "MUTE ["+fmtDur(dur)+"] | "+reason);
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" muet ("+fmtDur(dur)+")."), true);
        return 1;
    }

    private static int unmute(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"unmute")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // get, not getOrCreate: a player with no record is reported as "not muted" and no record
        // is created.
        PlayerData pd = PlayerDataManager.get(t.method_5667());
        if (pd != null && pd.isMuted()) {
            pd.unmute();
            t.method_7353(class_2561.method_43470("§a[Menu] Muet levé par §e"+admin.method_5477().getString()), false);
            Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.UNMUTE, "UNMUTE");
            src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" n'est plus muet."), true);
            return 1;
        }
        src.method_9213(class_2561.method_43470("§c"+t.method_5477().getString()+" n'est pas muet.")); return 0;
    }

    /** Blocs d'origine des cases de la cage de chaque joueur emprisonné (uuid → position → bloc). */
    private static final Map<UUID, Map<class_2338, class_2680>> CAGE_CELLS = new HashMap<>();

    /**
     * Jails an online player in a cage built where they stand. Order matters: the jail block
     * position and the exact position and dimension are stored first, then the cage is built, then
     * the record is marked jailed. unjail reads those stored values to find and remove the cage.
     */
    private static int jail(class_2168 src, class_3222 t, long dur, String reason) throws Exception {
        if (!canUse(src,"jail")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString());
        // A player already jailed is refused before any block is touched, so a second cage cannot
        // overwrite the saved centre and replaced-block record of the first.
        if (pd.isJailed()) { src.method_9213(class_2561.method_43470("§c"+t.method_5477().getString()+" est déjà emprisonné.")); return 0; }
        class_3218 world = t.method_51469();
        class_2338 center = t.method_24515();
        // Sauvegarder le centre du bloc jail
        pd.setJailBlockPos(center.method_10263(), center.method_10264(), center.method_10260());
        // The dimension key saved here is what unjail later matches against the server's worlds to
        // find the world where the cage stands.
        pd.savePosition(t.method_23317(), t.method_23318(), t.method_23321(), world.method_27983().method_29177().toString());
        // Construire une cage d'obsidienne 3x4x3 autour du joueur (deux blocs d'air au centre)
        Map<class_2338, class_2680> replaced = new HashMap<>();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    // The cage spans dx and dz from -1 to 1 and dy from -1 to 2, which is 3×4×3 =
                    // 36 cells. It has a floor at dy=-1 and a roof at dy=2. The two centre cells
                    // at dy 0 and 1 are skipped, not set to air, so whatever occupies them stays;
                    // the other 34 cells are overwritten, what each held kept for unjail.
                    if (dx==0 && dz==0 && (dy==0||dy==1)) continue; // centre = air
                    class_2338 cell = center.method_10069(dx,dy,dz);
                    // The block is captured before being overwritten, so the map holds what stood
                    // there before the cage, keyed by absolute position.
                    replaced.put(cell, world.method_8320(cell));
                    world.method_8652(cell, class_2246.field_10540.method_9564(), 3);
                }
        // The map is kept in memory by UUID. A second jail replaces a record only after the
        // earlier one was removed by unjail, thanks to the isJailed check above.
        CAGE_CELLS.put(t.method_5667(), replaced);
        pd.jail("cage", reason, admin.method_5477().getString(), dur);
        t.method_7353(class_2561.method_43470("§c[Menu] Emprisonné par §e"+admin.method_5477().getString()+"§c. Durée : §f"+fmtDur(dur)+"§c. Raison : §f"+reason), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.JAIL, "JAIL ["+fmtDur(dur)+"] | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca emprisonné §e"+t.method_5477().getString()+" §7("+fmtDur(dur)+")");
        return 1;
    }

    /**
     * Releases a jailed online player. It removes the cage when a jail block position is stored,
     * then clears the jailed state on the record, tells the target, logs and confirms.
     */
    private static int unjail(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"unjail")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.get(t.method_5667());
        if (pd != null && pd.isJailed()) {
            // The cage stands in the world the player was jailed in (the dimension jail saved),
            // wherever the player is now.
            class_3218 world = t.method_51469();
            // Every world the server lists is compared with the saved dimension key. When none
            // matches, world stays the player's current world.
            for (class_3218 w : src.method_9211().method_3738())
                if (w.method_27983().method_29177().toString().equals(pd.getLastDimension())) world = w;
            // Nettoyer la cage en obsidienne
            if (pd.hasJailBlockPos()) {
                class_2338 center = new class_2338(pd.getJailBlockX(), pd.getJailBlockY(), pd.getJailBlockZ());
                // remove takes the record out of the map, so a second unjail finds nothing here.
                Map<class_2338, class_2680> replaced = CAGE_CELLS.remove(t.method_5667());
                // The same 34 cells the cage loop in jail filled are visited again, relative to
                // the stored centre. The two centre cells are skipped here as well.
                for (int dx=-1; dx<=1; dx++) for (int dy=-1; dy<=2; dy++) for (int dz=-1; dz<=1; dz++) {
                    if (dx==0 && dz==0 && (dy==0||dy==1)) continue;
                    class_2338 bpos = center.method_10069(dx,dy,dz);
                    // Only cells that still hold the cage block are replaced, so blocks changed
                    // inside the cage area since the jail are left as they are. Each gets back the
                    // block jail replaced (air once that record is gone, after a restart).
                    if (world.method_8320(bpos).method_27852(class_2246.field_10540))
                        world.method_8652(bpos, replaced != null && replaced.containsKey(bpos)
                            ? replaced.get(bpos) : class_2246.field_10124.method_9564(), 3);
                }
                // The stored centre is cleared once the cage is gone, so a later jail starts from
                // a fresh position.
                pd.clearJailBlockPos();
            }
            // unjail on the record runs whether or not a cage position was stored, so a player can
            // still be released when no block was saved.
            pd.unjail();
            t.method_7353(class_2561.method_43470("§a[Menu] Libéré par §e"+admin.method_5477().getString()), false);
            Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.UNJAIL, "UNJAIL");
            src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" libéré."), true);
            return 1;
        }
        src.method_9213(class_2561.method_43470("§c"+t.method_5477().getString()+" n'est pas emprisonné.")); return 0;
    }

    // ── Joueur ────────────────────────────────────────────────────────────────

    private static final Map<UUID, Long> FROZEN_UNTIL = new HashMap<>();
    /**
     * Both maps are keyed by player UUID and written together by freeze. unfreeze and the expiry
     * branch of checkFrozenPlayers remove both together. They are private static maps that nothing
     * here writes to disk, so frozen state does not survive a restart.
     */
    private static final Map<UUID, class_243> FROZEN_POS = new HashMap<>();

    /**
     * Freezes an online player by combining several effects: method_32317 with a tick count, no
     * gravity, zero velocity, reset fall distance and slowness at amplifier 255. It stores an end
     * time and a position that checkFrozenPlayers uses to keep the player in place and to lift the
     * freeze when it expires.
     */
    private static int freeze(class_2168 src, class_3222 t, long dur) throws Exception {
        if (!canUse(src,"freeze")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // A duration is turned into ticks at 50 ms per tick. For example 30m is 1,800,000 ms,
        // which gives 36,000 ticks. A permanent freeze uses Integer.MAX_VALUE. A duration over
        // Integer.MAX_VALUE × 50 ms wraps in the int cast.
        int ticks = dur > 0 ? (int)(dur/50) : Integer.MAX_VALUE;
        // The tick count passed is at least 140, so a 2s freeze (40 ticks) still sets 140 here.
        // The end time below, not this count, decides when checkFrozenPlayers lifts the freeze.
        t.method_32317(Math.max(140, ticks));
        // Sauvegarder position pour re-téléportation serveur
        FROZEN_UNTIL.put(t.method_5667(), dur > 0 ? System.currentTimeMillis()+dur : Long.MAX_VALUE);
        // The position captured here is where checkFrozenPlayers pulls the player back to on every
        // pass until the freeze ends.
        FROZEN_POS.put(t.method_5667(), t.method_19538());
        // These four steps stop movement at once. checkFrozenPlayers repeats them on each pass, so
        // any one of them wearing off is set again.
        t.method_5875(true);
        t.method_18800(0, 0, 0);
        t.field_6037 = true;
        t.field_6017 = 0f;
        // Lenteur maximale en complément
        t.method_6092(new class_1293(class_1294.field_5909, Math.max(100, ticks), 255, false, false, true));
        t.method_7353(class_2561.method_43470("§b[Menu] Gelé par §e"+admin.method_5477().getString()+(dur>0?" §bpour §f"+fmtDur(dur):"")), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "FREEZE ["+fmtDur(dur)+"]");
        src.method_9226(() -> class_2561.method_43470("§b"+t.method_5477().getString()+" gelé."), true);
        return 1;
    }

    /**
     * Reverses freeze immediately: the tick count goes back to 0, both map entries are removed so
     * checkFrozenPlayers no longer touches the player, gravity is restored and the slowness effect
     * is removed. It reports success even when the player was not frozen.
     */
    private static int unfreeze(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"unfreeze")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        t.method_32317(0);
        FROZEN_UNTIL.remove(t.method_5667());
        FROZEN_POS.remove(t.method_5667());
        t.method_5875(false);
        t.method_6016(class_1294.field_5909);
        t.method_7353(class_2561.method_43470("§a[Menu] Dégelé par §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "UNFREEZE");
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" dégelé."), true);
        return 1;
    }

    /**
     * Spawns a lightning entity at the target's position for effect, then calls method_5768 on the
     * target. The target is killed even when no lightning entity could be created.
     */
    private static int kill(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"kill")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        class_3218 world = t.method_51469();
        // Invoquer une foudre
        class_1538 lightning = class_1299.field_6112.method_5883(world);
        // method_5883 may return null, and the strike is then skipped. The entity is positioned
        // before method_8649 adds it to the world.
        if (lightning != null) {
            lightning.method_24203(t.method_23317(), t.method_23318(), t.method_23321());
            world.method_8649(lightning);
        }
        t.method_5768();
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "KILL (foudre)");
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca tué §e"+t.method_5477().getString()+" §7(foudre)");
        return 1;
    }

    private static int tp(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"tp")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // The issuer is moved into the target's world and position, keeping the issuer's own yaw
        // and pitch. The cast relies on the target's world being a server world.
        admin.method_14251((class_3218) t.method_37908(), t.method_23317(), t.method_23318(), t.method_23321(), admin.method_36454(), admin.method_36455());
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.TELEPORTATION, "TP → "+t.method_5477().getString());
        src.method_9226(() -> class_2561.method_43470("§aTéléporté vers §e"+t.method_5477().getString()), true);
        return 1;
    }

    private static int tphere(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"tphere")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // The mirror of tp: the target is moved into the issuer's world and position, keeping the
        // target's own yaw and pitch.
        t.method_14251((class_3218) admin.method_37908(), admin.method_23317(), admin.method_23318(), admin.method_23321(), t.method_36454(), t.method_36455());
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.TELEPORTATION, "TPHERE ← "+t.method_5477().getString());
        src.method_9226(() -> class_2561.method_43470("§e"+t.method_5477().getString()+" §atéléporté ici."), true);
        return 1;
    }

    /**
     * Sets the target's health; an amount of 0 or less, which is what the argument-less branch
     * passes as -1, means fill to maximum.
     */
    private static int heal(class_2168 src, class_3222 t, int amt) throws Exception {
        if (!canUse(src,"heal")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // Worked example: health 15, amount 10 and maximum 20 give min(25, 20) = 20. With amount
        // -1, health goes straight to the maximum, 20 in that case.
        float newHealth = amt<=0 ? t.method_6063() : Math.min(t.method_6032()+amt, t.method_6063());
        t.method_6033(newHealth);
        t.method_7353(class_2561.method_43470("§a[Menu] Soigné de §f"+(amt<=0?"MAX":amt+" PV")+" §apar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "HEAL "+(amt<=0?"MAX":amt));
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" soigné."), true);
        return 1;
    }

    /**
     * Sets the food level on a scale capped at 20; an amount of 0 or less means fill to 20.
     */
    private static int feed(class_2168 src, class_3222 t, int amt) throws Exception {
        if (!canUse(src,"feed")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // Worked example: food 14 plus amount 10 gives min(24, 20) = 20. Food 5 plus 3 gives 8.
        int newFood = amt<=0 ? 20 : Math.min(t.method_7344().method_7586()+amt, 20);
        t.method_7344().method_7580(newFood);
        t.method_7353(class_2561.method_43470("§a[Menu] Nourri de §f"+(amt<=0?"MAX":amt)+" §apar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "FEED "+(amt<=0?"MAX":amt));
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" nourri."), true);
        return 1;
    }

    /**
     * Toggles between two game modes. It uses the same constants that setGamemode maps from
     * "survival" and "creative", so no separate invulnerability flag is stored anywhere.
     */
    private static int god(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"god")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // When method_7337 reports true, the player goes to the survival constant and the label
        // reads disabled. Otherwise the player goes to the creative constant and the label reads
        // enabled.
        boolean godMode = t.method_7337();
        t.method_7336(godMode ? class_1934.field_9215 : class_1934.field_9220);
        String label = godMode ? "§cdésactivé" : "§aactivé";
        t.method_7353(class_2561.method_43470("§a[Menu] God "+label+" §rpar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "GOD "+(godMode?"OFF":"ON"));
        src.method_9226(() -> class_2561.method_43470("§aGod de §e"+t.method_5477().getString()+" "+label+"§a."), true);
        return 1;
    }

    // ── Inventaire ────────────────────────────────────────────────────────────
    private static int sendInventory(class_2168 src, class_3222 t) throws Exception {
        // Sends the target's inventory to the issuer's client as a payload, not as chat. Nothing
        // in the target's inventory is changed.
        if (!canUse(src,"inv")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        List<MenuNetwork.InventoryPayload.SlotEntry> list = new ArrayList<>();
        class_1661 inv = t.method_31548();
        // Every slot index up to method_5439 is visited, but only non-empty stacks are sent. Each
        // entry keeps its slot index, so the client can place items even though the gaps are
        // missing from the list.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            // An entry carries the item's registry id, the stack count and the stack's display
            // name as it reads now, including any custom name.
            if (!stack.method_7960())
                list.add(new MenuNetwork.InventoryPayload.SlotEntry(i,
                    class_7923.field_41178.method_10221(stack.method_7909()).toString(), stack.method_7947(),
                    stack.method_7964().getString()));
        }
        ServerPlayNetworking.send(admin, new MenuNetwork.InventoryPayload(t.method_5477().getString(), list));
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "INVENTAIRE");
        return 1;
    }

    // ── Logs & Historique ─────────────────────────────────────────────────────
    private static int sendLogs(class_2168 src, String name) throws Exception {
        // Builds a log view for one player name. It parses up to 300 lines from the player logger,
        // adds the server log buffer that ServerLogAppender keeps, sorts the whole list by date
        // text and sends it to the issuer's client.
        if (!canUse(src,"logs")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        List<MenuNetwork.LogPayload.LogEntry> entries = new ArrayList<>();
        // Lignes au format "[date] [type] [UUID:...] détails"
        for (String line : Menu.getPlayerLogger().getPlayerLogs(name, 300)) {
            try {
                // Worked example: "[D] [KICK] [UUID:u] text" gives date "D"; rest becomes "[KICK]
                // [UUID:u] text" and type "KICK"; details start with "[UUID:" so they become
                // "text". A line with no brackets keeps date "", type "INFO" and the whole line as
                // details.
                int d1 = line.indexOf('['), d2 = line.indexOf(']');
                String date = d1 >= 0 && d2 > d1 ? line.substring(d1+1, d2) : "";
                String rest = d2 >= 0 ? line.substring(d2+1).trim() : line;
                int t1 = rest.indexOf('['), t2 = rest.indexOf(']');
                String type = t1 >= 0 && t2 > t1 ? rest.substring(t1+1, t2) : "INFO";
                String details = t2 >= 0 ? rest.substring(t2+1).trim() : rest;
                // Only a UUID tag at the very start of the details is stripped. A tag found
                // further in stays in the text.
                if (details.startsWith("[UUID:")) {
                    int ue = details.indexOf(']');
                    details = ue >= 0 ? details.substring(ue+1).trim() : details;
                }
                entries.add(new MenuNetwork.LogPayload.LogEntry(date, type, details));
            } catch (Exception ignored) {
                entries.add(new MenuNetwork.LogPayload.LogEntry("", "INFO", line.trim()));
            }
        }
        // The buffered server lines are added with type "RAW" and their logger name in brackets.
        // They are not filtered by the player name, so the same buffer shows up in every player's
        // view.
        for (ServerLogAppender.RawLogEntry raw : ServerLogAppender.getBuffer())
            entries.add(new MenuNetwork.LogPayload.LogEntry(raw.timestamp(), "RAW", "["+raw.logger()+"] "+raw.message()));
        // The sort compares date strings as text, not as times, so the order is only chronological
        // when both sources write dates in one sortable format. List.sort is stable, so equal
        // dates keep their insertion order.
        entries.sort(Comparator.comparing(MenuNetwork.LogPayload.LogEntry::date));
        ServerPlayNetworking.send(admin, new MenuNetwork.LogPayload(name, entries));
        return 1;
    }

    /**
     * Sends one message to every online player, either as a chat line with an announcement tag or
     * as an on-screen title. The first word picks the mode.
     */
    private static int broadcast(class_2168 src, String modeAndMsg) throws Exception {
        if (!canUse(src,"broadcast")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        if (modeAndMsg == null || modeAndMsg.isBlank()) { src.method_9213(class_2561.method_43470("§cMessage vide.")); return 0; }
        String raw = modeAndMsg.trim();
        String mode, msg;
        // The keyword must be followed by a space. "centre hello" gives mode centre and "hello",
        // "CHAT hi" gives chat and "hi", and "centre" alone, trimmed with no space, is sent to
        // chat as the word "centre".
        if (raw.toLowerCase().startsWith("centre ")) { mode = "centre"; msg = raw.substring(7).trim(); }
        else if (raw.toLowerCase().startsWith("chat ")) { mode = "chat"; msg = raw.substring(5).trim(); }
        else { mode = "chat"; msg = raw; }
        // Checked again after the mode word is removed, since "centre    " trims to "centre" but
        // "chat  x" may strip down to a short text. An empty message is refused with nothing sent.
        if (msg.isEmpty()) { src.method_9213(class_2561.method_43470("§cMessage vide.")); return 0; }
        src.method_9211().method_3760().method_14571().forEach(p -> {
            if (mode.equals("centre")) {
                // The timing packet with 10, 70 and 20 goes before the title text packet, so the
                // text shows with those timings. Each player gets both packets through their own
                // connection.
                p.field_13987.method_14364(new class_5905(10, 70, 20));
                p.field_13987.method_14364(new class_5904(class_2561.method_43470("§6§l"+msg)));
            } else {
                p.method_7353(class_2561.method_43470("§6§l[ANNONCE] §r"+msg), false);
            }
        });
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.BROADCAST, "BROADCAST ["+mode+"]: "+msg);
        return 1;
    }

    /**
     * Passes the name and the issuing player to the jail manager, which does the work and any
     * reporting. This handler returns 1 whatever the manager does.
     */
    private static int createJail(class_2168 src, String name) throws Exception {
        if (!canUse(src,"createjail")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        Menu.getJailManager().create(name, src.method_9207());
        return 1;
    }

    private static int deleteJail(class_2168 src, String name) throws Exception {
        if (!canUse(src,"deletejail")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        // The result follows the jail manager's boolean, 1 on success and 0 otherwise.
        return Menu.getJailManager().delete(name, src.method_9207()) ? 1 : 0;
    }

    /**
     * Called directly from the command tree, not through exec, so an exception from the jail
     * manager is not caught here. Each jail is sent to the source as a separate chat line.
     */
    private static int listJails(class_2168 src) {
        if (!canUse(src,"jails")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        Menu.getJailManager().allJails().forEach(j -> src.method_9226(() -> class_2561.method_43470("§e• "+j), false));
        return 1;
    }

    private static int showChat(class_2168 src, String name) {
        if (!canUse(src,"chat")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        // Prints up to 20 chat history lines for the name as given, one message per line. An
        // unknown name prints nothing and still returns 1.
        Menu.getPlayerLogger().getChatHistory(name, 20).forEach(l -> src.method_9226(() -> class_2561.method_43470("§f"+l.trim()), false));
        return 1;
    }

    private static int showGives(class_2168 src, String name) {
        if (!canUse(src,"gives")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        // Prints the give history for the name, one line per message, with no limit set here.
        Menu.getPlayerLogger().getGiveHistory(name).forEach(l -> src.method_9226(() -> class_2561.method_43470("§6"+l.trim()), false));
        return 1;
    }

    private static int showSanctions(class_2168 src, String name) {
        if (!canUse(src,"sanctions")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        // Prints the sanction history for the name, one line per message. The result is 1 even
        // when the list is empty.
        Menu.getPlayerLogger().getSanctionHistory(name).forEach(l -> src.method_9226(() -> class_2561.method_43470("§c"+l.trim()), false));
        return 1;
    }

    /**
     * Prints a summary from the stored record only, so it works for offline players, but needs a
     * record to exist. The name shown is the name as typed, not as stored.
     */
    private static int showInfo(class_2168 src, String name) {
        if (!canUse(src,"info")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd == null) { src.method_9213(class_2561.method_43470("§cInconnu: "+name)); return 0; }
        // Playtime is stored in milliseconds and shown as hours and minutes. For example 9,000,000
        // ms is 9,000 s, which prints as "2h 30min".
        long sec = pd.getTotalPlaytime() / 1000;
        src.method_9226(() -> class_2561.method_43470(
            "§6══ §e"+name+" §6══\n" +
            "§7UUID: §f"+pd.getUuid()+"\n" +
            "§7IP: §f"+pd.getLastIp()+"\n" +
            "§7Connexions: §f"+pd.getTotalConnections()+"\n" +
            "§7Temps: §f"+sec/3600+"h "+sec%3600/60+"min\n" +
            "§7Banni: "+(pd.isBanned() ? "§cOui — "+pd.getBanReason() : "§aNon")+"\n" +
            "§7Muet: "+(pd.isMuted() ? "§cOui — "+pd.getMuteReason() : "§aNon")+"\n" +
            "§7Prison: "+(pd.isJailed() ? "§cOui (cage) — "+pd.getJailReason() : "§aNon")
        ), false);
        return 1;
    }

    // ── Ranks ─────────────────────────────────────────────────────────────────
    /** En ligne, puis données connues, puis cache des profils ; sinon "unknown_" + nom. */
    private static String resolveUuid(MinecraftServer server, String name) {
        // A result starting with "unknown_" is the not-found sentinel, and setRank and removeRank
        // test for that prefix. Any real result is a UUID string. method_3793 may return null, and then the
        // profile step is skipped.
        class_3222 online = server.method_3760().method_14566(name);
        // An online player wins, even when stored data or the profile cache would give another
        // UUID for that name.
        if (online != null) return online.method_5845();
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd != null) return pd.getUuid().toString();
        GameProfile profile = server.method_3793() != null ? server.method_3793().method_14515(name).orElse(null) : null;
        if (profile != null) return profile.getId().toString();
        return "unknown_"+name;
    }

    /**
     * Only the source's level matters: 4 or more gives 1, anything less gives -1. The target rank
     * passed in does not change the result.
     */
    private static int canAssign(class_2168 src, String targetRank) {
        return src.method_9259(4) ? 1 : -1;
    }

    /**
     * Assigns a stored rank by name. It checks the source level through canAssign, not canUse,
     * then validates the rank against the RankManager.Rank constants and resolves the name to a
     * UUID before storing anything.
     */
    private static int setRank(class_2168 src, String name, String rank) throws Exception {
        if (canAssign(src, rank) < 0) {
            src.method_9213(class_2561.method_43470("§cPermission insuffisante pour assigner le grade §e"+rank+"§c."));
            return 0;
        }
        RankManager rm = Menu.getRankManager();
        RankManager.Rank r;
        // The name is matched case-insensitively against the enum constant names, so "modo"
        // becomes MODO. An unknown name, and any other failure of valueOf, gives the usage message
        // and returns 0.
        try { r = RankManager.Rank.valueOf(rank.toUpperCase()); }
        catch (Exception e) { src.method_9213(class_2561.method_43470("§cRank inconnu: FONDATEUR / ADMIN / MODO")); return 0; }
        String uuid = resolveUuid(src.method_9211(), name);
        // Players known to no source cannot be given a rank. This needs a connected player, a
        // stored record or a cached profile.
        if (uuid.startsWith("unknown_")) {
            src.method_9213(class_2561.method_43470("§cJoueur §e"+name+"§c introuvable. Il doit s'être connecté au moins une fois."));
            return 0;
        }
        rm.setRank(uuid, name, r);
        // After the change the ranks list is pushed to the issuer through sendRanks. A failure
        // there, for example when the source is not a player, is swallowed so the rank change
        // still reports success.
        try { sendRanks(src); } catch (Exception e) {}
        src.method_9226(() -> class_2561.method_43470("§a[Menu] Grade de §e"+name+" §a→ "+r.color+r.label), false);
        return 1;
    }

    /**
     * Removes a stored rank by name under the same level-4 test as setRank. It then sends the
     * issuer a list built from stored ranks only, unlike sendRanks, which also adds online players
     * by permission level.
     */
    private static int removeRank(class_2168 src, String name) throws Exception {
        if (canAssign(src, "JOUEUR") < 0) {
            src.method_9213(class_2561.method_43470("§cVous n'avez pas la permission de retirer un grade."));
            return 0;
        }
        String uuid = resolveUuid(src.method_9211(), name);
        if (uuid.startsWith("unknown_")) {
            src.method_9213(class_2561.method_43470("§cJoueur §e"+name+"§c introuvable."));
            return 0;
        }
        // The removal is done before the refresh, and a failure while sending the refresh is
        // swallowed, so the reply below confirms the removal.
        Menu.getRankManager().removeRank(uuid, name);
        try {
            class_3222 admin = src.method_9207();
            List<MenuNetwork.RanksPayload.RankEntry> updated = new ArrayList<>();
            for (Map.Entry<String, RankManager.Rank> e : Menu.getRankManager().allRanks())
                updated.add(new MenuNetwork.RanksPayload.RankEntry(e.getKey(), e.getValue().name()));
            ServerPlayNetworking.send(admin, new MenuNetwork.RanksPayload(updated));
        } catch (Exception e) {}
        src.method_9226(() -> class_2561.method_43470("§a[Menu] Grade retiré de §e"+name), false);
        return 1;
    }

    /**
     * Sends a merged name-to-rank list to the issuer's client. Online players come first, in the
     * server's list order; stored ranks for other names follow.
     */
    private static int sendRanks(class_2168 src) throws Exception {
        if (!canUse(src,"ranks")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // Joueurs en ligne d'abord (niveau OP prioritaire), puis grades enregistrés
        Map<String, String> merged = new LinkedHashMap<>();
        // For online players the permission level overrides the stored rank: level 4 gives
        // FONDATEUR, 3 gives ADMIN and 2 gives MODO. An online player with neither a level nor a
        // stored rank is left out.
        for (class_3222 p : src.method_9211().method_3760().method_14571()) {
            String rank = "";
            if (p.method_5687(4))      rank = "FONDATEUR";
            else if (p.method_5687(3)) rank = "ADMIN";
            else if (p.method_5687(2)) rank = "MODO";
            else {
                RankManager.Rank r = Menu.getRankManager().getRankByUuid(p.method_5845());
                if (r != null) rank = r.name();
            }
            if (!rank.isEmpty()) merged.put(p.method_5477().getString(), rank);
        }
        // putIfAbsent keeps the entry for an online name, so an operator shown as FONDATEUR is not
        // replaced by a lower stored rank under the same name.
        for (Map.Entry<String, RankManager.Rank> e : Menu.getRankManager().allRanks())
            merged.putIfAbsent(e.getKey(), e.getValue().name());
        List<MenuNetwork.RanksPayload.RankEntry> list = new ArrayList<>();
        for (Map.Entry<String, String> e : merged.entrySet())
            list.add(new MenuNetwork.RanksPayload.RankEntry(e.getKey(), e.getValue()));
        ServerPlayNetworking.send(admin, new MenuNetwork.RanksPayload(list));
        return 1;
    }

    /**
     * Collects server statistics and a playtime leaderboard of online players, then sends them to
     * the issuer's client in one payload.
     */
    private static int sendDashboard(class_2168 src) throws Exception {
        if (!canUse(src,"dashboard")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        class_3324 pm = src.method_9211().method_3760();
        List<class_3222> online = pm.method_14571();
        int playersOnline = pm.method_14574();
        int maxPlayers = pm.method_14592();
        // Staff counts online players at level 2 or above, or with any stored rank.
        int staffOnline = (int) online.stream()
                .filter(p -> p.method_5687(2) || Menu.getRankManager().getRankByUuid(p.method_5845()) != null).count();
        // Each known record counts for at least one connection. For example, stored counts 0, 3
        // and 5 add up to 1 + 3 + 5 = 9.
        int totalConnections = PlayerDataManager.all().stream().mapToInt(pd -> Math.max(1, pd.getTotalConnections())).sum();
        List<MenuNetwork.DashboardPayload.LeaderEntry> board = new ArrayList<>();
        for (class_3222 p : online) {
            PlayerData pd = PlayerDataManager.get(p.method_5667());
            long stored = pd != null ? pd.getTotalPlaytime() : 0L;
            // Live playtime starts from the stored total, or 0 without a record, and ServerEvents
            // adds to it. The leaderboard therefore shows totals, not the current session alone.
            long live = ServerEvents.getLivePlaytime(p.method_5667(), stored);
            board.add(new MenuNetwork.DashboardPayload.LeaderEntry(p.method_5477().getString(), live));
        }
        // Sorted by playtime, highest first. The session figure below is the sum of those values
        // over the online players.
        board.sort((x, y) -> Long.compare(y.playtimeMs(), x.playtimeMs()));
        long sessionPlaytime = board.stream().mapToLong(MenuNetwork.DashboardPayload.LeaderEntry::playtimeMs).sum();
        ServerPlayNetworking.send(admin, new MenuNetwork.DashboardPayload(playersOnline, maxPlayers, staffOnline, totalConnections, sessionPlaytime, board));
        return 1;
    }

    // ── Inspection ────────────────────────────────────────────────────────────
    private static int warn(class_2168 src, class_3222 t, String reason) throws Exception {
        // Warns an online player: adds an entry to their record and saves it, then reads the new
        // count for every message. A first warning therefore reads #1.
        if (!canUse(src,"warn")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString());
        pd.addWarn(admin.method_5477().getString(), reason);
        PlayerDataManager.save();
        // The count is read after addWarn and save, so it includes the warning just given.
        int warnCount = pd.getWarnCount();
        t.method_7353(class_2561.method_43470("§e[Menu] §6⚠ Avertissement #"+warnCount+" de §e"+admin.method_5477().getString()+"§6\n§6Raison : §f"+reason), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "WARN #"+warnCount+" | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §6a averti §e"+t.method_5477().getString()+" §7(#"+warnCount+") : §f"+reason);
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" averti (#"+warnCount+")."), true);
        return 1;
    }

    /**
     * Warns by name: an online player goes through warn, otherwise the stored record is updated.
     * An offline player with no record cannot be warned, and no staff notice is sent on that path.
     */
    private static int warnByName(class_2168 src, String name, String reason) throws Exception {
        if (!canUse(src,"warn")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        class_3222 t = src.method_9211().method_3760().method_14566(name);
        if (t != null) return warn(src, t, reason);
        // Joueur hors ligne — warn via données
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd == null) { src.method_9213(class_2561.method_43470("§cJoueur §e"+name+"§c introuvable.")); return 0; }
        pd.addWarn(admin.method_5477().getString(), reason);
        PlayerDataManager.save();
        int warnCount = pd.getWarnCount();
        src.method_9226(() -> class_2561.method_43470("§a"+name+" averti hors ligne (#"+warnCount+")."), true);
        Menu.getPlayerLogger().log(name, pd.getUuid().toString(), PlayerLogger.LogType.ACTION_ADMIN, "WARN #"+warnCount+" (offline) | "+reason);
        return 1;
    }

    /**
     * Removes a warning by its 1-based number, or the latest one when the index is negative. It
     * works from the stored record, so the player may be offline.
     */
    private static int unwarn(class_2168 src, String name, int index) throws Exception {
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd == null || pd.getWarnCount() == 0) {
            src.method_9213(class_2561.method_43470("§cAucun warn pour §e"+name)); return 0;
        }
        // Worked example with 3 warnings: index -1 gives idx 2, the third warning; index 2 gives
        // idx 1. Index 0 gives -1 and index 4 gives 3, and both are refused by the range check
        // below.
        int idx = index < 0 ? pd.getWarnCount()-1 : index-1;
        if (idx < 0 || idx >= pd.getWarnCount()) {
            src.method_9213(class_2561.method_43470("§cIndex invalide (1-"+pd.getWarnCount()+")")); return 0;
        }
        pd.removeWarn(idx);
        PlayerDataManager.save();
        src.method_9226(() -> class_2561.method_43470("§aWarn #"+(idx+1)+" retiré de §e"+name), true);
        return 1;
    }

    /**
     * Sets the target on fire. The argument is read in ticks (1 to 1000, default 100) and
     * converted before use.
     */
    private static int ignite(class_2168 src, class_3222 t, int ticks) throws Exception {
        if (!canUse(src,"ignite")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // Integer division by 20 turns ticks into the whole number passed. 100 gives 5, 30 gives 1
        // and 10 gives 0, so counts under 20 pass 0. The log still records the tick count as
        // typed.
        t.method_5639(ticks/20);
        t.method_7353(class_2561.method_43470("§c[Menu] Enflammé par §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "IGNITE "+ticks+" ticks");
        src.method_9226(() -> class_2561.method_43470("§c"+t.method_5477().getString()+" enflammé."), true);
        return 1;
    }

    private static int unignite(class_2168 src, class_3222 t) throws Exception {
        if (!canUse(src,"unignite")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // method_5646 is called and reported even when the target is not burning.
        t.method_5646();
        t.method_7353(class_2561.method_43470("§a[Menu] Feu éteint par §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "UNIGNITE");
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" n'est plus enflammé."), true);
        return 1;
    }

    /**
     * Pushes the target in a random horizontal direction scaled by force, adds an upward push, and
     * deals damage when damage is positive.
     */
    private static int slap(class_2168 src, class_3222 t, float force, float damage) throws Exception {
        if (!canUse(src,"slap")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // Direction aléatoire horizontale + légère vers le haut
        double angle = Math.random() * 2 * Math.PI;
        // cos and sin give a unit direction, so the horizontal push is force in size whatever the
        // angle. With force 2, a 0 angle gives vx 2 and vz 0.
        double vx = Math.cos(angle) * force;
        double vz = Math.sin(angle) * force;
        // The upward part grows with force from a base of 0.5. Force 2 gives vy = 1.5 and force 0
        // still gives 0.5.
        double vy = force * 0.5 + 0.5;
        // method_5762 adds to the current velocity rather than replacing it. Setting field_6037
        // after it, as freeze and checkFrozenPlayers do, goes with the velocity change.
        t.method_5762(vx, vy, vz);
        t.field_6037 = true;
        // A damage of 0 or less skips the hit entirely. The damage source comes from the target's
        // own damage sources.
        if (damage > 0) t.method_5643(t.method_48923().method_48830(), damage);
        t.method_7353(class_2561.method_43470("§6[Menu] Slappé par §e"+admin.method_5477().getString()+"§6 (force: §f"+force+"§6, dégâts: §f"+damage+"§6)"), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "SLAP force="+force+" dmg="+damage);
        src.method_9226(() -> class_2561.method_43470("§6"+t.method_5477().getString()+" slappé !"), true);
        return 1;
    }

    // ── Monde ─────────────────────────────────────────────────────────────────
    private static int setTime(class_2168 src, String value) throws Exception {
        // Sets the same time value on every world the server lists. The value is a keyword or any
        // whole number.
        if (!canUse(src,"time")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        long time;
        // Keywords map to fixed times: day 1000, noon 6000, night 13000, midnight 18000, case
        // ignored.
        if (value.equalsIgnoreCase("day"))           time = 1000L;
        else if (value.equalsIgnoreCase("night"))    time = 13000L;
        else if (value.equalsIgnoreCase("noon"))     time = 6000L;
        else if (value.equalsIgnoreCase("midnight")) time = 18000L;
        else {
            // Any number that Long.parseLong accepts is used, including values outside 0 to 24000
            // or negative ones; text that is neither a keyword nor a number is refused.
            try { time = Long.parseLong(value); }
            catch (NumberFormatException e) {
                src.method_9213(class_2561.method_43470("§cValeur invalide. Utilisez: day/night/noon/midnight ou 0-24000"));
                return 0;
            }
        }
        // The confirmation repeats the text typed, such as "day" or "6000", not the number that
        // was set.
        src.method_9211().method_3738().forEach(w -> w.method_29199(time));
        src.method_9226(() -> class_2561.method_43470("§aHeure définie à §e"+value), true);
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.ACTION_ADMIN, "TIME "+value);
        return 1;
    }

    /**
     * Applies clear, rain or thunder to every world the server lists; any other word is refused
     * before any world changes.
     */
    private static int setWeather(class_2168 src, String type) throws Exception {
        if (!canUse(src,"weather")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        if (!type.equalsIgnoreCase("clear") && !type.equalsIgnoreCase("rain") && !type.equalsIgnoreCase("thunder")) {
            src.method_9213(class_2561.method_43470("§cType invalide. Utilisez: clear/rain/thunder")); return 0;
        }
        // Each type passes four values to method_27910: clear (6000, 0, false, false), rain (0,
        // 6000, true, false), thunder (0, 6000, true, true).
        src.method_9211().method_3738().forEach(w -> {
            if (type.equalsIgnoreCase("clear"))        w.method_27910(6000, 0, false, false);
            else if (type.equalsIgnoreCase("rain"))    w.method_27910(0, 6000, true, false);
            else if (type.equalsIgnoreCase("thunder")) w.method_27910(0, 6000, true, true);
        });
        src.method_9226(() -> class_2561.method_43470("§aMétéo définie : §e"+type), true);
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.ACTION_ADMIN, "WEATHER "+type);
        return 1;
    }

    /**
     * Passes the work to the server's own gamerule command, then confirms and logs.
     */
    private static int setGamerule(class_2168 src, String rule, String value) throws Exception {
        if (!canUse(src,"gamerule")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        // The rule is run as the command text "gamerule <rule> <value>" with this source, so that
        // command's own parsing and feedback apply. An unknown rule, an invalid value or too low a
        // level makes it throw, and the error goes back to the issuer with no confirmation or log.
        src.method_9211().method_3734().method_9235().execute("gamerule "+rule+" "+value, src);
        src.method_9226(() -> class_2561.method_43470("§aGamerule §e"+rule+" §a→ §f"+value), true);
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.ACTION_ADMIN, "GAMERULE "+rule+"="+value);
        return 1;
    }

    /**
     * Text that is not a valid float becomes 1.0. For example, "abc" as slap force gives 1.0, not
     * the 2.0 default used when no force is typed.
     */
    private static float parseFloat(String s) {
        try { return Float.parseFloat(s); } catch (Exception e) { return 1.0f; }
    }

    // ── Gamemode ──────────────────────────────────────────────────────────────
    private static int setGamemode(class_2168 src, String playerName, String mode) throws Exception {
        // Changes an online player's game mode by name; an offline name is refused.
        if (!canUse(src,"gamemode")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        class_3222 target = src.method_9211().method_3760().method_14566(playerName);
        if (target == null) { src.method_9213(class_2561.method_43470("§cJoueur §e"+playerName+" §cinconnu.")); return 0; }
        // Lowercasing makes the aliases case-insensitive. "SP" becomes "sp" and gives spectator,
        // "1" gives creative, and an unmatched word gives null, which is refused below.
        class_1934 gm = switch (mode.toLowerCase()) {
            case "survival","s","0" -> class_1934.field_9215;
            case "creative","c","1" -> class_1934.field_9220;
            case "adventure","a","2" -> class_1934.field_9216;
            case "spectator","sp","3" -> class_1934.field_9219;
            default -> null;
        };
        if (gm == null) { src.method_9213(class_2561.method_43470("§cMode invalide. Valeurs: survival/creative/adventure/spectator")); return 0; }
        target.method_7336(gm);
        target.method_7353(class_2561.method_43470("§a[Menu] Mode §f"+gm.method_8381()+" §apar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, target, PlayerLogger.LogType.ACTION_ADMIN, "GAMEMODE "+gm.method_8381());
        src.method_9226(() -> class_2561.method_43470("§aGamemode de §e"+playerName+" §a→ §f"+gm.method_8381()), true);
        return 1;
    }

    // ── Préfixes personnalisés ────────────────────────────────────────────────
    // Map UUID → préfixe
    private static final Map<String,String> STAFF_PREFIXES = new HashMap<>();

    /**
     * Stores the greedy text as the issuer's own prefix, keyed by UUID string. It sets no prefix
     * on other players and overwrites an earlier one.
     */
    private static int setPrefix(class_2168 src, String prefix) throws Exception {
        if (!canUse(src,"setprefix")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        STAFF_PREFIXES.put(admin.method_5845(), prefix);
        src.method_9226(() -> class_2561.method_43470("§aPréfixe défini : §f"+prefix), false);
        return 1;
    }

    /**
     * Gives "" for a UUID with no prefix. Prefixes live only in the static map, so they last until
     * the server stops.
     */
    public static String getPrefix(String uuid) {
        return STAFF_PREFIXES.getOrDefault(uuid, "");
    }

    // ── All players list ──────────────────────────────────────────────────────
    private static int sendAllPlayers(class_2168 src) throws Exception {
        // Sends a list of every known player, with online, ban, warn and AFK state, to the
        // issuer's client.
        if (!canUse(src,"allplayers")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        List<MenuNetwork.AllPlayersPayload.PlayerEntry> list = new ArrayList<>();
        List<class_3222> online = src.method_9211().method_3760().method_14571();
        Set<String> onlineNames = new HashSet<>();
        // Online state is matched by name, so a stored name that differs from the current online
        // name shows as offline.
        for (class_3222 p : online) onlineNames.add(p.method_5477().getString());
        // Joueurs connus (PlayerDataManager)
        for (PlayerData pd : PlayerDataManager.all()) {
            // AFK state is looked up by UUID, unlike the online flag.
            list.add(new MenuNetwork.AllPlayersPayload.PlayerEntry(
                pd.getName(),
                onlineNames.contains(pd.getName()),
                pd.isBanned(), pd.getWarnCount(), pd.getBannedBy(), pd.getBanReason(),
                AFKManager.isAfk(pd.getUuid())
            ));
        }
        // Joueurs en ligne pas encore dans PlayerDataManager
        for (class_3222 p : online) {
            // Adds online players with no stored record yet, with default values: not banned, zero
            // warnings and empty ban fields.
            if (list.stream().noneMatch(e -> e.name().equals(p.method_5477().getString()))) {
                list.add(new MenuNetwork.AllPlayersPayload.PlayerEntry(
                    p.method_5477().getString(), true, false, 0, "", "", AFKManager.isAfk(p.method_5667())));
            }
        }
        ServerPlayNetworking.send(admin, new MenuNetwork.AllPlayersPayload(list));
        return 1;
    }

    // ── Warn list ─────────────────────────────────────────────────────────────
    private static int sendWarnList(class_2168 src) throws Exception {
        // Sends every warned player's warnings, as date, author and reason entries, to the
        // issuer's client.
        if (!canUse(src,"warnlist")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> players = new ArrayList<>();
        for (PlayerData pd : PlayerDataManager.all()) {
            if (pd.getWarnCount() > 0) {
                List<MenuNetwork.WarnSummaryPayload.WarnEntry> warns = new ArrayList<>();
                for (PlayerData.WarnEntry w : pd.getWarns())
                    warns.add(new MenuNetwork.WarnSummaryPayload.WarnEntry(w.date(), w.by(), w.reason()));
                players.add(new MenuNetwork.WarnSummaryPayload.PlayerWarnEntry(pd.getName(), warns));
            }
        }
        // Sorted by warning count, highest first. List.sort is stable, so equal counts keep the
        // order from PlayerDataManager.all().
        players.sort((a,b) -> Integer.compare(b.warns().size(), a.warns().size()));
        ServerPlayNetworking.send(admin, new MenuNetwork.WarnSummaryPayload(players));
        return 1;
    }

    /**
     * Lets a level-4 source enter the AFK zone customization mode. A repeated call while already
     * in the mode reports so and returns 1 without entering again.
     */
    private static int afkCustomize(class_2168 src) throws Exception {
        if (!src.method_9259(4)) {
            src.method_9213(class_2561.method_43470("§cSeul le Fondateur peut personnaliser la zone AFK."));
            return 0;
        }
        class_3222 player = src.method_9207();
        if (AFKManager.isCustomizationMode(player)) {
            src.method_9226(() -> class_2561.method_43470("§eVous êtes déjà en mode personnalisation AFK."), false);
            return 1;
        }

        // AFKManager decides whether entry is possible; a false result is reported as a failure
        // with 0.
        boolean ok = AFKManager.enterCustomization(player);
        if (!ok) {
            src.method_9213(class_2561.method_43470("§cImpossible d'entrer dans la zone AFK."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("§aMode personnalisation AFK activé."), false);
        return 1;
    }

    /**
     * Leaves customization mode, and is refused when the player is not in it. Unlike afkCustomize,
     * there is no level check here.
     */
    private static int afkCustomizeLeave(class_2168 src) throws Exception {
        class_3222 player = src.method_9207();
        if (!AFKManager.isCustomizationMode(player)) {
            src.method_9213(class_2561.method_43470("§cVous n'êtes pas en mode personnalisation AFK."));
            return 0;
        }
        AFKManager.leaveCustomization(player);
        src.method_9226(() -> class_2561.method_43470("§aPersonnalisation AFK quittée."), false);
        return 1;
    }

    /**
     * Moves the AFK spawn to the player's current position, but only while in customization mode;
     * AFKManager does the storing.
     */
    private static int afkSetSpawn(class_2168 src) throws Exception {
        class_3222 player = src.method_9207();
        if (!AFKManager.isCustomizationMode(player)) {
            src.method_9213(class_2561.method_43470("§cCette commande fonctionne uniquement en mode personnalisation AFK."));
            return 0;
        }
        AFKManager.setCustomizationSpawn(player);
        src.method_9226(() -> class_2561.method_43470("§aSpawn AFK mis à jour sur votre position."), false);
        return 1;
    }

    // ── AFK ───────────────────────────────────────────────────────────────────
    private static int afkToggle(class_2168 src) throws Exception {
        // Any player can toggle their own AFK state; no permission check is made. Entering logs
        // "AFK ON" and tells every online player.
        class_3222 player = src.method_9207();
        // A player already AFK is handed to afkLeave, so one command both enters and leaves.
        if (AFKManager.isAfk(player)) return afkLeave(src);
        AFKManager.enterAfk(player);
        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.ACTION_ADMIN, "AFK ON");
        src.method_9211().method_3760().method_14571().forEach(p ->
            p.method_7353(class_2561.method_43470("§8[§7AFK§8] §7"+player.method_5477().getString()+" §8est AFK."), false));
        return 1;
    }

    private static int afkLeave(class_2168 src) throws Exception {
        class_3222 player = src.method_9207();
        // Not being AFK is not an error: the player gets a note and the result is 1.
        if (!AFKManager.isAfk(player)) {
            player.method_7353(class_2561.method_43470("§7[AFK] Vous n'êtes pas AFK."), false);
            return 1;
        }
        // AFKManager runs first, then the log and the notice to every online player, as in
        // afkToggle.
        AFKManager.leaveAfk(player);
        Menu.getPlayerLogger().log(player, PlayerLogger.LogType.ACTION_ADMIN, "AFK OFF");
        src.method_9211().method_3760().method_14571().forEach(p ->
            p.method_7353(class_2561.method_43470("§8[§7AFK§8] §7"+player.method_5477().getString()+" §8n'est plus AFK."), false));
        return 1;
    }

    /**
     * Passes the UUID straight to AFKManager, whose state is the only source of truth.
     */
    public static boolean isAfk(UUID uuid) { return AFKManager.isAfk(uuid); }

    /** Maintient les joueurs gelés en place et lève le gel une fois la durée écoulée. */
    public static void checkFrozenPlayers(MinecraftServer server) {
        // One clock reading is shared by the whole pass. Only online players are visited, so the
        // freeze of an offline player is neither renewed nor lifted until they are back online.
        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            Long until = FROZEN_UNTIL.get(uuid);
            // Players without an end time are not frozen, and the pass leaves them alone.
            if (until == null) continue;
            // A permanent freeze (Long.MAX_VALUE) never expires here. A timed one ends once the
            // clock passes its end time, and is undone the same way unfreeze does, without
            // messages or logging.
            if (until != Long.MAX_VALUE && now > until) {
                // Durée expirée
                player.method_32317(0);
                FROZEN_UNTIL.remove(uuid);
                FROZEN_POS.remove(uuid);
                player.method_5875(false);
                player.method_6016(class_1294.field_5909);
                continue;
            }
            // Re-téléporter à la position de gel
            class_243 frozenPos = FROZEN_POS.get(uuid);
            // The pull-back runs only when a position was saved, inside the player's current
            // world. It keeps the player's current yaw and pitch so they can still look around.
            if (frozenPos != null) {
                player.method_14251((class_3218) player.method_37908(), frozenPos.field_1352, frozenPos.field_1351, frozenPos.field_1350,
                                player.method_36454(), player.method_36455());
            }
            // The effects are set again on each pass with short values: 140 for method_32317 and a
            // 10-tick slowness. A freeze lasts through repeated passes rather than through the
            // long values set by freeze.
            player.method_32317(140);
            player.method_5875(true);
            player.method_6092(new class_1293(class_1294.field_5909, 10, 255, false, false, true));
            player.method_18800(0, 0, 0);
            player.field_6037 = true;
            player.field_6017 = 0f;
        }
    }

    /**
     * Reports the issuer's own rank with the same ladder as sendRanks: levels 4, 3 and 2 first,
     * then the stored rank, and "" when neither applies. The result goes to the issuer's client,
     * not to chat.
     */
    private static int sendMyRank(class_2168 src) throws Exception {
        class_3222 player = src.method_9207();
        String rank = "";
        if (player.method_5687(4))      rank = "FONDATEUR";
        else if (player.method_5687(3)) rank = "ADMIN";
        else if (player.method_5687(2)) rank = "MODO";
        else {
            RankManager.Rank r = Menu.getRankManager().getRankByUuid(player.method_5845());
            if (r != null) rank = r.name();
        }
        ServerPlayNetworking.send(player, new MenuNetwork.MyRankPayload(rank));
        return 1;
    }

    /**
     * Runs for bare /menu and for /menu help, outside exec and with no permission check, so any
     * source sees the summary.
     */
    private static int help(class_2168 src) {
        src.method_9226(() -> class_2561.method_43470(
            "§6§l╔═══ Menu Admin ═══╗\n" +
            "§e/menu ban §f<j> [durée] [raison]\n" +
            "§e/menu mute §f<j> [durée] [raison]\n" +
            "§e/menu jail §f<j> [durée] [raison]\n" +
            "§e/menu freeze §f<j> [durée]\n" +
            "§e/menu heal/feed §f<j> [1-20]\n" +
            "§e/menu kill/kick §f<j>\n" +
            "§e/menu tp/tphere/god/inv/logs §f<j>\n" +
            "§e/menu rankset §f<j> <FONDATEUR|ADMIN|MODO>\n" +
            "§e/menu rankremove §f<j>\n" +
            "§6§l╚═════════════════╝"
        ), false);
        return 1;
    }

    /**
     * Sends the message to online players at level 2 or above, or with any stored rank. The issuer
     * gets it as well when they qualify.
     */
    private static void notifyAdmins(class_2168 src, String msg) {
        src.method_9211().method_3760().method_14571().stream()
                .filter(p -> p.method_5687(2) || Menu.getRankManager().getRankByUuid(p.method_5845()) != null)
                .forEach(p -> p.method_7353(class_2561.method_43470("§8[§6Menu§8] "+msg), false));
    }
}
