/*
 * Runs the /menu command tree for a server: sanctions (kick, ban, mute, jail, freeze, warn),
 * direct actions on players, world and rule settings, ranks, AFK, spectating and patch notes, plus
 * the network payloads that feed a client-side menu screen. register builds one Brigadier tree,
 * and most leaf executors wrap their handler in exec, which logs unexpected exceptions and returns
 * 0 while letting CommandSyntaxException reach the issuer. Access is layered: canUse decides
 * whether a source may run a command at all, canUseOn also requires the actor's rankLevel to be
 * strictly above the target's, and world-configuration handlers test method_9259(4). Freeze,
 * spectate and prefix state live in static maps shared by the methods that set, clear and refresh
 * them, with checkFrozenPlayers reading the freeze maps on every call. Handlers that change ban,
 * jail or warn state call PlayerDataManager.save right after the change.
 */
package com.menu.commands;

import com.menu.Menu;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.logging.PlayerLogger;
import com.menu.logging.ServerLogAppender;
import com.menu.network.MenuNetwork;
import com.menu.patchnote.PatchnoteManager;
import com.menu.possession.PossessionManager;
import com.menu.rank.RankManager;
import com.menu.world.WorldConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1267;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1321;
import net.minecraft.class_1538;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3327;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class MenuCommand {

    /**
     * Builds the whole /menu tree in one call; bare /menu and /menu help both print help. Optional
     * arguments are nested nodes, and each level has its own executes that fills in defaults for
     * what is missing: a reason becomes "Aucune raison", a duration -1L (permanent), a heal or
     * feed amount -1 (fill to the cap), an ignite length 100 and slap values 2.0F. Every
     * greedyString argument here (reasons, broadcast message, prefix, patch note text) is the last
     * node of its branch, since it swallows the rest of the input.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // A requires clause hides its node from a failing source and blocks execution. Nodes
        // without one (kick, ban, rankset, jails, ranks, dashboard, allplayers, warnlist,
        // setprefix, the afk family, patchnote get/open, extcmds, worldconfig, help) are open to
        // every source, and several of their handlers test rights inside: kick via canUseOn, ban
        // via banByName, rankset via canAssign, allplayers and warnlist via canUse("kick"),
        // worldconfig leaves and afkcustomize via method_9259(4). Duration words pass through
        // parseDur, so "/menu ban Bob spam" bans permanently with the default reason: "spam" is
        // read as an unreadable duration.
        dispatcher.register(
            class_2170.method_9247("menu")
            .executes(ctx -> help(ctx.getSource()))

            // kick
            .then(class_2170.method_9247("kick")
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> kick(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), "Aucune raison")))
                    .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                        .executes(ctx -> exec(() -> kick(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), StringArgumentType.getString(ctx, "raison")))))))

            // ban — format: ban <joueur> [durée] [raison]
            // durées: 1s 1m 1h 1d inf
            .then(class_2170.method_9247("ban")
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> banByName(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"), -1L, "Aucune raison")))
                    .then(class_2170.method_9244("duree", StringArgumentType.word())
                        .executes(ctx -> exec(() -> banByName(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"), parseDur(StringArgumentType.getString(ctx, "duree")), "Aucune raison")))
                        .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                            .executes(ctx -> exec(() -> banByName(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"),
                                parseDur(StringArgumentType.getString(ctx, "duree")),
                                StringArgumentType.getString(ctx, "raison"))))))))

            // unban
            .then(class_2170.method_9247("unban").requires(s -> canUse(s, "ban"))
                .then(class_2170.method_9244("nom", StringArgumentType.word())
                    .executes(ctx -> exec(() -> unban(ctx.getSource(), StringArgumentType.getString(ctx, "nom"))))))

            // unwarn <joueur> <index>  (index = numéro du warn dans la liste, à partir de 1)
            .then(class_2170.method_9247("unwarn").requires(s -> canUse(s, "warn"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .then(class_2170.method_9244("index", IntegerArgumentType.integer(1))
                        .executes(ctx -> exec(() -> unwarn(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "joueur"),
                            IntegerArgumentType.getInteger(ctx, "index")))))))

            // mute — format: mute <joueur> [durée] [raison]
            .then(class_2170.method_9247("mute").requires(s -> canUse(s, "mute"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> mute(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), -1L, "Aucune raison")))
                    .then(class_2170.method_9244("duree", StringArgumentType.word())
                        .executes(ctx -> exec(() -> mute(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            parseDur(StringArgumentType.getString(ctx, "duree")), "Aucune raison")))
                        .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                            .executes(ctx -> exec(() -> mute(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                                parseDur(StringArgumentType.getString(ctx, "duree")),
                                StringArgumentType.getString(ctx, "raison"))))))))

            .then(class_2170.method_9247("unmute").requires(s -> canUse(s, "mute"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> unmute(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            // jail — format: jail <joueur> [durée] [raison]
            // Durée: 1s 1m 1h 1d inf
            .then(class_2170.method_9247("jail").requires(s -> canUse(s, "jail"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> jail(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), -1L, "Aucune raison")))
                    .then(class_2170.method_9244("duree", StringArgumentType.word())
                        .executes(ctx -> exec(() -> jail(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            parseDur(StringArgumentType.getString(ctx, "duree")), "Aucune raison")))
                        .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                            .executes(ctx -> exec(() -> jail(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                                parseDur(StringArgumentType.getString(ctx, "duree")),
                                StringArgumentType.getString(ctx, "raison"))))))))

            .then(class_2170.method_9247("unjail").requires(s -> canUse(s, "unjail"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> unjail(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            // freeze — format: freeze <joueur> [durée]  durées: 1s 1m 1h 1d inf
            .then(class_2170.method_9247("freeze").requires(s -> canUse(s, "freeze"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> freeze(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), -1L)))
                    .then(class_2170.method_9244("duree", StringArgumentType.word())
                        .executes(ctx -> exec(() -> freeze(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            parseDur(StringArgumentType.getString(ctx, "duree"))))))))

            .then(class_2170.method_9247("unfreeze").requires(s -> canUse(s, "freeze"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> unfreeze(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            // kill
            .then(class_2170.method_9247("kill").requires(s -> canUse(s, "kill"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> kill(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            // tp
            .then(class_2170.method_9247("tp").requires(s -> canUse(s, "tp"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> tp(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            .then(class_2170.method_9247("tphere").requires(s -> canUse(s, "tp"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> tphere(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            // heal / feed — max 20
            .then(class_2170.method_9247("heal").requires(s -> canUse(s, "heal"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> heal(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), -1)))
                    .then(class_2170.method_9244("quantite", IntegerArgumentType.integer(1, 20))
                        .executes(ctx -> exec(() -> heal(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            IntegerArgumentType.getInteger(ctx, "quantite")))))))

            .then(class_2170.method_9247("feed").requires(s -> canUse(s, "heal"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> feed(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), -1)))
                    .then(class_2170.method_9244("quantite", IntegerArgumentType.integer(1, 20))
                        .executes(ctx -> exec(() -> feed(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            IntegerArgumentType.getInteger(ctx, "quantite")))))))

            .then(class_2170.method_9247("god").requires(s -> canUse(s, "god"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> god(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            // warn
            .then(class_2170.method_9247("warn").requires(s -> canUse(s, "warn"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> warn(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), "Aucune raison")))
                    .then(class_2170.method_9244("raison", StringArgumentType.greedyString())
                        .executes(ctx -> exec(() -> warn(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            StringArgumentType.getString(ctx, "raison")))))))
            // admin
            .then(class_2170.method_9247("ignite").requires(s -> canUse(s, "kill"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> ignite(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), 100)))
                    .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(1, 1000))
                        .executes(ctx -> exec(() -> ignite(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            IntegerArgumentType.getInteger(ctx, "ticks")))))))

            .then(class_2170.method_9247("unignite").requires(s -> canUse(s, "kill"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> unignite(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            .then(class_2170.method_9247("slap").requires(s -> canUse(s, "kill"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> slap(ctx.getSource(), class_2186.method_9315(ctx, "joueur"), 2.0F, 2.0F)))
                    .then(class_2170.method_9244("force", StringArgumentType.word())
                        .executes(ctx -> exec(() -> slap(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                            parseFloat(StringArgumentType.getString(ctx, "force")), 2.0F)))
                        .then(class_2170.method_9244("degats", StringArgumentType.word())
                            .executes(ctx -> exec(() -> slap(ctx.getSource(), class_2186.method_9315(ctx, "joueur"),
                                parseFloat(StringArgumentType.getString(ctx, "force")),
                                parseFloat(StringArgumentType.getString(ctx, "degats")))))))))

            .then(class_2170.method_9247("time").requires(s -> canUse(s, "worldconfig"))
                .then(class_2170.method_9244("valeur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> setTime(ctx.getSource(), StringArgumentType.getString(ctx, "valeur"))))))

            .then(class_2170.method_9247("weather").requires(s -> canUse(s, "worldconfig"))
                .then(class_2170.method_9244("type", StringArgumentType.word())
                    .executes(ctx -> exec(() -> setWeather(ctx.getSource(), StringArgumentType.getString(ctx, "type"))))))

            .then(class_2170.method_9247("gamerule").requires(s -> canUse(s, "worldconfig"))
                .then(class_2170.method_9244("regle", StringArgumentType.word())
                    .then(class_2170.method_9244("valeur", StringArgumentType.word())
                        .executes(ctx -> exec(() -> setGamerule(ctx.getSource(), StringArgumentType.getString(ctx, "regle"), StringArgumentType.getString(ctx, "valeur")))))))

            .then(class_2170.method_9247("inv").requires(s -> canUse(s, "inv"))
                .then(class_2170.method_9244("joueur", class_2186.method_9305())
                    .executes(ctx -> exec(() -> sendInventory(ctx.getSource(), class_2186.method_9315(ctx, "joueur"))))))

            .then(class_2170.method_9247("broadcast").requires(s -> canUse(s, "broadcast"))
                .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                    .executes(ctx -> exec(() -> broadcast(ctx.getSource(), StringArgumentType.getString(ctx, "message"))))))

            // createjail / deletejail / jails
            .then(class_2170.method_9247("createjail").requires(s -> canUse(s, "jail"))
                .then(class_2170.method_9244("nom", StringArgumentType.word())
                    .executes(ctx -> exec(() -> createJail(ctx.getSource(), StringArgumentType.getString(ctx, "nom"))))))

            .then(class_2170.method_9247("deletejail").requires(s -> canUse(s, "jail"))
                .then(class_2170.method_9244("nom", StringArgumentType.word())
                    .executes(ctx -> exec(() -> deleteJail(ctx.getSource(), StringArgumentType.getString(ctx, "nom"))))))

            .then(class_2170.method_9247("jails")
                .executes(ctx -> listJails(ctx.getSource())))

            // logs
            .then(class_2170.method_9247("logs").requires(s -> canUse(s, "logs"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> sendLogs(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"))))))

            .then(class_2170.method_9247("chat").requires(s -> canUse(s, "logs"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> showChat(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"))))))

            .then(class_2170.method_9247("gives").requires(s -> canUse(s, "logs"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> showGives(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"))))))

            .then(class_2170.method_9247("sanctions").requires(s -> canUse(s, "logs"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> showSanctions(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"))))))

            .then(class_2170.method_9247("info").requires(s -> canUse(s, "logs"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> showInfo(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"))))))

            // rankset / ranks / dashboard
            .then(class_2170.method_9247("rankset")
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .then(class_2170.method_9244("rank", StringArgumentType.word())
                        .executes(ctx -> exec(() -> setRank(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"), StringArgumentType.getString(ctx, "rank")))))))

            .then(class_2170.method_9247("rankremove").requires(s -> canUse(s, "rankremove"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .executes(ctx -> exec(() -> removeRank(ctx.getSource(), StringArgumentType.getString(ctx, "joueur"))))))

            .then(class_2170.method_9247("ranks")
                .executes(ctx -> exec(() -> sendRanks(ctx.getSource()))))

            .then(class_2170.method_9247("dashboard")
                .executes(ctx -> exec(() -> sendDashboard(ctx.getSource()))))

            // allplayers / warnlist / gamemode / setprefix
            .then(class_2170.method_9247("allplayers")
                .executes(ctx -> exec(() -> sendAllPlayers(ctx.getSource()))))

            .then(class_2170.method_9247("warnlist")
                .executes(ctx -> exec(() -> sendWarnList(ctx.getSource()))))

            .then(class_2170.method_9247("gamemode").requires(s -> canUse(s, "god"))
                .then(class_2170.method_9244("joueur", StringArgumentType.word())
                    .then(class_2170.method_9244("mode", StringArgumentType.word())
                        .executes(ctx -> exec(() -> setGamemode(ctx.getSource(),
                            StringArgumentType.getString(ctx, "joueur"),
                            StringArgumentType.getString(ctx, "mode")))))))

            .then(class_2170.method_9247("setprefix")
                .then(class_2170.method_9244("prefix", StringArgumentType.greedyString())
                    .executes(ctx -> exec(() -> setPrefix(ctx.getSource(),
                        StringArgumentType.getString(ctx, "prefix"))))))

            .then(class_2170.method_9247("myrank")
                .executes(ctx -> exec(() -> sendMyRank(ctx.getSource()))))

            .then(class_2170.method_9247("afk")
                .executes(ctx -> exec(() -> afkToggle(ctx.getSource()))))

            .then(class_2170.method_9247("unafk")
                .executes(ctx -> exec(() -> afkLeave(ctx.getSource()))))

            // afkcustomize — fondateur seulement: entre dans le mode personnalisation AFK
            .then(class_2170.method_9247("afkcustomize")
                .executes(ctx -> exec(() -> afkCustomize(ctx.getSource()))))

            // afkcustomleave — quitte le mode personnalisation
            .then(class_2170.method_9247("afkcustomleave")
                .executes(ctx -> exec(() -> afkCustomizeLeave(ctx.getSource()))))

            // afksetspawn — définit la position actuelle comme nouveau spawn AFK
            .then(class_2170.method_9247("afksetspawn")
                .executes(ctx -> exec(() -> afkSetSpawn(ctx.getSource()))))

            // spec — spectateur + caméra sur la cible
            .then(class_2170.method_9247("spec").requires(s -> canUse(s, "spec"))
                .then(class_2170.method_9244("cible", class_2186.method_9305())
                    .executes(ctx -> exec(() -> spectate(ctx.getSource(), class_2186.method_9315(ctx, "cible"))))))

            .then(class_2170.method_9247("unspec").requires(s -> canUse(s, "spec"))
                .executes(ctx -> exec(() -> unspectate(ctx.getSource()))))

            // possess — Fondateur uniquement
            .then(class_2170.method_9247("possess").requires(s -> canUse(s, "possess"))
                .then(class_2170.method_9244("cible", class_2186.method_9305())
                    .executes(ctx -> exec(() -> {
                        // The issuing player is the actor and the selector picks the target. The
                        // log line comes after startPossess, so if startPossess throws, exec logs
                        // the error and no possession line is written.
                        class_3222 actor = ctx.getSource().method_9207();
                        class_3222 target = class_2186.method_9315(ctx, "cible");
                        PossessionManager.startPossess(actor, target);
                        com.menu.Menu.LOGGER.info("[Possess] {} -> {}", actor.method_5477().getString(), target.method_5477().getString());
                        return 1;
                    }))))

            .then(class_2170.method_9247("unpossess").requires(s -> canUse(s, "possess"))
                .executes(ctx -> exec(() -> {
                    // unpossess and unspect both call the same PossessionManager.stop with the
                    // issuing player; they differ only in the permission their requires clause
                    // names.
                    PossessionManager.stop(ctx.getSource().method_9207());
                    return 1;
                })))

            // spect — démarre PossessionManager.startSpec sur la cible
            .then(class_2170.method_9247("spect").requires(s -> canUse(s, "spec"))
                .then(class_2170.method_9244("cible", class_2186.method_9305())
                    .executes(ctx -> exec(() -> {
                        // spect goes through PossessionManager.startSpec. This is separate from
                        // the spec command, which handles game mode and camera itself in spectate
                        // and keeps its state in the SPEC_ maps.
                        class_3222 actor  = ctx.getSource().method_9207();
                        class_3222 target = class_2186.method_9315(ctx, "cible");
                        PossessionManager.startSpec(actor, target);
                        return 1;
                    }))))

            .then(class_2170.method_9247("unspect").requires(s -> canUse(s, "spec"))
                .executes(ctx -> exec(() -> {
                    PossessionManager.stop(ctx.getSource().method_9207());
                    return 1;
                })))

            // patchnote get / set / delete / open(client)
            .then(class_2170.method_9247("patchnote")
                .then(class_2170.method_9247("get")
                    .executes(ctx -> {
                        // Only a source whose entity is a player receives the list. For any other
                        // source the pattern test fails and the command still returns 1 without a
                        // message.
                        class_1297 e = ctx.getSource().method_9228();
                        if (e instanceof class_3222 p) MenuCommand.sendPatchnote(p);
                        return 1;
                    }))
                // patchnote open — ouvre directement la page patchnote dans le client
                .then(class_2170.method_9247("open")
                    .executes(ctx -> {
                        // The list goes out before OpenPatchnotePayload on the same connection, so
                        // the entries are sent ahead of the request to open the page. This is the
                        // command that the clickable notice from broadcastPatchnote runs.
                        class_1297 e = ctx.getSource().method_9228();
                        if (e instanceof class_3222 p) {
                            MenuCommand.sendPatchnote(p);
                            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
                                .send(p, new com.menu.network.MenuNetwork.OpenPatchnotePayload());
                        }
                        return 1;
                    }))
                // patchnote set <version> <contenu> — requiert la permission rankset
                .then(class_2170.method_9247("set").requires(s -> canUse(s, "rankset"))
                    .then(class_2170.method_9244("version", StringArgumentType.word())
                        .then(class_2170.method_9244("contenu", StringArgumentType.greedyString())
                            .executes(ctx -> exec(() -> {
                                // version is a single word and the content takes the rest of the
                                // line. The author stored is the source name from method_9214.
                                // broadcastPatchnote then pushes the full list and a clickable
                                // notice to every online player, the issuer included, before the
                                // confirmation is sent.
                                String ver = StringArgumentType.getString(ctx, "version");
                                String txt = StringArgumentType.getString(ctx, "contenu");
                                PatchnoteManager.set(txt, ctx.getSource().method_9214(), ver);
                                broadcastPatchnote(ctx.getSource().method_9211());
                                ctx.getSource().method_9226(() -> class_2561.method_43470("§a[Patchnote] Publiée (v"+ver+") !"), false);
                                return 1;
                            })))))
                // patchnote delete <id> — supprime une entrée par son ID
                .then(class_2170.method_9247("delete").requires(s -> canUse(s, "rankset"))
                    .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes(ctx -> exec(() -> {
                            // The broadcast runs only when PatchnoteManager.delete returns true,
                            // so an unknown id leaves every client's list as it was and the issuer
                            // gets an error line. The command returns 1 in both cases.
                            String id = StringArgumentType.getString(ctx, "id");
                            boolean ok = PatchnoteManager.delete(id);
                            if (ok) {
                                broadcastPatchnote(ctx.getSource().method_9211());
                                ctx.getSource().method_9226(() -> class_2561.method_43470("§a[Patchnote] Supprimé."), false);
                            } else {
                                ctx.getSource().method_9213(class_2561.method_43470("§cPatchnote introuvable: " + id));
                            }
                            return 1;
                        }))))
            )

            // extcmds — envoie la liste des commandes des autres mods au joueur
            .then(class_2170.method_9247("extcmds")
                .executes(ctx -> {
                    // Only a player source receives the external command list; any other source
                    // gets nothing and a result of 1.
                    class_1297 e = ctx.getSource().method_9228();
                    if (e instanceof class_3222 p) MenuCommand.sendExtCmds(p);
                    return 1;
                }))

            // worldconfig — Fondateur uniquement
            // /menu worldconfig set <dim> <category> <value>
            // /menu worldconfig difficulty <dim> <0-3>
            // /menu worldconfig reset <dim>
            // /menu worldconfig resetall
            // /menu worldconfig get
            // /menu worldconfig clearentities <overworld|nether|end|afk|all>
            // /menu worldconfig timelock <dim> <true|false>
            // /menu worldconfig antilag <enable|threshold|reduction> <value>
            // /menu worldconfig afkcooldown <0-300>
            // /menu worldconfig autoafk <0-60>
            .then(class_2170.method_9247("worldconfig")
                // set <dim> <category> <value>
                .then(class_2170.method_9247("set")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .then(class_2170.method_9244("category", StringArgumentType.word())
                            .then(class_2170.method_9244("value", IntegerArgumentType.integer(WorldConfig.MIN, WorldConfig.MAX))
                                .executes(ctx -> exec(() -> worldConfigSet(
                                    ctx.getSource(),
                                    StringArgumentType.getString(ctx, "dim"),
                                    StringArgumentType.getString(ctx, "category"),
                                    IntegerArgumentType.getInteger(ctx, "value")))))))
                )
                // difficulty <dim> <0-3>
                .then(class_2170.method_9247("difficulty")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(0, 3))
                            .executes(ctx -> exec(() -> worldConfigDifficulty(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "dim"),
                                IntegerArgumentType.getInteger(ctx, "level")))))))
                // rule <rule> <true|false>
                .then(class_2170.method_9247("rule")
                    .then(class_2170.method_9244("rule", StringArgumentType.word())
                        .then(class_2170.method_9244("value", StringArgumentType.word())
                            .executes(ctx -> exec(() -> worldConfigRule(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "rule"),
                                StringArgumentType.getString(ctx, "value").equals("true")))))))
                // time <dim> <0-24000>
                .then(class_2170.method_9247("time")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .then(class_2170.method_9244("time", IntegerArgumentType.integer(0, 24000))
                            .executes(ctx -> exec(() -> worldSetTime(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "dim"),
                                IntegerArgumentType.getInteger(ctx, "time")))))))
                // weather <dim> <clear|rain|thunder> [durée_ticks]
                .then(class_2170.method_9247("weather")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                            .executes(ctx -> exec(() -> worldSetWeather(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "dim"),
                                StringArgumentType.getString(ctx, "type"),
                                6000)))
                            .then(class_2170.method_9244("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> exec(() -> worldSetWeather(
                                    ctx.getSource(),
                                    StringArgumentType.getString(ctx, "dim"),
                                    StringArgumentType.getString(ctx, "type"),
                                    IntegerArgumentType.getInteger(ctx, "duration")))))))
                )
                // reset <dim>
                .then(class_2170.method_9247("reset")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .executes(ctx -> exec(() -> worldConfigReset(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "dim"))))))
                // resetall
                .then(class_2170.method_9247("resetall")
                    .executes(ctx -> exec(() -> worldConfigResetAll(ctx.getSource()))))
                // get — renvoie la config au client
                .then(class_2170.method_9247("get")
                    .executes(ctx -> exec(() -> sendWorldConfig(ctx.getSource()))))
                // clearentities <dim>
                .then(class_2170.method_9247("clearentities")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .executes(ctx -> exec(() -> worldConfigClearEntities(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "dim"))))))
                // timelock <dim> <true|false>
                .then(class_2170.method_9247("timelock")
                    .then(class_2170.method_9244("dim", StringArgumentType.word())
                        .then(class_2170.method_9244("locked", StringArgumentType.word())
                            .executes(ctx -> exec(() -> worldConfigTimeLock(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "dim"),
                                StringArgumentType.getString(ctx, "locked").equalsIgnoreCase("true")))))))
                // antilag enable <true|false>
                // antilag threshold <1-20>
                // antilag reduction <0-100>
                .then(class_2170.method_9247("antilag")
                    .then(class_2170.method_9247("enable")
                        .then(class_2170.method_9244("value", StringArgumentType.word())
                            .executes(ctx -> exec(() -> worldConfigAntiLag(
                                ctx.getSource(), "enable",
                                StringArgumentType.getString(ctx, "value"))))))
                    .then(class_2170.method_9247("threshold")
                        .then(class_2170.method_9244("tps", IntegerArgumentType.integer(1, 20))
                            .executes(ctx -> exec(() -> worldConfigAntiLagInt(
                                ctx.getSource(), "threshold",
                                IntegerArgumentType.getInteger(ctx, "tps"))))))
                    .then(class_2170.method_9247("reduction")
                        .then(class_2170.method_9244("percent", IntegerArgumentType.integer(0, 100))
                            .executes(ctx -> exec(() -> worldConfigAntiLagInt(
                                ctx.getSource(), "reduction",
                                IntegerArgumentType.getInteger(ctx, "percent")))))))
                // afkcooldown <0-300>  (0 = desactive)
                .then(class_2170.method_9247("afkcooldown")
                    .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(0, 300))
                        .executes(ctx -> exec(() -> worldConfigAfkCooldown(
                            ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "seconds"))))))
                // autoafk <0-60>  (0 = desactive, sinon minutes d'inactivite)
                .then(class_2170.method_9247("autoafk")
                    .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(0, 60))
                        .executes(ctx -> exec(() -> worldConfigAutoAfk(
                            ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "minutes"))))))
            )
            // help
            .then(class_2170.method_9247("help")
                .executes(ctx -> help(ctx.getSource())))
        );
    }

    // ── Hiérarchie des grades (valeur numérique, plus haut = plus puissant) ─────
    // Fondateur(4) > Admin(3) > Modo(2) > Joueur(1)
    // Les joueurs sans niveau op ni grade Menu reçoivent le rang 1 (Joueur).
    private static int rankLevel(class_3222 p) {
        // Op tiers are tested highest first, so a player passing method_5687(4) is level 4
        // whatever their Menu rank. The RankManager decides only when none of 4, 3 or 2 passes,
        // and no Menu rank means level 1. A null player is level 0, which every real player is
        // above.
        if (p == null) return 0;
        if (p.method_5687(4)) return 4;  // Fondateur vanilla-op
        if (p.method_5687(3)) return 3;  // Admin vanilla-op
        if (p.method_5687(2)) return 2;  // Modo vanilla-op
        // Niveau issu du RankManager
        com.menu.rank.RankManager.Rank r =
            com.menu.Menu.getRankManager().getRankByUuid(p.method_5845());
        if (r == null) return 1;
        // This switch has no default, so it compiles only because these three cases cover every
        // Rank constant. A new Rank constant breaks compilation here and in the offline overload
        // until it is given a level.
        return switch (r) {
            case FONDATEUR -> 4;
            case ADMIN     -> 3;
            case MODO      -> 2;
        };
    }

    /** Même échelle pour un joueur hors ligne : son niveau op enregistré, sinon son grade Menu. */
    private static int rankLevel(MinecraftServer server, PlayerData pd) {
        // For an offline player, the op list entry is looked up with a profile built from the
        // stored uuid and name. An entry whose method_14623 is 2 or more wins and is capped at 4,
        // so a stored 4 gives 4. An entry below 2, or no entry, falls back to the Menu rank, and
        // no rank gives 1, the same as the online overload.
        class_3327 op = server.method_3760().method_14603().method_14640(new com.mojang.authlib.GameProfile(pd.getUuid(), pd.getName()));
        if (op != null && op.method_14623() >= 2) return Math.min(op.method_14623(), 4);
        com.menu.rank.RankManager.Rank r = com.menu.Menu.getRankManager().getRankByUuid(pd.getUuid().toString());
        if (r == null) return 1;
        return switch (r) {
            case FONDATEUR -> 4;
            case ADMIN     -> 3;
            case MODO      -> 2;
        };
    }

    /**
     * Vérifie que src a le droit d'utiliser 'cmd' sur 'target'.
     * L'acteur doit avoir un rankLevel STRICTEMENT SUPÉRIEUR à la cible.
     * Exemples:
     *   - Fondateur vs Admin     : 4 > 3 → OK
     *   - Admin vs Modo          : 3 > 2 → OK
     *   - Modo vs Modo (même)    : 2 > 2 → ❌ REFUSÉ
     *   - Modo vs Joueur         : 2 > 1 → OK
     *   - Fondateur vs Fondateur : REFUSÉ (même rang ≡ égal)
     *   - Admin vs Fondateur     : REFUSÉ
     */
    private static boolean canUseOn(class_2168 src, String cmd, class_3222 target) {
        // canUse fails silently here; only the rank comparison sends the refusal line. A source
        // with no entity passes canUse and then skips the target comparison, so it can act on
        // anyone. Any exception during the comparison, including one from method_9207, turns into
        // false with no message.
        if (!canUse(src, cmd)) return false;  // this checks command perms first
        if (src.method_9228() == null) return true;  // console: pas de vérification de cible

        try {
            // Example: a Menu ADMIN with no op tier is level 3. Against a target that passes only
            // method_5687(2) (level 2), 3 > 2 allows the action. Against another Menu ADMIN, 3 > 3
            // fails and the refusal names the target.
            int level = rankLevel(src.method_9207());

            // Récupérer le niveau de la cible
            int targetLevel = rankLevel(target);

            // L'acteur doit avoir un rang STRICTEMENT SUPÉRIEUR à la cible
            if (level > targetLevel) {
                return true;
            }

            // Rang inférieur ou égal = refusé
            src.method_9213(class_2561.method_43470("§cVous ne pouvez pas utiliser cette commande sur "
                + target.method_5477().getString() + " (rang supérieur ou égal au vôtre)."));
            return false;
        } catch (Exception e) { return false; }
    }

    // ── Permissions ───────────────────────────────────────────────────────────
    private static boolean canUse(class_2168 src, String cmd) {
        // Order of resolution: a source with no entity passes. Next, possess is decided before
        // anything else, and only by method_5687(4) or the Menu FONDATEUR rank. Then come the op
        // tiers, then three self-service commands, and last RankManager.hasPermission. A player
        // who passes method_5687(2) but not 3 stops at the tier branch and never reaches the
        // RankManager, so "mute" is refused for them even if their Menu rank grants it.
        if (src.method_9228() == null) return true;
        try {
            class_3222 p = src.method_9207();
            
            // /possess est RÉSERVÉ AU FONDATEUR UNIQUEMENT (personne d'autre)
            if (cmd.equals("possess")) {
                if (p.method_5687(4)) return true;  // Fondateur vanilla-op
                com.menu.rank.RankManager.Rank rank = com.menu.Menu.getRankManager().getRankByUuid(p.method_5845());
                return rank == com.menu.rank.RankManager.Rank.FONDATEUR;  // Fondateur Menu
            }
            
            if (p.method_5687(4)) return true;             // Fondateur vanilla-op: tout
            if (p.method_5687(3)) return !cmd.equals("rankset") && !cmd.equals("rankremove"); // Admin vanilla-op
            if (p.method_5687(2)) {                        // Modo vanilla-op
                return cmd.equals("kick") || cmd.equals("warn") || cmd.equals("jail") || cmd.equals("unjail");
            }
            // Reached only by players with no op tier from 2 up; these three commands are allowed
            // whatever their Menu rank.
            if (cmd.equals("afk") || cmd.equals("unafk") || cmd.equals("myrank"))
                return true;

            // Permission Menu via rang Menu
            return com.menu.Menu.getRankManager().hasPermission(p.method_5845(), cmd);
        } catch (Exception e) { return false; }
    }

    /**
     * Brigadier's executes accepts only CommandSyntaxException as a checked exception. Handlers
     * here declare throws Exception, so each handler call is written as a lambda of this type and
     * run through exec.
     */
    @FunctionalInterface
    interface ThrowingSupplier { int get() throws Exception; }

    /**
     * On success the handler's own result is returned. Any other exception is logged with its
     * message only, with no stack trace, and the command yields 0 without telling the issuer
     * anything.
     */
    private static int exec(ThrowingSupplier s) throws CommandSyntaxException {
        try { return s.get(); }
        // Joueur introuvable, source qui n'est pas un joueur... : Brigadier l'affiche à l'émetteur
        catch (CommandSyntaxException e) { throw e; }
        catch (Exception e) { Menu.LOGGER.error("[Menu] Erreur commande: {}", e.getMessage()); return 0; }
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  PARSE DUREE — "1h" "30m" "2d" "inf"
    // ═════════════════════════════════════════════════════════════════════════
    public static long parseDur(String s) {
        // Returns milliseconds, or -1L, which the callers treat as permanent. The last character
        // is the unit and everything before it is the number: "30m" gives 30 × 60,000 = 1,800,000
        // and "2d" gives 172,800,000. Input is lowercased, so "1H" works. A bare "30" uses '0' as
        // its unit and hits the default branch, and a lone "h" parses an empty string and throws.
        // Both give -1L, like an unknown unit or a non-numeric value, so a mistyped duration
        // becomes permanent instead of an error.
        if (s == null || s.isBlank() || s.equalsIgnoreCase("inf") || s.equalsIgnoreCase("perm")) return -1L;
        s = s.trim().toLowerCase();
        try {
            char unit = s.charAt(s.length()-1);
            long value = Long.parseLong(s.substring(0, s.length()-1));
            return switch(unit) {
                case 's' -> value*1000L;
                case 'm' -> value*60_000L;
                case 'h' -> value*3_600_000L;
                case 'd' -> value*86_400_000L;
                default  -> -1L;
            };
        } catch (NumberFormatException e) { return -1L; }
    }

    /** Formate une durée en ms → "2j 3h" / "1h 30min" / "Permanent" */
    private static String fmtDur(long ms) {
        // Integer division keeps at most two units and drops the rest. 5,400,000 ms gives 1h
        // 30min. 90,000,000 ms gives h = 25 and d = 1, so "1j 1h". 45,000 ms gives "45s". Zero and
        // the -1L permanent marker both print "Permanent"; days use the letter j.
        if (ms <= 0) return "Permanent";
        long s = ms/1000, m = s/60, h = m/60, d = h/24;
        if (d > 0) return d+"j "+h%24+"h";
        if (h > 0) return h+"h "+m%60+"min";
        if (m > 0) return m+"min";
        return s+"s";
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  KICK
    // ═════════════════════════════════════════════════════════════════════════
    private static int kick(class_2168 src, class_3222 t, String reason) throws Exception {
        // The target's connection receives the expulsion text first, and only then come the log,
        // the chat notice to staff and the sanction payload. The admin name comes from
        // method_9207, so the issuer has to be a player for the message to be built.
        if (!canUseOn(src, "kick", t)) return 0;
        class_3222 admin = src.method_9207();
        t.field_13987.method_52396(class_2561.method_43470("§c§lExpulsé !\n§r§cRaison : §f"+reason+"\n§cPar : §f"+admin.method_5477().getString()));
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.KICK, "KICK | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca kické §e"+t.method_5477().getString()+" §7: §f"+reason);
        notifyStaffSanction(src.method_9211(), admin.method_5477().getString(), t.method_5477().getString(), "kick", reason);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  BAN  —  banByName supporte les joueurs HORS LIGNE (lookup par nom)
    // ═════════════════════════════════════════════════════════════════════════
    private static int banByName(class_2168 src, String name, long dur, String reason) throws Exception {
        // Takes a plain name so that offline players can be banned. A connected match is handed to
        // ban, which applies canUseOn. Otherwise the stored record is used and the same strict
        // rank rule is checked through the offline rankLevel overload, because canUseOn needs a
        // live target. An unknown name is refused before any rank check.
        com.menu.Menu.LOGGER.info("[Menu] banByName appelé: joueur={}, dur={}, raison={}", name, dur, reason);
        
        if (!canUse(src, "ban")) {
            com.menu.Menu.LOGGER.info("[Menu] Permission refusée pour ban");
            src.method_9213(class_2561.method_43470("§cPermission insuffisante."));
            return 0;
        }
        // method_14566 finds only connected players by exact name, so this test is what separates
        // the online path from the offline one.
        class_3222 t = src.method_9211().method_3760().method_14566(name);
        if (t != null) return ban(src, t, dur, reason);

        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd == null) {
            src.method_9213(class_2561.method_43470("§cJoueur §e"+name+"§c introuvable."));
            return 0;
        }
        class_3222 admin = src.method_9207();
        // Hors ligne aussi, l'acteur doit avoir un rang STRICTEMENT SUPÉRIEUR à la cible (cf. canUseOn)
        if (rankLevel(admin) <= rankLevel(src.method_9211(), pd)) {
            src.method_9213(class_2561.method_43470("§cVous ne pouvez pas utiliser cette commande sur "
                + pd.getName() + " (rang supérieur ou égal au vôtre)."));
            return 0;
        }
        // In the offline path only the stored record changes and is saved, and nothing is sent to
        // the target. The log, the staff chat notice and the sanction payload all use fmtDur, so
        // -1L shows as Permanent in each.
        pd.ban(reason, admin.method_5477().getString(), dur);
        PlayerDataManager.save();
        src.method_9226(() -> class_2561.method_43470("§a"+name+" banni (hors ligne). Il sera expulsé à sa prochaine connexion."), true);
        Menu.getPlayerLogger().log(pd.getName(), pd.getUuid().toString(), PlayerLogger.LogType.BAN,
            "BAN (offline) ["+fmtDur(dur)+"] | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca banni §e"+name+" §7(hors ligne, "+fmtDur(dur)+") : §f"+reason);
        notifyStaffSanction(src.method_9211(), admin.method_5477().getString(), name, "ban", fmtDur(dur)+" | "+reason);
        return 1;
    }

    private static int ban(class_2168 src, class_3222 t, long dur, String reason) throws Exception {
        // The record comes from getOrCreate, so a target seen for the first time gets one. The ban
        // is stored, saved, logged and announced before the target's connection gets the ban text,
        // which is handed to the server's execute as a lambda that captures msg.
        if (!canUseOn(src, "ban", t)) return 0;
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString());
        pd.ban(reason, admin.method_5477().getString(), dur);
        PlayerDataManager.save();
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.BAN, "BAN ["+fmtDur(dur)+"] | "+reason);
        src.method_9226(() -> class_2561.method_43470("§a✓ "+t.method_5477().getString()+" banni ("+fmtDur(dur)+") - "+reason), false);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca banni §e"+t.method_5477().getString()+" §7("+fmtDur(dur)+") : §f"+reason);
        notifyStaffSanction(src.method_9211(), admin.method_5477().getString(), t.method_5477().getString(), "ban", fmtDur(dur)+" | "+reason);
        final String msg = "§c§lBanni !\n§r§cRaison : §f"+reason+"\n§cDurée : §f"+fmtDur(dur)+"\n§cPar : §f"+admin.method_5477().getString();
        src.method_9211().execute(() -> t.field_13987.method_52396(class_2561.method_43470(msg)));
        return 1;
    }

    /**
     * Works only from the stored record by name, so the player does not need to be online, and no
     * rank comparison is made. A name with no record and a record that is not banned get the same
     * "n'est pas banni" reply and 0.
     */
    private static int unban(class_2168 src, String name) throws Exception {
        class_3222 admin = src.method_9207();
        // Recherche des données du joueur par nom
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd != null && pd.isBanned()) {
            pd.unban();
            PlayerDataManager.save();
            src.method_9226(() -> class_2561.method_43470("§a"+name+" débanni."), true);
            Menu.getPlayerLogger().log(pd.getName(), pd.getUuid().toString(), PlayerLogger.LogType.UNBAN, "Débanni par "+admin.method_5477().getString());
            return 1;
        }
        src.method_9213(class_2561.method_43470("§c"+name+" n'est pas banni."));
        return 0;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  MUTE
    // ═════════════════════════════════════════════════════════════════════════
    private static int mute(class_2168 src, class_3222 t, long dur, String reason) throws Exception {
        // The record comes from getOrCreate, so a target without one gains a record. The target is
        // told first, then the log, the issuer's confirmation and the staff payload follow; this
        // path sends no chat notice through notifyAdmins.
        if (!canUseOn(src, "mute", t)) return 0;
        class_3222 admin = src.method_9207();
        PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString()).mute(reason, admin.method_5477().getString(), dur);
        t.method_7353(class_2561.method_43470("§c[Menu] Muet par §e"+admin.method_5477().getString()+"§c. Durée : §f"+fmtDur(dur)+"§c. Raison : §f"+reason), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.MUTE, "MUTE ["+fmtDur(dur)+"] | "+reason);
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" muet ("+fmtDur(dur)+")."), true);
        notifyStaffSanction(src.method_9211(), admin.method_5477().getString(), t.method_5477().getString(), "mute", fmtDur(dur)+" | "+reason);
        return 1;
    }

    private static int unmute(class_2168 src, class_3222 t) throws Exception {
        class_3222 admin = src.method_9207();
        // get rather than getOrCreate: a target without a record is reported as not muted instead
        // of being given an empty record.
        PlayerData pd = PlayerDataManager.get(t.method_5667());
        if (pd != null && pd.isMuted()) {
            pd.unmute();
            t.method_7353(class_2561.method_43470("§a[Menu] Muet levé par §e"+admin.method_5477().getString()), false);
            Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.UNMUTE, "UNMUTE");
            src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" n'est plus muet."), true);
            return 1;
        }
        src.method_9213(class_2561.method_43470("§c"+t.method_5477().getString()+" n'est pas muet."));
        return 0;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  JAIL — Prison physique dans les airs (cage de bedrock en 3x3)
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Construit une cage en bedrock autour d'un point dans le monde.
     * La cage est une structure 3x3 creuse avec sol et plafond.
     */
    private static void buildJailCage(class_3218 world, class_2338 center) {
        // Places 42 bedrock blocks: a 3x3 floor one below center, an eight-block ring on each of
        // the three layers from center to center+2, and a 3x3 lid at center+3. The center column
        // stays open at center and center+1. Its top cell, center+2, gets the oriented block
        // placed last, just under the lid.
        class_2680 bedrock = class_2246.field_9987.method_9564();
        
        // Sol de la cage (y-1) : plancher 3x3
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8652(center.method_10069(dx, -1, dz), bedrock, 3);
            }
        }
        
        // Murs latéraux (y+0 à y+2) : cage 3x3 creuse
        for (int dy = 0; dy <= 2; dy++) {
            // Murs extérieurs du sol au plafond
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) { // Ignorer le centre
                        world.method_8652(center.method_10069(dx, dy, dz), bedrock, 3);
                    }
                }
            }
        }
        
        // Plafond de la cage (y+3) : couvercle 3x3
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8652(center.method_10069(dx, 3, dz), bedrock, 3);
            }
        }
        
        // Bloc orienté au centre, juste sous le plafond
        world.method_8652(center.method_10069(0, 2, 0),
            class_2246.field_10099.method_9564()
                .method_11657(class_2741.field_12481, class_2350.field_11035),
            3);
    }

    /** Vrai si toutes les cases de la cage (sol, murs, plafond) autour de center sont de l'air. */
    private static boolean cageSpaceFree(class_3218 world, class_2338 center) {
        // Checks the same 3 x 5 x 3 box, 45 cells from center-1 to center+3 in y, that the cage
        // fills and destroyJailCage clears, and stops at the first cell where method_26215 is
        // false. Because the whole box must be empty first, clearing it later removes nothing that
        // stood there before the cage was built.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 3; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    if (!world.method_8320(center.method_10069(dx, dy, dz)).method_26215()) return false;
        return true;
    }

    /**
     * Détruit la cage de bedrock.
     */
    public static void destroyJailCage(class_3218 world, class_2338 center) {
        // Sets all 45 cells of the box to air, center column included, so the oriented block at
        // center+2 goes along with the bedrock. It does not look at what it overwrites, so it
        // relies on being given the center stored by jail.
        class_2680 air = class_2246.field_10124.method_9564();
        
        // Sol
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8652(center.method_10069(dx, -1, dz), air, 3);
            }
        }
        
        // Murs latéraux
        for (int dy = 0; dy <= 2; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    world.method_8652(center.method_10069(dx, dy, dz), air, 3);
                }
            }
        }
        
        // Plafond
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8652(center.method_10069(dx, 3, dz), air, 3);
            }
        }
    }

    private static int jail(class_2168 src, class_3222 t, long dur, String reason) throws Exception {
        // An already jailed target is refused before anything is built, so a player never gets a
        // second cage. The return position and dimension are stored before the teleport changes
        // them. The cage position is stored before building. The sanction itself is recorded and
        // saved only after the teleport.
        if (!canUseOn(src, "jail", t)) return 0;
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString());

        if (pd.isJailed()) {
            src.method_9213(class_2561.method_43470("§c"+t.method_5477().getString()+" est déjà emprisonné."));
            return 0;
        }

        // 1. Sauvegarder la position actuelle du joueur
        pd.savePosition(t.method_23317(), t.method_23318(), t.method_23321(), t.method_37908().method_27983().method_29177().toString());

        // 2. Construire la cage en haut de l'overworld
        class_3218 overworld = src.method_9211().method_30002();

        // Hauteur de la cage : 30 blocs sous la hauteur maximale de l'overworld
        int cageY = overworld.method_31600() - 30;
        // x and z come from the target's block position, so the cage sits over the spot where they
        // stood. If that box is taken, the while loop moves the center 3 blocks in +x, the width
        // of the cage, so consecutive candidates never share a cell: a box spanning x 9..11 is
        // followed by one spanning 12..14. The teleport then adds 0.5 to x and z so the target
        // lands in the middle of the center cell.
        class_2338 cageCenter = new class_2338(t.method_31477(), cageY, t.method_31479());
        // Une autre cage (ou une construction) occupe déjà cet endroit : décaler de 3 blocs vers l'est
        while (!cageSpaceFree(overworld, cageCenter)) cageCenter = cageCenter.method_10069(3, 0, 0);
        
        // 3. Mémoriser la position exacte dans PlayerData
        pd.setJailBlockPos(cageCenter.method_10263(), cageCenter.method_10264(), cageCenter.method_10260());
        
        // 4. Construire la cage en bedrock
        buildJailCage(overworld, cageCenter);

        // 5. Téléporter le joueur au centre de la cage
        t.method_14251(overworld,
            cageCenter.method_10263() + 0.5, cageCenter.method_10264(), cageCenter.method_10260() + 0.5,
            t.method_36454(), 0f);

        // The sanction is stored with the label "sky_cage" and the given duration, then saved; -1L
        // keeps it without an end.
        pd.jail("sky_cage", reason, admin.method_5477().getString(), dur);
        PlayerDataManager.save();

        // The duration line is chosen with dur > 0, the same rule fmtDur uses, so -1L reads
        // "Permanente".
        t.method_7353(class_2561.method_43470("§c§l[PRISON] §rEmprisonné par §e"+admin.method_5477().getString()+"§r.\n"
            + "§cRaison : §f"+reason+(dur>0 ? "\n§cDurée : §f"+fmtDur(dur) : "\n§cDurée : §fPermanente")), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.JAIL, "JAIL ["+fmtDur(dur)+"] | "+reason);
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca emprisonné §e"+t.method_5477().getString()
            +" §7(cage aérienne, "+fmtDur(dur)+")");
        notifyStaffSanction(src.method_9211(), admin.method_5477().getString(), t.method_5477().getString(), "jail", fmtDur(dur)+" | "+reason);
        src.method_9226(() -> class_2561.method_43470("§a✓ "+t.method_5477().getString()+" emprisonné (cage céleste)."), false);
        return 1;
    }

    private static int unjail(class_2168 src, class_3222 t) throws Exception {
        // canUse is checked again here although the node already requires "unjail", and a refusal
        // gets an explicit message. A target with no record, or one that is not jailed, is refused
        // before any block changes.
        if (!canUse(src, "unjail")) { src.method_9213(class_2561.method_43470("§cPermission insuffisante.")); return 0; }
        class_3222 admin = src.method_9207();
        PlayerData pd = PlayerDataManager.get(t.method_5667());
        if (pd == null || !pd.isJailed()) {
            src.method_9213(class_2561.method_43470("§c"+t.method_5477().getString()+" n'est pas emprisonné."));
            return 0;
        }

        // Détruire la cage
        class_3218 overworld = src.method_9211().method_30002();
        // The cage is removed only when a position was stored. The position is then cleared, so
        // the stored record no longer points at that box.
        if (pd.hasJailBlockPos()) {
            class_2338 cageCenter = new class_2338(pd.getJailBlockX(), pd.getJailBlockY(), pd.getJailBlockZ());
            destroyJailCage(overworld, cageCenter);
            pd.clearJailBlockPos();
        }

        // Remettre le joueur à sa position d'origine
        class_3218 returnWorld = src.method_9211().method_3847(
            class_5321.method_29179(class_7924.field_41223,
                class_2960.method_60654(pd.getLastDimension())));
        // The stored dimension string is turned back into a world key. If the server has no world
        // under it, the target is sent to the overworld at the stored coordinates.
        if (returnWorld == null) returnWorld = overworld;

        // Only the location is restored; yaw and pitch stay as they are now. The release is
        // recorded and saved after the teleport.
        t.method_14251(returnWorld, pd.getLastX(), pd.getLastY(), pd.getLastZ(), t.method_36454(), t.method_36455());
        pd.unjail(); PlayerDataManager.save();

        t.method_7353(class_2561.method_43470("§a§l[PRISON] §rLibéré par §e"+admin.method_5477().getString()+"§r."), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.UNJAIL, "UNJAIL");
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" libéré."), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  FREEZE — téléporte le joueur à sa position + annule tous les mouvements
    // ═════════════════════════════════════════════════════════════════════════
    private static final Map<UUID, Long> FROZEN_UNTIL = new HashMap<>();
    /**
     * FROZEN_UNTIL maps a frozen player's uuid to an end time in System.currentTimeMillis terms,
     * with Long.MAX_VALUE meaning no end. FROZEN_POS holds the position they are pinned to. freeze
     * fills both maps; unfreeze and checkFrozenPlayers, on expiry, remove both entries together.
     */
    private static final Map<UUID, class_243> FROZEN_POS  = new HashMap<>();

    private static int freeze(class_2168 src, class_3222 t, long dur) throws Exception {
        // Example: "1m" is 60,000 ms, so ticks = 1,200 and the end time is now plus 60,000. With
        // no duration, ticks is Integer.MAX_VALUE and the end is Long.MAX_VALUE. Short durations
        // are raised: "2s" gives 40 ticks, but method_32317 gets at least 140 and the field_5909
        // effect at least 100. The position is taken before motion is zeroed, and
        // checkFrozenPlayers keeps pulling the player back to it.
        if (!canUseOn(src, "freeze", t)) return 0;
        class_3222 admin = src.method_9207();

        // Durée en ticks (1 tick = 50 ms), illimitée si pas de durée
        int ticks = dur > 0 ? (int)(dur / 50) : Integer.MAX_VALUE;

        t.method_32317(Math.max(140, ticks));
        FROZEN_UNTIL.put(t.method_5667(), dur > 0 ? System.currentTimeMillis() + dur : Long.MAX_VALUE);
        FROZEN_POS.put(t.method_5667(), t.method_19538());
        t.method_5875(true);
        t.method_18800(0, 0, 0);
        t.field_6037 = true;
        t.field_6017 = 0;
        t.method_6092(new class_1293(class_1294.field_5909, Math.max(100, ticks), 255, false, false, true));
        t.method_7353(class_2561.method_43470("§b[Menu] Gelé par §e"+admin.method_5477().getString()+
            (dur > 0 ? " §bpour §f"+fmtDur(dur) : "")), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "FREEZE ["+fmtDur(dur)+"]");
        src.method_9226(() -> class_2561.method_43470("§b"+t.method_5477().getString()+" gelé."), true);
        notifyStaffSanction(src.method_9211(), admin.method_5477().getString(), t.method_5477().getString(), "freeze", fmtDur(dur));
        return 1;
    }

    private static int unfreeze(class_2168 src, class_3222 t) throws Exception {
        // State is cleared whether or not the target was frozen, so the command reports success
        // every time, and no rank comparison is made. It reverses what freeze set: method_32317
        // back to 0, method_5875 false, and the field_5909 effect removed.
        class_3222 admin = src.method_9207();
        // Retirer des deux maps
        t.method_32317(0);
        FROZEN_UNTIL.remove(t.method_5667());
        FROZEN_POS.remove(t.method_5667());
        // Restaurer le joueur (vitesse + flags)
        t.method_5875(false);
        t.method_6016(class_1294.field_5909);
        t.method_7353(class_2561.method_43470("§a[Menu] Dégelé par §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "UNFREEZE");
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" dégelé."), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  KILL — vrai mort via foudre
    // ═════════════════════════════════════════════════════════════════════════
    private static int kill(class_2168 src, class_3222 t) throws Exception {
        // The lightning entity is placed at the target and spawned only if method_5883 returns
        // one. method_5768 is then called on the target either way, so the kill does not depend on
        // the strike.
        if (!canUseOn(src, "kill", t)) return 0;
        class_3222 admin = src.method_9207();
        // Utiliser la foudre pour un vrai kill
        class_3218 world = t.method_51469();
        class_1538 lightning = class_1299.field_6112.method_5883(world);
        if (lightning != null) {
            lightning.method_24203(t.method_23317(), t.method_23318(), t.method_23321());
            world.method_8649(lightning);
        }
        t.method_5768(); // kill classique en plus de la foudre
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "KILL (foudre)");
        notifyAdmins(src, "§e"+admin.method_5477().getString()+" §ca tué §e"+t.method_5477().getString()+" §7(foudre)");
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  TP
    // ═════════════════════════════════════════════════════════════════════════
    private static int tp(class_2168 src, class_3222 t) throws Exception {
        // Moves the admin into the target's world at the target's coordinates but keeps the
        // admin's own facing; tphere does the reverse and keeps the target's facing. Both check
        // canUseOn with "tp", so neither works on a player of equal or higher level.
        if (!canUseOn(src, "tp", t)) return 0;
        class_3222 admin = src.method_9207();
        admin.method_14251((class_3218) t.method_37908(), t.method_23317(), t.method_23318(), t.method_23321(), admin.method_36454(), admin.method_36455());
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.TELEPORTATION, "TP → "+t.method_5477().getString());
        src.method_9226(() -> class_2561.method_43470("§aTéléporté vers §e"+t.method_5477().getString()), true);
        return 1;
    }

    private static int tphere(class_2168 src, class_3222 t) throws Exception {
        if (!canUseOn(src, "tp", t)) return 0;
        class_3222 admin = src.method_9207();
        t.method_14251((class_3218) admin.method_37908(), admin.method_23317(), admin.method_23318(), admin.method_23321(), t.method_36454(), t.method_36455());
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.TELEPORTATION, "TPHERE ← "+t.method_5477().getString());
        src.method_9226(() -> class_2561.method_43470("§e"+t.method_5477().getString()+" §atéléporté ici."), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  HEAL / FEED — max 20
    // ═════════════════════════════════════════════════════════════════════════
    private static int heal(class_2168 src, class_3222 t, int amt) throws Exception {
        if (!canUseOn(src, "heal", t)) return 0;
        class_3222 admin = src.method_9207();
        // With no amount (-1), the value is set straight to method_6063. A given amount is added
        // to method_6032 and capped at method_6063: at 12 with a cap of 20, amt 5 gives 17 and amt
        // 10 gives 20. Brigadier keeps amt between 1 and 20.
        float newHealth = amt <= 0 ? t.method_6063() : Math.min(t.method_6032()+amt, t.method_6063());
        t.method_6033(newHealth);
        t.method_7353(class_2561.method_43470("§a[Menu] Soigné de §f"+(amt<=0?"MAX":amt+" PV")+" §apar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "HEAL "+(amt<=0?"MAX":amt));
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" soigné."), true);
        return 1;
    }

    private static int feed(class_2168 src, class_3222 t, int amt) throws Exception {
        if (!canUseOn(src, "heal", t)) return 0;
        class_3222 admin = src.method_9207();
        // Same scheme as heal with a fixed cap of 20: no amount sets 20, otherwise the current
        // value plus amt, capped, so 14 plus 10 gives 20.
        int newFood = amt <= 0 ? 20 : Math.min(t.method_7344().method_7586()+amt, 20);
        t.method_7344().method_7580(newFood);
        t.method_7353(class_2561.method_43470("§a[Menu] Nourri de §f"+(amt<=0?"MAX":amt)+" §apar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "FEED "+(amt<=0?"MAX":amt));
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" nourri."), true);
        return 1;
    }

    private static int god(class_2168 src, class_3222 t) throws Exception {
        if (!canUseOn(src, "god", t)) return 0;
        class_3222 admin = src.method_9207();
        // Bascule entre créatif et survie
        boolean godMode = t.method_7337();
        t.method_7336(godMode ? class_1934.field_9215 : class_1934.field_9220);
        String label = godMode ? "§cdésactivé" : "§aactivé";
        t.method_7353(class_2561.method_43470("§a[Menu] God "+label+" §rpar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "GOD "+(godMode?"OFF":"ON"));
        src.method_9226(() -> class_2561.method_43470("§aGod de §e"+t.method_5477().getString()+" "+label+"§a."), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  INVENTAIRE — envoyé au client modé
    // ═════════════════════════════════════════════════════════════════════════
    private static int sendInventory(class_2168 src, class_3222 t) throws Exception {
        class_3222 admin = src.method_9207();
        // On envoie les données d'inventaire dans un packet custom
        // On sérialise les slots non-vides
        List<MenuNetwork.InventoryPayload.SlotEntry> list = new ArrayList<>();
        // Walks every slot index below method_5439 and skips empty stacks. For each remaining
        // stack it sends the slot index, registry id, count and display name, so the client can
        // place each stack at its original index. Only the issuer receives the payload, and no
        // rank comparison with the target is made.
        var inv = t.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            var stack = inv.method_5438(i);
            if (!stack.method_7960()) {
                list.add(new MenuNetwork.InventoryPayload.SlotEntry(
                    i,
                    class_7923.field_41178.method_10221(stack.method_7909()).toString(),
                    stack.method_7947(),
                    stack.method_7964().getString()
                ));
            }
        }
        ServerPlayNetworking.send(admin, new MenuNetwork.InventoryPayload(t.method_5477().getString(), list));
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "INVENTAIRE");
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  LOGS
    // ═════════════════════════════════════════════════════════════════════════
    private static int sendLogs(class_2168 src, String name) throws Exception {
        class_3222 admin = src.method_9207();
        // Collects up to 300 Menu log lines for the name, then appends the whole ServerLogAppender
        // buffer, which is not filtered by name, and sends everything to the issuer as one
        // LogPayload.
        List<String> lines = Menu.getPlayerLogger().getPlayerLogs(name, 300);
        List<MenuNetwork.LogPayload.LogEntry> entries = new ArrayList<>();

        // 1) Logs Menu formatés : "[date] [TYPE] [UUID:...] message"
        for (String line : lines) {
            try {
                // Each line is split by bracket positions: the first [..] is the date, the next
                // [..] in the remainder is the type, and a leading [UUID:...] in what follows is
                // dropped. "[D] [BAN] [UUID:x] text" gives date D, type BAN and details "text". A
                // line without brackets gives an empty date, type INFO and the whole line. If
                // anything throws, the trimmed line is kept the same way.
                int d1=line.indexOf('['), d2=line.indexOf(']');
                String date   = (d1>=0&&d2>d1)?line.substring(d1+1,d2):"";
                String rest   = d2>=0?line.substring(d2+1).trim():line;
                int t1=rest.indexOf('['), t2=rest.indexOf(']');
                String type   = (t1>=0&&t2>t1)?rest.substring(t1+1,t2):"INFO";
                String details = t2>=0?rest.substring(t2+1).trim():rest;
                // Supprimer "[UUID:...]" si présent
                if (details.startsWith("[UUID:")) {
                    int ue=details.indexOf(']');
                    details=ue>=0?details.substring(ue+1).trim():details;
                }
                entries.add(new MenuNetwork.LogPayload.LogEntry(date, type, details));
            } catch (Exception ignored) {
                entries.add(new MenuNetwork.LogPayload.LogEntry("", "INFO", line.trim()));
            }
        }

        // 2) Logs bruts du serveur — tampon de ServerLogAppender
        //    Format: "[logger] message"
        for (ServerLogAppender.RawLogEntry raw : ServerLogAppender.getBuffer()) {
            // Raw server entries keep their own timestamp as the date and get type RAW, with the
            // logger name in brackets before the message.
            entries.add(new MenuNetwork.LogPayload.LogEntry(raw.timestamp(), "RAW",
                "[" + raw.logger() + "] " + raw.message()));
        }

        // 3) Tri par date (comparaison de chaînes)
        entries.sort(java.util.Comparator.comparing(MenuNetwork.LogPayload.LogEntry::date));

        // The sort above compares date strings as text, so the result is chronological only where
        // both sources write timestamps that sort that way. Entries with an empty date come first,
        // and List.sort is stable, so equal dates keep their insertion order.
        ServerPlayNetworking.send(admin, new MenuNetwork.LogPayload(name, entries));
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  BROADCAST — mode "chat" ou "centre" via argument
    //  Usage : /menu broadcast [centre|chat] message
    //          /menu broadcast message  (chat par défaut)
    // ═════════════════════════════════════════════════════════════════════════
    private static int broadcast(class_2168 src, String modeAndMsg) throws Exception {
        class_3222 admin = src.method_9207();
        // The mode word is matched case-insensitively but cut from the unchanged text, so "CENTRE
        // Hello" shows "Hello" with its case kept. The word counts only when a space follows it:
        // "centre" alone, or "centre" followed by spaces, which trims to the same, goes to chat as
        // the message "centre". In centre mode each player gets two packets, class_5905 built with
        // 10, 70, 20 and then class_5904 with the text; chat mode sends one prefixed line.
        if (modeAndMsg == null || modeAndMsg.isBlank()) {
            src.method_9213(class_2561.method_43470("§cMessage vide.")); return 0;
        }
        // Détecter le préfixe "centre " / "chat "
        String raw = modeAndMsg.trim();
        String mode, msg;
        if (raw.toLowerCase().startsWith("centre ")) {
            mode = "centre"; msg = raw.substring(7).trim();
        } else if (raw.toLowerCase().startsWith("chat ")) {
            mode = "chat"; msg = raw.substring(5).trim();
        } else {
            mode = "chat"; msg = raw;
        }
        if (msg.isEmpty()) { src.method_9213(class_2561.method_43470("§cMessage vide.")); return 0; }
        src.method_9211().method_3760().method_14571().forEach(p -> {
            if (mode.equals("centre")) {
                p.field_13987.method_14364(new class_5905(10, 70, 20));
                p.field_13987.method_14364(new class_5904(class_2561.method_43470("§6§l"+msg)));
            } else {
                p.method_7353(class_2561.method_43470("§6§l[ANNONCE] §r"+msg), false);
            }
        });
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.BROADCAST, "BROADCAST ["+mode+"]: "+msg);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  JAILS
    // ═════════════════════════════════════════════════════════════════════════
    private static int createJail(class_2168 src, String name) throws Exception {
        // Named jails are created, deleted and listed entirely through the JailManager; the jail
        // command does not use them and builds its own cage instead. delete's boolean becomes 1 or
        // 0.
        Menu.getJailManager().create(name, src.method_9207());
        return 1;
    }

    private static int deleteJail(class_2168 src, String name) throws Exception {
        return Menu.getJailManager().delete(name, src.method_9207()) ? 1 : 0;
    }

    private static int listJails(class_2168 src) {
        Menu.getJailManager().allJails().forEach(j ->
            src.method_9226(() -> class_2561.method_43470("§e• "+j), false));
        return 1;
    }

    // ── Historiques ──────────────────────────────────────────────────────────
    private static int showChat(class_2168 src, String name) {
        // Each history prints one trimmed line per entry. The chat history call asks for 20
        // entries; gives and sanctions print whatever PlayerLogger returns.
        Menu.getPlayerLogger().getChatHistory(name,20).forEach(l->src.method_9226(()->class_2561.method_43470("§f"+l.trim()),false)); return 1;
    }
    private static int showGives(class_2168 src, String name) {
        Menu.getPlayerLogger().getGiveHistory(name).forEach(l->src.method_9226(()->class_2561.method_43470("§6"+l.trim()),false)); return 1;
    }
    private static int showSanctions(class_2168 src, String name) {
        Menu.getPlayerLogger().getSanctionHistory(name).forEach(l->src.method_9226(()->class_2561.method_43470("§c"+l.trim()),false)); return 1;
    }
    private static int showInfo(class_2168 src, String name) {
        // Playtime comes from getLivePlaytime, so the current session is included, and is then
        // split into hours and minutes: 5,430 s gives 1h 30min. An unknown name gets the "Inconnu"
        // reply and 0.
        PlayerData pd=PlayerDataManager.getByName(name);
        if(pd==null){src.method_9213(class_2561.method_43470("§cInconnu: "+name));return 0;}
        long sec=com.menu.events.ServerEvents.getLivePlaytime(pd.getUuid(), pd.getTotalPlaytime())/1000;
        src.method_9226(()->class_2561.method_43470(
            "§6══ §e"+name+" §6══\n"
            +"§7UUID: §f"+pd.getUuid()+"\n"
            +"§7IP: §f"+pd.getLastIp()+"\n"
            +"§7Connexions: §f"+pd.getTotalConnections()+"\n"
            +"§7Temps: §f"+(sec/3600)+"h "+(sec%3600/60)+"min\n"
            +"§7Banni: "+(pd.isBanned()?"§cOui — "+pd.getBanReason():"§aNon")+"\n"
            +"§7Muet: "+(pd.isMuted()?"§cOui — "+pd.getMuteReason():"§aNon")+"\n"
            +"§7Prison: "+(pd.isJailed()?"§cOui (cage) — "+pd.getJailReason():"§aNon")
        ),false);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  GRADES
    // ═════════════════════════════════════════════════════════════════════════
    private static String resolveUuid(MinecraftServer server, String name) {
        // Lookup order: connected player, then stored PlayerData, then the server's profile cache
        // when method_3793 is non-null. If all three fail, the result is "unknown_" plus the name.
        // Callers test that prefix, and a UUID string, made of hex digits and dashes, never starts
        // with it.
        class_3222 online = server.method_3760().method_14566(name);
        if (online != null) return online.method_5845();
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd != null) return pd.getUuid().toString();
        // Lookup via le cache d'UUIDs du serveur
        com.mojang.authlib.GameProfile profile = server.method_3793() != null
            ? server.method_3793().method_14515(name).orElse(null) : null;
        if (profile != null) return profile.getId().toString();
        // Marqueur "introuvable" en dernier recours
        return "unknown_" + name;
    }

    /** Vérifie que la source peut assigner un grade.
     *  Retourne 1 si autorisé (niveau de permission 4), -1 sinon.
     */
    private static int canAssign(class_2168 src, String targetRank) {
        // targetRank is not read. The answer depends only on method_9259(4), so every rank can be
        // given or removed by the same sources.
        return src.method_9259(4) ? 1 : -1;
    }

    private static int setRank(class_2168 src, String name, String rank) throws Exception {
        if (canAssign(src, rank) < 0) {
            src.method_9213(class_2561.method_43470("§cPermission insuffisante pour assigner le grade §e" + rank + "§c."));
            return 0;
        }
        RankManager rm = Menu.getRankManager();
        RankManager.Rank r;
        // valueOf runs after toUpperCase, so any casing works and "modo" becomes MODO; an unknown
        // name throws and gets the usage reply. The checks run in order (permission, rank,
        // player), so nothing is written until all three pass.
        try { r = RankManager.Rank.valueOf(rank.toUpperCase()); }
        catch(Exception e) {
            src.method_9213(class_2561.method_43470("§cRank inconnu: FONDATEUR / ADMIN / MODO"));
            return 0;
        }

        String uuid = resolveUuid(src.method_9211(), name);
        if (uuid.startsWith("unknown_")) {
            src.method_9213(class_2561.method_43470("§cJoueur §e" + name + "§c introuvable. Il doit s'être connecté au moins une fois."));
            return 0;
        }

        // The rank is stored under the resolved uuid together with the typed name. sendRanks then
        // pushes the merged list to the issuer; any failure there is ignored, so the confirmation
        // still prints.
        rm.setRank(uuid, name, r);

        // Push mis à jour — inclure aussi les OPs vanilla sans grade Menu
        try { sendRanks(src); } catch (Exception ignored) {}

        src.method_9226(() -> class_2561.method_43470("§a[Menu] Grade de §e"+name+" §a→ "+r.color+r.label), false);
        return 1;
    }

    private static int removeRank(class_2168 src, String name) throws Exception {
        // Même contrôle : on ne peut retirer un grade que si on peut l'assigner
        if (canAssign(src, "JOUEUR") < 0) {
            src.method_9213(class_2561.method_43470("§cVous n'avez pas la permission de retirer un grade."));
            return 0;
        }
        String uuid = resolveUuid(src.method_9211(), name);
        if (uuid.startsWith("unknown_")) {
            src.method_9213(class_2561.method_43470("§cJoueur §e" + name + "§c introuvable."));
            return 0;
        }
        // The refresh sent here lists only RankManager entries, while sendRanks also includes
        // online players' op tiers. A failure while sending, for example with no player issuer, is
        // ignored.
        Menu.getRankManager().removeRank(uuid, name);
        try {
            var admin = src.method_9207();
            List<MenuNetwork.RanksPayload.RankEntry> updated = new ArrayList<>();
            for (var e : Menu.getRankManager().allRanks())
                updated.add(new MenuNetwork.RanksPayload.RankEntry(e.getKey(), e.getValue().name()));
            ServerPlayNetworking.send(admin, new MenuNetwork.RanksPayload(updated));
        } catch (Exception ignored) {}
        src.method_9226(() -> class_2561.method_43470("§a[Menu] Grade retiré de §e"+name), false);
        return 1;
    }

    private static int sendRanks(class_2168 src) throws Exception {
        class_3222 admin = src.method_9207();
        // LinkedHashMap keeps insertion order: online players first, keyed by display name in the
        // order method_14571 lists them, then the stored ranks. putIfAbsent keeps the online value
        // whenever the same key appears in both. Online players with no op tier and no Menu rank
        // are skipped by the empty check.
        java.util.Map<String, String> merged = new java.util.LinkedHashMap<>();

        // Joueurs en ligne : grade déduit du niveau op ou du RankManager
        for (var p : src.method_9211().method_3760().method_14571()) {
            String rank = "";
            if (p.method_5687(4)) rank = "FONDATEUR";
            else if (p.method_5687(3)) rank = "ADMIN";
            else if (p.method_5687(2)) rank = "MODO";
            else {
                // Chercher dans le RankManager
                com.menu.rank.RankManager.Rank r = Menu.getRankManager().getRankByUuid(p.method_5845());
                if (r != null) rank = r.name();
            }
            if (!rank.isEmpty()) merged.put(p.method_5477().getString(), rank);
        }
        // Compléter avec les grades du fichier (sans écraser les joueurs en ligne)
        for (var e : Menu.getRankManager().allRanks()) {
            merged.putIfAbsent(e.getKey(), e.getValue().name());
        }

        // Convertir à la liste pour sérialisation
        List<MenuNetwork.RanksPayload.RankEntry> list = new ArrayList<>();
        for (var e : merged.entrySet()) {
            list.add(new MenuNetwork.RanksPayload.RankEntry(e.getKey(), e.getValue()));
        }

        ServerPlayNetworking.send(admin, new MenuNetwork.RanksPayload(list));
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  DASHBOARD
    // ═════════════════════════════════════════════════════════════════════════
    private static int sendDashboard(class_2168 src) throws Exception {
        // Staff online are players passing method_5687(2) or holding any Menu rank, the same rule
        // notifyAdmins uses. totalConnections counts each known record as at least one, so records
        // with 0, 3 and 5 connections sum to 9. Each online player's stored total plus current
        // session feeds the board, sorted longest first, and sessionPtLive is the sum of those
        // same values.
        class_3222 admin = src.method_9207();
        var pm = src.method_9211().method_3760();
        var online = pm.method_14571();
        int playersOnline = pm.method_14574();
        int maxPlayers = pm.method_14592();

        // Staff = joueurs dont le grade Menu est non-nul (explicite ou implicite via op vanilla)
        int staffOnline = (int) online.stream()
            .filter(p -> p.method_5687(2)
                || Menu.getRankManager().getRankByUuid(p.method_5845()) != null).count();

        int totalConnections = PlayerDataManager.all().stream()
            .mapToInt(pd -> Math.max(1, pd.getTotalConnections())).sum();

        List<MenuNetwork.DashboardPayload.LeaderEntry> board = new ArrayList<>();
        for (var p : online) {
            // Récupérer le temps total stocké (sessions précédentes)
            PlayerData pd = PlayerDataManager.get(p.method_5667());
            long stored = pd != null ? pd.getTotalPlaytime() : 0;
            // Ajouter le temps de la session en cours (en ms)
            long live = com.menu.events.ServerEvents.getLivePlaytime(p.method_5667(), stored);
            board.add(new MenuNetwork.DashboardPayload.LeaderEntry(p.method_5477().getString(), live));
        }
        // Trier par temps décroissant
        board.sort((x, y) -> Long.compare(y.playtimeMs(), x.playtimeMs()));
        long sessionPtLive = board.stream().mapToLong(MenuNetwork.DashboardPayload.LeaderEntry::playtimeMs).sum();

        ServerPlayNetworking.send(admin, new MenuNetwork.DashboardPayload(playersOnline, maxPlayers, staffOnline, totalConnections, sessionPtLive, board));
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  WARN
    // ═════════════════════════════════════════════════════════════════════════
    private static int warnByName(class_2168 src, String name, String reason) throws Exception {
        // Name-based form of warn: an online match goes to warn with its canUseOn check. Otherwise
        // the warning is added to the stored record under the source name and saved, and the reply
        // carries the new count.
        if (!canUse(src, "warn")) {
            src.method_9213(class_2561.method_43470("§cPermission insuffisante."));
            return 0;
        }
        class_3222 t = src.method_9211().method_3760().method_14566(name);
        if (t != null) return warn(src, t, reason);

        // Joueur hors ligne
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd == null) { src.method_9213(class_2561.method_43470("§cJoueur §e"+name+"§c introuvable.")); return 0; }
        pd.addWarn(src.method_9214(), reason);
        PlayerDataManager.save();
        int warnCount = pd.getWarnCount();
        src.method_9226(() -> class_2561.method_43470("§a"+name+" averti hors ligne (#"+warnCount+")."), true);
        Menu.getPlayerLogger().log(name, pd.getUuid().toString(), PlayerLogger.LogType.ACTION_ADMIN,
            "WARN #"+warnCount+" (offline) | "+reason);
        return 1;
    }

    private static int warn(class_2168 src, class_3222 t, String reason) throws Exception {
        // The author is the source name, so warnings from the console also have one. The count is
        // read after addWarn, so a first warning is #1. logAdminAction runs only for a player
        // source, while notifyAdmins, the staff payload and the confirmation run for any source.
        if (!canUseOn(src, "warn", t)) return 0;
        // Le nom de la source : le joueur, ou "Server" pour la console
        String by = src.method_9214();
        PlayerData pd = PlayerDataManager.getOrCreate(t.method_5667(), t.method_5477().getString());
        pd.addWarn(by, reason);
        PlayerDataManager.save();
        int warnCount = pd.getWarnCount();
        t.method_7353(class_2561.method_43470("§e[Menu] §6⚠ Avertissement #"+warnCount
            +" de §e"+by+"§6\n§6Raison : §f"+reason), false);
        if (src.method_9228() instanceof class_3222 admin) Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "WARN #"+warnCount+" | "+reason);
        notifyAdmins(src, "§e"+by+" §6a averti §e"+t.method_5477().getString()+" §7(#"+warnCount+") : §f"+reason);
        notifyStaffSanction(src.method_9211(), by, t.method_5477().getString(), "warn", "#"+warnCount+" | "+reason);
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" averti (#"+warnCount+")."), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  UNWARN — retire un warn par son index (1-based, négatif = dernier)
    //  Usage: /menu unwarn <joueur> <index>
    // ═════════════════════════════════════════════════════════════════════════
    private static int unwarn(class_2168 src, String name, int index) throws Exception {
        // Works offline by name. Brigadier ensures index is at least 1, and it is shifted to a
        // zero-based idx: with three warnings, 2 removes the second one, while 4 gives idx 3 and
        // is refused with the range "1-3".
        PlayerData pd = PlayerDataManager.getByName(name);
        if (pd == null || pd.getWarnCount() == 0) {
            src.method_9213(class_2561.method_43470("§cAucun warn pour §e"+name)); return 0;
        }
        // Convertir en index 0-based
        int idx = (index < 0) ? pd.getWarnCount() - 1 : index - 1;
        if (idx < 0 || idx >= pd.getWarnCount()) {
            src.method_9213(class_2561.method_43470("§cIndex invalide (1-"+pd.getWarnCount()+")")); return 0;
        }
        pd.removeWarn(idx);
        PlayerDataManager.save();
        src.method_9226(() -> class_2561.method_43470("§aWarn #"+(idx+1)+" retiré de §e"+name), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  IGNITE / UNIGNITE
    // ═════════════════════════════════════════════════════════════════════════
    private static int ignite(class_2168 src, class_3222 t, int ticks) throws Exception {
        // ticks is divided by 20 as a float before method_5639, so the default 100 passes 5.0 and
        // the maximum 1000 passes 50.0. Neither this nor unignite compares ranks; the requires
        // clause with "kill" is the only check.
        class_3222 admin = src.method_9207();
        t.method_5639(ticks / 20f);
        t.method_7353(class_2561.method_43470("§c[Menu] Enflammé par §e" + admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "IGNITE "+ticks+" ticks");
        src.method_9226(() -> class_2561.method_43470("§c"+t.method_5477().getString()+" enflammé."), true);
        return 1;
    }

    private static int unignite(class_2168 src, class_3222 t) throws Exception {
        class_3222 admin = src.method_9207();
        t.method_5646();
        t.method_7353(class_2561.method_43470("§a[Menu] Feu éteint par §e" + admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "UNIGNITE");
        src.method_9226(() -> class_2561.method_43470("§a"+t.method_5477().getString()+" n'est plus enflammé."), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  SLAP
    // ═════════════════════════════════════════════════════════════════════════
    private static int slap(class_2168 src, class_3222 t, float force, float damage) throws Exception {
        if (!canUseOn(src, "kill", t)) return 0;
        class_3222 admin = src.method_9207();
        // Propulsion dans une direction aléatoire + poussée vers le haut
        double angle = Math.random() * 2 * Math.PI;
        double vx = Math.cos(angle) * force;
        double vz = Math.sin(angle) * force;
        double vy = force * 0.5 + 0.5;
        t.method_5762(vx, vy, vz);
        t.field_6037 = true;
        if (damage > 0)
            t.method_5643(t.method_48923().method_48830(), damage);
        t.method_7353(class_2561.method_43470("§6[Menu] Slappé par §e" + admin.method_5477().getString()
            + "§6 (force: §f"+force+"§6, dégâts: §f"+damage+"§6)"), false);
        Menu.getPlayerLogger().logAdminAction(admin, t, PlayerLogger.LogType.ACTION_ADMIN, "SLAP force="+force+" dmg="+damage);
        src.method_9226(() -> class_2561.method_43470("§6"+t.method_5477().getString()+" slappé !"), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  TIME / WEATHER / GAMERULE
    // ═════════════════════════════════════════════════════════════════════════
    private static int setTime(class_2168 src, String value) throws Exception {
        class_3222 admin = src.method_9207();
        long time;
        // Names map to fixed values: day 1000, noon 6000, night 13000, midnight 18000. Anything
        // else must parse as a long and is not range-checked here, unlike worldconfig time. The
        // value is set in every world that method_3738 returns.
        if (value.equalsIgnoreCase("day"))       time = 1000L;
        else if (value.equalsIgnoreCase("night")) time = 13000L;
        else if (value.equalsIgnoreCase("noon"))  time = 6000L;
        else if (value.equalsIgnoreCase("midnight")) time = 18000L;
        else {
            try { time = Long.parseLong(value); }
            catch (NumberFormatException e) {
                src.method_9213(class_2561.method_43470("§cValeur invalide. Utilisez: day/night/noon/midnight ou 0-24000"));
                return 0;
            }
        }
        src.method_9211().method_3738().forEach(w -> w.method_29199(time));
        src.method_9226(() -> class_2561.method_43470("§aHeure définie à §e"+value), true);
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.ACTION_ADMIN, "TIME "+value);
        return 1;
    }

    private static int setWeather(class_2168 src, String type) throws Exception {
        class_3222 admin = src.method_9207();
        // The type is checked case-insensitively and then applied to every world. clear passes
        // 6000 then 0 with both booleans false; rain passes 0 then 6000 with true, false; thunder
        // passes 0 then 6000 with true, true. The worldconfig weather variant takes a dimension
        // and a duration instead.
        if (!type.equalsIgnoreCase("clear") && !type.equalsIgnoreCase("rain") && !type.equalsIgnoreCase("thunder")) {
            src.method_9213(class_2561.method_43470("§cType invalide. Utilisez: clear/rain/thunder"));
            return 0;
        }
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
     * Runs the game's own gamerule command text through the server dispatcher with the same
     * source, so rule names, value parsing and permission levels are the game's. The confirmation
     * and the log repeat the raw arguments as typed.
     */
    private static int setGamerule(class_2168 src, String rule, String value) throws Exception {
        class_3222 admin = src.method_9207();
        // Règle inconnue, valeur invalide ou niveau insuffisant : la commande du jeu lève une
        // erreur, renvoyée à l'émetteur, sans confirmation ni log.
        src.method_9211().method_3734().method_9235().execute("gamerule " + rule + " " + value, src);
        src.method_9226(() -> class_2561.method_43470("§aGamerule §e"+rule+" §a→ §f"+value), true);
        Menu.getPlayerLogger().log(admin, PlayerLogger.LogType.ACTION_ADMIN, "GAMERULE "+rule+"="+value);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  PARSE FLOAT
    // ═════════════════════════════════════════════════════════════════════════
    private static float parseFloat(String s) {
        // Any text that does not parse, null included, gives 1.0F instead of an error.
        try { return Float.parseFloat(s); }
        catch (Exception e) { return 1.0F; }
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  GAMEMODE — /menu gamemode <joueur> <mode>
    // ═════════════════════════════════════════════════════════════════════════
    private static int setGamemode(class_2168 src, String playerName, String mode) throws Exception {
        class_3222 admin = src.method_9207();
        class_3222 target = src.method_9211().method_3760().method_14566(playerName);
        if (target == null) { src.method_9213(class_2561.method_43470("§cJoueur §e"+playerName+" §cinconnu.")); return 0; }

        // The mode word is lowercased first, so "C", "Creative" and "1" all select creative. Each
        // mode accepts its name, a short letter code and a digit. The target must be online, found
        // by exact name, and no rank comparison is made.
        class_1934 gm = switch(mode.toLowerCase()) {
            case "survival","s","0" -> class_1934.field_9215;
            case "creative","c","1" -> class_1934.field_9220;
            case "adventure","a","2" -> class_1934.field_9216;
            case "spectator","sp","3" -> class_1934.field_9219;
            default -> null;
        };
        if (gm == null) {
            src.method_9213(class_2561.method_43470("§cMode invalide. Valeurs: survival/creative/adventure/spectator"));
            return 0;
        }
        target.method_7336(gm);
        target.method_7353(class_2561.method_43470("§a[Menu] Mode §f"+gm.method_8381()+" §apar §e"+admin.method_5477().getString()), false);
        Menu.getPlayerLogger().logAdminAction(admin, target, PlayerLogger.LogType.ACTION_ADMIN, "GAMEMODE "+gm.method_8381());
        src.method_9226(() -> class_2561.method_43470("§aGamemode de §e"+playerName+" §a→ §f"+gm.method_8381()), true);
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  SETPREFIX — /menu setprefix <prefixe>
    // ═════════════════════════════════════════════════════════════════════════
    private static final Map<String, String> STAFF_PREFIXES = new HashMap<>(); // uuid → préfixe

    private static int setPrefix(class_2168 src, String prefix) throws Exception {
        class_3222 admin = src.method_9207();
        // The prefix is kept only in STAFF_PREFIXES, keyed by the issuer's uuid string, and a
        // second call replaces the first. getPrefix returns an empty string for anyone who never
        // set one.
        STAFF_PREFIXES.put(admin.method_5845(), prefix);
        src.method_9226(() -> class_2561.method_43470("§aPréfixe défini : §f"+prefix), false);
        return 1;
    }

    // Accesseur pour le TAB
    public static String getPrefix(String uuid) {
        return STAFF_PREFIXES.getOrDefault(uuid, "");
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  ALLPLAYERS — /menu allplayers  (liste tous les joueurs connus)
    // ═════════════════════════════════════════════════════════════════════════
    private static int sendAllPlayers(class_2168 src) throws Exception {
        // Motifs et auteurs de ban, warns : staff seulement (Modo, Admin et Fondateur ont tous kick).
        // Le menu le demande aussi pour un simple joueur, d'où un refus sans message.
        if (!canUse(src, "kick")) return 0;
        // Online status comes from matching display names against stored names. Stored records are
        // listed first; online players without a record are then added with defaults: online, not
        // banned, no warnings and empty ban fields.
        class_3222 admin = src.method_9207();
        List<MenuNetwork.AllPlayersPayload.PlayerEntry> list = new ArrayList<>();
        var online = src.method_9211().method_3760().method_14571();
        java.util.Set<String> onlineNames = new java.util.HashSet<>();
        for (var p : online) onlineNames.add(p.method_5477().getString());

        for (PlayerData pd : PlayerDataManager.all()) {
            list.add(new MenuNetwork.AllPlayersPayload.PlayerEntry(
                pd.getName(),
                onlineNames.contains(pd.getName()),
                pd.isBanned(),
                pd.getWarnCount(),
                pd.getBannedBy(),
                pd.getBanReason(),
                com.menu.afk.AFKManager.isAfk(pd.getUuid())
            ));
        }
        // Ajouter les joueurs en ligne non-enregistrés
        for (var p : online) {
            if (list.stream().noneMatch(e -> e.name().equals(p.method_5477().getString()))) {
                list.add(new MenuNetwork.AllPlayersPayload.PlayerEntry(
                    p.method_5477().getString(), true, false, 0, "", "", com.menu.afk.AFKManager.isAfk(p.method_5667())));
            }
        }
        ServerPlayNetworking.send(admin, new MenuNetwork.AllPlayersPayload(list));
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  WARNLIST — /menu warnlist  (tous les warns)
    // ═════════════════════════════════════════════════════════════════════════
    private static int sendWarnList(class_2168 src) throws Exception {
        // Only records with at least one warning are included, each with all its warnings. Players
        // are sorted by warning count, most first.
        if (!canUse(src, "kick")) return 0;  // staff seulement, comme allplayers
        class_3222 admin = src.method_9207();
        List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> players = new ArrayList<>();
        for (PlayerData pd : PlayerDataManager.all()) {
            if (pd.getWarnCount() > 0) {
                List<MenuNetwork.WarnSummaryPayload.WarnEntry> warns = new ArrayList<>();
                for (PlayerData.WarnEntry w : pd.getWarns()) {
                    warns.add(new MenuNetwork.WarnSummaryPayload.WarnEntry(w.date(), w.by(), w.reason()));
                }
                players.add(new MenuNetwork.WarnSummaryPayload.PlayerWarnEntry(pd.getName(), warns));
            }
        }
        players.sort((a, b) -> Integer.compare(b.warns().size(), a.warns().size()));
        ServerPlayNetworking.send(admin, new MenuNetwork.WarnSummaryPayload(players));
        return 1;
    }


    // ═════════════════════════════════════════════════════════════════════════
    //  AFK — /menu afk / unafk
    //  Délégation complète vers AFKManager
    // ═════════════════════════════════════════════════════════════════════════
    // AFK CUSTOMIZE — Fondateur définit la position de spawn AFK
    // Usage: /menu afkcustomize   → entre en mode personnalisation
    //        /menu afksetspawn    → définit la position actuelle comme spawn AFK
    //        /menu afkcustomleave → quitte le mode personnalisation
    // ═════════════════════════════════════════════════════════════════════════
    private static int afkCustomize(class_2168 src) throws Exception {
        // Tested with method_9259(4) rather than canUse. Being in customization mode already
        // counts as success, with a notice, so repeating the command returns 1.
        if (!src.method_9259(4)) {
            src.method_9213(class_2561.method_43470("§cSeul le Fondateur peut personnaliser la zone AFK."));
            return 0;
        }
        class_3222 p = src.method_9207();
        if (com.menu.afk.AFKManager.isCustomizationMode(p)) {
            src.method_9226(() -> class_2561.method_43470("§eVous êtes déjà en mode personnalisation AFK."), false);
            return 1;
        }
        boolean ok = com.menu.afk.AFKManager.enterCustomization(p);
        if (!ok) {
            src.method_9213(class_2561.method_43470("§cImpossible d'entrer dans la zone AFK."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("§aMode personnalisation AFK activé."), false);
        return 1;
    }

    private static int afkCustomizeLeave(class_2168 src) throws Exception {
        class_3222 p = src.method_9207();
        // Refused outside customization mode, which afkcustomize enters through AFKManager.
        if (!com.menu.afk.AFKManager.isCustomizationMode(p)) {
            src.method_9213(class_2561.method_43470("§cVous n'êtes pas en mode personnalisation AFK."));
            return 0;
        }
        com.menu.afk.AFKManager.leaveCustomization(p);
        src.method_9226(() -> class_2561.method_43470("§aPersonnalisation AFK quittée."), false);
        return 1;
    }

    private static int afkSetSpawn(class_2168 src) throws Exception {
        class_3222 p = src.method_9207();
        // Only works between afkcustomize and afkcustomleave: it refuses outside customization
        // mode and otherwise has AFKManager take the player's current position.
        if (!com.menu.afk.AFKManager.isCustomizationMode(p)) {
            src.method_9213(class_2561.method_43470("§cCette commande fonctionne uniquement en mode personnalisation AFK."));
            return 0;
        }
        com.menu.afk.AFKManager.setCustomizationSpawn(p);
        src.method_9226(() -> class_2561.method_43470("§aSpawn AFK mis à jour sur votre position."), false);
        return 1;
    }


    private static int afkToggle(class_2168 src) throws Exception {
        class_3222 p = src.method_9207();
        // A second /menu afk leaves through afkLeave. A false from enterAfk returns 0 with no
        // message here, leaving any explanation to AFKManager. On success the notice goes to every
        // online player, not only staff.
        if (com.menu.afk.AFKManager.isAfk(p)) return afkLeave(src);
        if (!com.menu.afk.AFKManager.enterAfk(p)) return 0;
        Menu.getPlayerLogger().log(p, PlayerLogger.LogType.ACTION_ADMIN, "AFK ON");
        src.method_9211().method_3760().method_14571().forEach(op ->
            op.method_7353(class_2561.method_43470("§8[§7AFK§8] §7" + p.method_5477().getString() + " §8est AFK."), false));
        return 1;
    }

    private static int afkLeave(class_2168 src) throws Exception {
        class_3222 p = src.method_9207();
        // Not being AFK gets a notice and still returns 1, so unafk never counts as a failure.
        if (!com.menu.afk.AFKManager.isAfk(p)) {
            p.method_7353(class_2561.method_43470("§7[AFK] Vous n'êtes pas AFK."), false);
            return 1;
        }
        com.menu.afk.AFKManager.leaveAfk(p);
        Menu.getPlayerLogger().log(p, PlayerLogger.LogType.ACTION_ADMIN, "AFK OFF");
        src.method_9211().method_3760().method_14571().forEach(op ->
            op.method_7353(class_2561.method_43470("§8[§7AFK§8] §7" + p.method_5477().getString() + " §8n'est plus AFK."), false));
        return 1;
    }

    /** Délégation vers AFKManager */
    public static boolean isAfk(java.util.UUID uuid) {
        return com.menu.afk.AFKManager.isAfk(uuid);
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  WORLD CONFIG — /menu worldconfig (Fondateur uniquement)
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * /menu worldconfig set <dim> <category> <value>
     * dim      = overworld | nether | end | afk
     * category = hostile | passive | aquatic | ambient | underground
     * value    = 0-2000
     */
    private static int worldConfigSet(class_2168 src, String dim, String category, int value) throws Exception {
        // Brigadier bounds value to WorldConfig.MIN..MAX, and WorldConfigManager.set rejects an
        // unknown dimension or category by returning false. On success the main payload goes to
        // level-4 players, but applyWorldConfig is not called, unlike reset, rule and difficulty.
        if (!src.method_9259(4)) {
            src.method_9213(class_2561.method_43470("§cSeul le Fondateur peut modifier la configuration du monde."));
            return 0;
        }
        boolean ok = com.menu.world.WorldConfigManager.set(dim, category, value);
        if (!ok) {
            src.method_9213(class_2561.method_43470("§cDimension ou catégorie invalide. Dimensions: overworld/nether/end/afk | Catégories: hostile/passive/aquatic/ambient/underground"));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("§a[Monde] §f" + dim + " > " + category + " §8→ §b" + value), false);
        broadcastWorldConfig(src.method_9211());
        Menu.getPlayerLogger().log(src.method_9207(), PlayerLogger.LogType.ACTION_ADMIN,
            "WORLDCONFIG SET " + dim + " " + category + " " + value);
        return 1;
    }

    /**
     * /menu worldconfig reset <dim>
     * Remet les valeurs vanilla pour une dimension donnée.
     */
    private static int worldConfigReset(class_2168 src, String dim) throws Exception {
        // resetDimension returns nothing that is checked, so any dim word gets the confirmation.
        // The reset config is then pushed to level-4 players and applied to the server.
        if (!src.method_9259(4)) {
            src.method_9213(class_2561.method_43470("§cSeul le Fondateur peut modifier la configuration du monde."));
            return 0;
        }
        com.menu.world.WorldConfigManager.resetDimension(dim);
        src.method_9226(() -> class_2561.method_43470("§a[Monde] §f" + dim + " réinitialisé aux valeurs vanilla."), false);
        broadcastWorldConfig(src.method_9211());
        applyWorldConfig(src.method_9211());
        return 1;
    }

    /**
     * /menu worldconfig resetall
     * Remet toutes les valeurs vanilla sur toutes les dimensions.
     */
    private static int worldConfigResetAll(class_2168 src) throws Exception {
        // Also pushes the extended payload, which carries the anti-lag, time-lock and AFK fields
        // that buildWorldConfigPayload leaves out.
        if (!src.method_9259(4)) {
            src.method_9213(class_2561.method_43470("§cSeul le Fondateur peut modifier la configuration du monde."));
            return 0;
        }
        com.menu.world.WorldConfigManager.resetAll();
        src.method_9226(() -> class_2561.method_43470("§a[Monde] Toutes les dimensions réinitialisées aux valeurs vanilla."), false);
        broadcastWorldConfig(src.method_9211());
        broadcastWorldConfigExt(src.method_9211());
        applyWorldConfig(src.method_9211());
        return 1;
    }

    /**
     * /menu worldconfig get
     * Envoie la config actuelle au joueur pour l'afficher dans l'écran.
     */
    private static int sendWorldConfig(class_2168 src) throws Exception {
        // Only a player passing method_5687(4) gets the main payload; anyone else gets 0 with no
        // message. The extended payload is then broadcast to every level-2 player, not only to the
        // issuer.
        class_3222 p = src.method_9207();
        if (!p.method_5687(4)) return 0;
        ServerPlayNetworking.send(p, buildWorldConfigPayload());
        broadcastWorldConfigExt(src.method_9211());
        return 1;
    }

    /** Envoie WorldConfigPayload à tous les Fondateurs connectés. */
    private static void broadcastWorldConfig(MinecraftServer server) {
        // The payload is built once and sent to each recipient. Recipients are chosen by
        // method_5687(4) alone, so a Menu FONDATEUR without that op tier does not get it.
        if (server == null) return;
        MenuNetwork.WorldConfigPayload payload = buildWorldConfigPayload();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5687(4)) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /**
     * Arguments are positional, so their order has to match WorldConfigPayload's constructor
     * exactly. With long runs of ints and booleans, moving one on either side swaps values without
     * a compile error.
     */
    private static MenuNetwork.WorldConfigPayload buildWorldConfigPayload() {
        var c = com.menu.world.WorldConfigManager.get();
        return new MenuNetwork.WorldConfigPayload(
            c.overworldHostile, c.overworldPassive, c.overworldAquatic, c.overworldAmbient, c.overworldUnderground,
            c.netherHostile, c.netherPassive, c.netherAmbient,
            c.endHostile, c.endPassive,
            c.afkHostile, c.afkPassive, c.afkAmbient,
            c.overworldRadius, c.netherRadius, c.endRadius, c.afkRadius,
            c.overworldDifficulty, c.netherDifficulty, c.endDifficulty, c.afkDifficulty,
            c.keepInventory, c.doDaylightCycle, c.doMobLoot,
            c.doMobSpawning, c.doWeatherCycle, c.naturalRegeneration,
            c.doFireTick, c.pvp, c.doMobGriefing, c.doInsomnia, c.deathPenalty
        );
    }

    /**
     * Applique les valeurs de WorldConfig au serveur (difficulté + gamerules de l'overworld).
     */
    public static void applyWorldConfig(MinecraftServer server) {
        // Difficulty comes only from overworldDifficulty: 0, 1 and 3 have their own fields, and
        // every other value, 2 and out-of-range ones included, takes field_5802. pvp goes to
        // method_3815, and nine boolean rules are written into the overworld's rules. The nether,
        // end and afk difficulty values are not read here.
        if (server == null) return;
        com.menu.world.WorldConfig c = com.menu.world.WorldConfigManager.get();

        // ─ Difficulté ─
        class_1267 difficulty = switch (c.overworldDifficulty) {
            case 0 -> class_1267.field_5801;
            case 1 -> class_1267.field_5805;
            case 3 -> class_1267.field_5807;
            default -> class_1267.field_5802;
        };
        server.method_3776(difficulty, true);
        server.method_3815(c.pvp);

        // ─ GameRules de l'overworld ─────────────────────────────────────────
        class_3218 overworld = server.method_30002();
        if (overworld != null) {
            setGamerule(overworld, class_1928.field_19389,               c.keepInventory);
            setGamerule(overworld, class_1928.field_19396,               c.doDaylightCycle);
            setGamerule(overworld, class_1928.field_19391,               c.doMobLoot);
            setGamerule(overworld, class_1928.field_19390,               c.doMobSpawning);
            setGamerule(overworld, class_1928.field_19406,               c.doWeatherCycle);
            setGamerule(overworld, class_1928.field_19395,               c.naturalRegeneration);
            setGamerule(overworld, class_1928.field_19387,               c.doFireTick);
            setGamerule(overworld, class_1928.field_19388,               c.doMobGriefing);
            setGamerule(overworld, class_1928.field_20637,               c.doInsomnia);
        }
    }

    /** Applique une gamerule boolean ; les erreurs sont ignorées. */
    private static <T extends class_1928.class_4315<T>> void setGamerule(class_3218 world,
                                                                   class_1928.class_4313<class_1928.class_4310> key,
                                                                   boolean value) {
        // The rule is looked up in the world's rules by key and set with the server as context. A
        // failure for one key is swallowed, so applyWorldConfig moves on to the next rule.
        try {
            class_1928.class_4310 rule = world.method_8450().method_20746(key);
            rule.method_20758(value, world.method_8503());
        } catch (Exception ignored) {}
    }

    /**
     * Dimensions are matched by substring of each world's id: "all" takes every world, and "afk"
     * also matches ids containing "euphoria". Mobs are gathered first and removed in a second
     * loop, so nothing is removed while the world's entity collection is being iterated. The count
     * adds up removals across the matched worlds, and a word that matches nothing reports 0.
     */
    private static int worldConfigClearEntities(class_2168 src, String dim) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        MinecraftServer server = src.method_9211();
        int removed = 0;
        for (class_3218 world : server.method_3738()) {
            String dimId = world.method_27983().method_29177().toString();
            boolean match = (dim.equals("overworld") && dimId.contains("overworld"))
                || (dim.equals("nether")   && dimId.contains("nether"))
                || (dim.equals("end")      && dimId.contains("end"))
                || (dim.equals("afk")      && (dimId.contains("afk") || dimId.contains("euphoria")))
                || (dim.equals("all"));
            if (!match) continue;
            // Mobs non persistants et non apprivoisés uniquement
            List<class_1297> toRemove = new ArrayList<>();
            for (class_1297 e : world.method_27909()) {
                if (e instanceof class_1308 mob
                        && !mob.method_16914()
                        && !(e instanceof class_1321 t && t.method_6181())) {
                    toRemove.add(e);
                }
            }
            for (class_1297 e : toRemove) { e.method_31472(); removed++; }
        }
        int count = removed;
        src.method_9226(() -> class_2561.method_43470("§a[Monde] §f" + count + " entité(s) supprimée(s) dans §b" + dim + "§a."), false);
        Menu.getPlayerLogger().log(src.method_9207(), PlayerLogger.LogType.ACTION_ADMIN,
            "CLEARENTITIES " + dim + " (" + count + ")");
        return 1;
    }

    private static int worldConfigTimeLock(class_2168 src, String dim, boolean locked) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        com.menu.world.WorldConfig c = com.menu.world.WorldConfigManager.get();
        // Only the three named dimensions are accepted, and any other word is refused before
        // saving. After saving, both payloads go out: the main one to level-4 players and the
        // extended one to level-2 players.
        switch (dim) {
            case "overworld" -> c.overworldTimeLocked = locked;
            case "nether"    -> c.netherTimeLocked    = locked;
            case "end"       -> c.endTimeLocked       = locked;
            default -> { src.method_9213(class_2561.method_43470("§cDimension invalide : overworld/nether/end")); return 0; }
        }
        com.menu.world.WorldConfigManager.save();
        broadcastWorldConfig(src.method_9211());
        broadcastWorldConfigExt(src.method_9211());
        String status = locked ? "§averrouillée" : "§edéverrouillée";
        src.method_9226(() -> class_2561.method_43470("§a[Temps] §f" + dim + " " + status + "§a."), false);
        return 1;
    }

    private static int worldConfigAntiLag(class_2168 src, String key, String value) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        com.menu.world.WorldConfig c = com.menu.world.WorldConfigManager.get();
        // Only "enable" reaches this method from the registration. The flag is true only for
        // "true" in any case, so "yes" turns anti-lag off while the reply still echoes "yes".
        if (key.equals("enable"))      c.antiLagEnabled = value.equalsIgnoreCase("true");
        com.menu.world.WorldConfigManager.save();
        broadcastWorldConfigExt(src.method_9211());
        src.method_9226(() -> class_2561.method_43470("§a[Anti-Lag] " + key + " §8→ §b" + value), false);
        return 1;
    }

    private static int worldConfigAntiLagInt(class_2168 src, String key, int value) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        com.menu.world.WorldConfig c = com.menu.world.WorldConfigManager.get();
        // Brigadier bounds threshold to 1..20 and reduction to 0..100. The key picks which field
        // is written, then the config is saved and the extended payload pushed.
        if (key.equals("threshold"))  c.antiLagTpsThreshold    = value;
        if (key.equals("reduction"))  c.antiLagReductionPercent = value;
        com.menu.world.WorldConfigManager.save();
        broadcastWorldConfigExt(src.method_9211());
        src.method_9226(() -> class_2561.method_43470("§a[Anti-Lag] " + key + " §8→ §b" + value), false);
        return 1;
    }

    /**
     * Carries the fields the main payload leaves out, plus ServerEvents.isAntiLagActive read at
     * send time, so clients see whether anti-lag is running now and not just its setting. It goes
     * to every player passing method_5687(2), a wider group than the main payload.
     */
    private static void broadcastWorldConfigExt(MinecraftServer server) {
        if (server == null) return;
        com.menu.world.WorldConfig c = com.menu.world.WorldConfigManager.get();
        var payload = new MenuNetwork.WorldConfigExtPayload(
            c.antiLagEnabled, c.antiLagTpsThreshold, c.antiLagReductionPercent,
            c.overworldTimeLocked, c.overworldLockedTime,
            c.netherTimeLocked,    c.netherLockedTime,
            c.endTimeLocked,       c.endLockedTime,
            com.menu.events.ServerEvents.isAntiLagActive(),
            c.afkCooldownSeconds,
            c.autoAfkMinutes
        );
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5687(2)) ServerPlayNetworking.send(p, payload);
        }
    }

    private static int worldConfigAfkCooldown(class_2168 src, int seconds) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        // Brigadier bounds seconds to 0..300, and 0 is shown as "désactivé". The value is saved
        // and pushed only through the extended payload.
        com.menu.world.WorldConfigManager.get().afkCooldownSeconds = seconds;
        com.menu.world.WorldConfigManager.save();
        broadcastWorldConfigExt(src.method_9211());
        String label = seconds == 0 ? "§8désactivé" : "§f" + seconds + "s";
        src.method_9226(() -> class_2561.method_43470("§a[AFK] Cooldown → " + label), false);
        return 1;
    }

    private static int worldConfigAutoAfk(class_2168 src, int minutes) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        // Bounds are 0..60 minutes, with 0 shown as "désactivé"; saved and pushed through the
        // extended payload like afkcooldown.
        com.menu.world.WorldConfigManager.get().autoAfkMinutes = minutes;
        com.menu.world.WorldConfigManager.save();
        broadcastWorldConfigExt(src.method_9211());
        String label = minutes == 0 ? "§8désactivé" : "§f" + minutes + " min";
        src.method_9226(() -> class_2561.method_43470("§a[AFK] Auto-AFK → " + label), false);
        return 1;
    }

    private static int worldConfigDifficulty(class_2168 src, String dim, int level) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        // The result of WorldConfigManager.set is ignored, so an unknown dim still reports
        // success. applyWorldConfig then reads only overworldDifficulty. The label is indexed by
        // level, so 2 gives Normal; the "?" branch covers values outside the 0..3 bound that
        // Brigadier already enforces.
        com.menu.world.WorldConfigManager.set(dim, "difficulty", level);
        broadcastWorldConfig(src.method_9211());
        applyWorldConfig(src.method_9211());
        String[] labels = {"Peaceful", "Easy", "Normal", "Hard"};
        String lbl = (level >= 0 && level < 4) ? labels[level] : "?";
        src.method_9226(() -> class_2561.method_43470("§a[Monde] Difficulté §8→ §b" + lbl + " §8(global)"), false);
        return 1;
    }

    private static int worldConfigRule(class_2168 src, String rule, boolean value) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        // The registration turns the value word into a boolean by an exact match on "true", so
        // "TRUE" becomes false. setRule reports an unknown rule, and a known change is saved,
        // pushed and applied at once.
        boolean ok = com.menu.world.WorldConfigManager.get().setRule(rule, value);
        if (!ok) { src.method_9213(class_2561.method_43470("§cRègle inconnue : " + rule)); return 0; }
        com.menu.world.WorldConfigManager.save();
        broadcastWorldConfig(src.method_9211());
        applyWorldConfig(src.method_9211());
        src.method_9226(() -> class_2561.method_43470("§a[Règles] §f" + rule + " §8→ §b" + value), false);
        return 1;
    }

    private static int worldSetTime(class_2168 src, String dim, int time) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        MinecraftServer server = src.method_9211();
        // Each world whose id contains the dimension word gets the time. "afk", or any other word,
        // matches no world here but still gets the confirmation. Brigadier bounds time to
        // 0..24000.
        for (class_3218 world : server.method_3738()) {
            String dimId = world.method_27983().method_29177().toString();
            if (dim.equals("overworld") && dimId.contains("overworld")) world.method_29199(time);
            else if (dim.equals("nether") && dimId.contains("nether"))  world.method_29199(time);
            else if (dim.equals("end")    && dimId.contains("end"))     world.method_29199(time);
        }
        src.method_9226(() -> class_2561.method_43470("§a[Monde] Heure §f" + dim + " §8→ §b" + time), false);
        return 1;
    }

    private static int worldSetWeather(class_2168 src, String dim, String type, int duration) throws Exception {
        if (!src.method_9259(4)) { src.method_9213(class_2561.method_43470("§cFondateur uniquement.")); return 0; }
        // The type is compared case-sensitively here, unlike setWeather, so "Rain" is refused. A
        // duration of 0 becomes 6000, the same as leaving it out.
        if (!type.equals("clear") && !type.equals("rain") && !type.equals("thunder")) {
            src.method_9213(class_2561.method_43470("§cType invalide. Utilisez: clear/rain/thunder"));
            return 0;
        }
        MinecraftServer server = src.method_9211();
        for (class_3218 world : server.method_3738()) {
            String dimId = world.method_27983().method_29177().toString();
            boolean match = (dim.equals("overworld") && dimId.contains("overworld"))
                || (dim.equals("nether") && dimId.contains("nether"))
                || (dim.equals("end")    && dimId.contains("end"));
            if (!match) continue;
            int dur = duration <= 0 ? 6000 : duration;
            switch (type) {
                case "clear"   -> world.method_27910(dur, 0, false, false);
                case "rain"    -> world.method_27910(0, dur, true, false);
                case "thunder" -> world.method_27910(0, dur, true, true);
            }
        }
        src.method_9226(() -> class_2561.method_43470("§a[Météo] §f" + dim + " §8→ §b" + type), false);
        return 1;
    }


    /**
     * Maintient le gel des joueurs gelés (position, effets) et lève les gels expirés.
     */
    public static void checkFrozenPlayers(MinecraftServer server) {
        // Visits only online players, so a frozen player who left keeps their entries and, if
        // expired, is released on the first call after coming back. Expiry needs now to be past
        // the end time and never applies to Long.MAX_VALUE. Otherwise each call pulls the player
        // back to the stored position in their current world and renews every freeze setting, the
        // effect with a duration of only 10, so the freeze lasts only as long as this keeps being
        // called.
        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            Long until = FROZEN_UNTIL.get(player.method_5667());
            if (until == null) continue;

            boolean expired = until != Long.MAX_VALUE && now > until;
            if (expired) {
                player.method_32317(0);
                FROZEN_UNTIL.remove(player.method_5667());
                FROZEN_POS.remove(player.method_5667());
                player.method_5875(false);
                player.method_6016(class_1294.field_5909);
                continue;
            }

            class_243 frozenPos = FROZEN_POS.get(player.method_5667());
            if (frozenPos != null) {
                // S'assurer qu'il reste à la position bloquée
                player.method_14251((class_3218) player.method_37908(), 
                    frozenPos.field_1352, frozenPos.field_1351, frozenPos.field_1350, 
                    player.method_36454(), player.method_36455());
            }
            
            // Maintenir tous les effets de gel
            player.method_32317(140);
            player.method_5875(true);
            player.method_6092(new class_1293(
                class_1294.field_5909, 10,
                255, false, false, true));
            player.method_18800(0, 0, 0);
            player.field_6037 = true;
            player.field_6017 = 0;
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  MYRANK — /menu myrank → envoie le grade de l'utilisateur
    // ═════════════════════════════════════════════════════════════════════════
    private static int sendMyRank(class_2168 src) throws Exception {
        // Same tier order as sendRanks; a player with no op tier and no Menu rank is sent an empty
        // string.
        class_3222 p = src.method_9207();
        String rank = "";
        if (p.method_5687(4)) rank = "FONDATEUR";
        else if (p.method_5687(3)) rank = "ADMIN";
        else if (p.method_5687(2)) rank = "MODO";
        else {
            var r = Menu.getRankManager().getRankByUuid(p.method_5845());
            if (r != null) rank = r.name();
        }
        ServerPlayNetworking.send(p, new MenuNetwork.MyRankPayload(rank));
        return 1;
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  HELP
    // ═════════════════════════════════════════════════════════════════════════
    private static int help(class_2168 src) {
        // The first two lines are always shown. Each later line appears only if canUse allows the
        // matching permission, so a source with no entity, which canUse lets through, sees every
        // line.
        StringBuilder sb=new StringBuilder("§6§l╔══════ Menu Mod ══════╗\n");
        sb.append("§e/menu afk §f— Entrer/sortir du mode AFK\n");
        sb.append("§e/menu myrank §f— Voir son grade\n");
        if(canUse(src,"kick"))     sb.append("§e/menu kick §f<j> [raison]\n");
        if(canUse(src,"warn"))     sb.append("§e/menu warn §f<j> [raison]\n");
        if(canUse(src,"ban"))      sb.append("§e/menu ban §f<j> [durée] [raison]\n");
        if(canUse(src,"mute"))     sb.append("§e/menu mute §f<j> [durée] [raison]\n");
        if(canUse(src,"jail"))     sb.append("§e/menu jail §f<j> [durée] [raison]\n");
        if(canUse(src,"freeze"))   sb.append("§e/menu freeze §f<j> [durée]\n");
        if(canUse(src,"heal"))     sb.append("§e/menu heal/feed §f<j> [1-20]\n");
        if(canUse(src,"kill"))     sb.append("§e/menu kill/kick/god §f<j>\n");
        if(canUse(src,"tp"))       sb.append("§e/menu tp/tphere §f<j>\n");
        if(canUse(src,"inv"))      sb.append("§e/menu inv/logs/info §f<j>\n");
        if(canUse(src,"worldconfig")) sb.append("§e/menu worldconfig §f— Config monde\n");
        if(canUse(src,"rankset"))  sb.append("§e/menu rankset §f<j> <GRADE>\n");
        sb.append("§6§l╚══════════════════════╝");
        String help = sb.toString();
        src.method_9226(() -> class_2561.method_43470(help), false);
        return 1;
    }

    /**
     * Staff means method_5687(2) or any Menu rank, the same selection notifyStaffSanction and
     * sendDashboard use. The issuer gets the line too when they qualify.
     */
    private static void notifyAdmins(class_2168 src, String msg) {
        // Visible par : Fondateur, Admin et Modo (via grade Menu OU opérateur vanilla)
        src.method_9211().method_3760().method_14571().stream()
            .filter(p -> p.method_5687(2)
                || Menu.getRankManager().getRankByUuid(p.method_5845()) != null)
            .forEach(p -> p.method_7353(class_2561.method_43470("§8[§6Menu§8] " + msg), false));
    }

    /**
     * Envoie une notification de sanction au staff connecté
     * (permission >= 2 ou rang Menu explicite).
     */
    public static void notifyStaffSanction(MinecraftServer server,
                                          String adminName, String targetName, String sanctionType, String detail) {
        // Sends one shared payload to each qualifying player as a network message; notifyAdmins
        // handles the chat line. A null server sends nothing.
        if (server == null) return;
        var payload = new MenuNetwork.SanctionNotificationPayload(adminName, targetName, sanctionType, detail);
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5687(2) || Menu.getRankManager().getRankByUuid(p.method_5845()) != null) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  SPEC / UNSPEC
    //  Le serveur met le joueur en spectateur, le téléporte vers la cible
    //  et place sa caméra sur elle.
    // ═════════════════════════════════════════════════════════════════════════

    private static final Map<java.util.UUID, class_1934> SPEC_PREV_GM = new HashMap<>();
    /**
     * SPEC_PREV_GM holds the game mode to restore and SPEC_TARGET the watched player's uuid, both
     * keyed by the watcher's uuid; spectate fills them and unspectate removes them.
     */
    private static final Map<java.util.UUID, java.util.UUID> SPEC_TARGET  = new HashMap<>();

    private static int spectate(class_2168 src, class_3222 target) throws Exception {
        class_3222 actor = src.method_9207();
        // Spectating oneself is refused before any state is stored. Then the current mode is
        // recorded before switching to field_9219, the target's world, position and facing are
        // copied, and method_14224 with the target comes last.
        if (actor.method_5667().equals(target.method_5667())) {
            src.method_9213(class_2561.method_43470("§cVous ne pouvez pas vous espionner vous-même."));
            return 0;
        }
        // Sauvegarder le gamemode actuel
        SPEC_PREV_GM.put(actor.method_5667(), actor.field_13974.method_14257());
        SPEC_TARGET.put(actor.method_5667(), target.method_5667());

        // Passer en spectateur pour ne pas être visible
        actor.method_7336(class_1934.field_9219);
        // Téléporter le joueur vers la position de la cible
        actor.method_14251(
            (class_3218) target.method_37908(),
            target.method_23317(), target.method_23318(), target.method_23321(),
            target.method_36454(), target.method_36455()
        );

        // Caméra sur la cible
        actor.method_14224(target);

        // Feedback
        actor.method_7353(class_2561.method_43470("§6[Spec] §fEspionnage de §e" + target.method_5477().getString()
            + " §factivé. Tape §7/menu unspec §fpour quitter."), false);
        Menu.getPlayerLogger().log(actor, PlayerLogger.LogType.ACTION_ADMIN, "SPEC → " + target.method_5477().getString());
        return 1;
    }

    private static int unspectate(class_2168 src) throws Exception {
        // Also works when spec was never used: the camera returns to the actor and, with no stored
        // mode, field_9215 is applied, the mode setGamemode maps "survival" to.
        class_3222 actor = src.method_9207();
        // Remettre la caméra sur soi
        actor.method_14224(actor);

        class_1934 prev = SPEC_PREV_GM.remove(actor.method_5667());
        SPEC_TARGET.remove(actor.method_5667());

        // Restaurer le gamemode
        actor.method_7336(prev != null ? prev : class_1934.field_9215);

        actor.method_7353(class_2561.method_43470("§6[Spec] §fMode espion désactivé."), false);
        return 1;
    }

    // ── PATCHNOTE ─────────────────────────────────────────────────────────────

    /**
     * Envoie la liste complète des patchnotes à un joueur.
     */
    public static void sendPatchnoteList(class_3222 player) {
        // Every patch note is copied into a network entry in getAll's order and sent as one
        // payload.
        List<MenuNetwork.PatchnoteEntry> list = PatchnoteManager.getAll().stream()
            .map(p -> new MenuNetwork.PatchnoteEntry(p.id(), p.content(), p.author(), p.version(), p.date()))
            .toList();
        ServerPlayNetworking.send(player, new MenuNetwork.PatchnoteListPayload(list));
    }

    /** Alias de sendPatchnoteList. */
    public static void sendPatchnote(class_3222 player) {
        sendPatchnoteList(player);
    }

    /**
     * Diffuse la liste complète à tous les joueurs + notification dans le chat.
     * La notification est cliquable → ouvre l'écran patchnote.
     */
    public static void broadcastPatchnote(MinecraftServer server) {
        // Nothing is sent when there is no latest entry, and the version suffix is empty when the
        // version is empty. Every online player gets the full list and a chat line whose clickable
        // part runs /menu patchnote open, with a hover text; that command resends the list before
        // opening the page.
        if (server == null) return;
        PatchnoteManager.Patchnote latest = PatchnoteManager.getLatest();
        if (latest == null) return;
        String ver = latest.version().isEmpty() ? "" : " §8(v" + latest.version() + ")";
        for (class_3222 p : server.method_3760().method_14571()) {
            sendPatchnoteList(p);
            // Message cliquable : exécute /menu patchnote open
            class_5250 notif = class_2561.method_43470(
                "§8[§b📋 Nouveau Patchnote" + ver + "§8] "
            ).method_10852(
                class_2561.method_43470("§7Clique ici pour le consulter.")
                    .method_27694(s -> s
                        .method_10958(new class_2558(
                            class_2558.class_2559.field_11750,
                            "/menu patchnote open"))
                        .method_10949(new class_2568(
                            class_2568.class_5247.field_24342,
                            class_2561.method_43470("§bOuvrir la page patchnote")))
                    )
            );
            p.method_7353(notif, false);
        }
    }

    // ── EXTCMDS ────────────────────────────────────────────────────────────────

    /**
     * Envoie la liste des commandes des autres mods au joueur.
     */
    public static void sendExtCmds(class_3222 player) {
        // Each ExternalCommandScanner entry is mapped field for field into a network entry, and
        // all of them go to the player in one payload.
        List<MenuNetwork.ExtCmdEntry> list = ExternalCommandScanner.getAll().stream()
            .map(c -> new MenuNetwork.ExtCmdEntry(c.name(), c.subCommands(), c.usage(),
                c.modId(), c.modName(), c.hasHelp(), c.description()))
            .toList();
        ServerPlayNetworking.send(player, new MenuNetwork.ExternalCommandsPayload(list));
    }

}
