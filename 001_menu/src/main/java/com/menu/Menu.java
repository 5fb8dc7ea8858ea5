/*
 * Sets up the server side of the admin menu mod. It installs the log appender, creates the shared
 * player logger, jail manager and rank manager, and loads player data. It then registers every
 * network payload type and attaches handlers for the three client-to-server payloads. It also
 * restores world config and scans external commands once the server has started, and registers the
 * menu commands plus a /gamemode shortcut. The managers live in static fields and are handed out
 * through the getters, so other code can reach them only after onInitialize has run.
 */
package com.menu;

import com.menu.commands.ExternalCommandScanner;
import com.menu.commands.MenuCommand;
import com.menu.data.PlayerDataManager;
import com.menu.events.ServerEvents;
import com.menu.jail.JailManager;
import com.menu.logging.PlayerLogger;
import com.menu.logging.ServerLogAppender;
import com.menu.network.MenuNetwork;
import com.menu.network.ModPresenceManager;
import com.menu.patchnote.PatchnoteManager;
import com.menu.rank.RankManager;
import com.menu.world.WorldConfigManager;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point; everything it sets up hangs off the single onInitialize call, and the static
 * getters are how the rest of the mod reaches the managers created there.
 */
public class Menu implements ModInitializer {
    public static final String MOD_ID = "menu";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set once in onInitialize and never reassigned; a getter called before that point returns
     * null.
     */
    private static PlayerLogger playerLogger;
    private static JailManager  jailManager;
    private static RankManager  rankManager;

    @Override
    public void onInitialize() {
        // ── Installer l'appender de logs en premier ──────────────────────
        ServerLogAppender.install();

        // The managers and player data are built before any handler or command is registered,
        // because the handlers below reach them through the static getters when they run.
        playerLogger = new PlayerLogger();
        jailManager  = new JailManager();
        rankManager  = new RankManager();
        PlayerDataManager.load();

        // ── Enregistrer les types de payload réseau ───────────────────────
        PayloadTypeRegistry.playS2C().register(MenuNetwork.InventoryPayload.ID,      MenuNetwork.InventoryPayload.CODEC);
        // Of the payloads listed here, only Hello, MarkPatchnoteRead and SubmitPatchnote are
        // client-to-server, and each has a receiver below; a receiver can be attached only after
        // its payload type is registered, so these registrations must come first.
        PayloadTypeRegistry.playC2S().register(MenuNetwork.HelloPayload.ID,           MenuNetwork.HelloPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.LogPayload.ID,             MenuNetwork.LogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.DashboardPayload.ID,       MenuNetwork.DashboardPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.RanksPayload.ID,           MenuNetwork.RanksPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.AllPlayersPayload.ID,      MenuNetwork.AllPlayersPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.WarnSummaryPayload.ID,     MenuNetwork.WarnSummaryPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.MyRankPayload.ID,         MenuNetwork.MyRankPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.TabPayload.ID,            MenuNetwork.TabPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.WorldConfigPayload.ID,    MenuNetwork.WorldConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.StaffNotificationPayload.ID, MenuNetwork.StaffNotificationPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.EntityCountPayload.ID,     MenuNetwork.EntityCountPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.WorldConfigExtPayload.ID,       MenuNetwork.WorldConfigExtPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.SanctionNotificationPayload.ID, MenuNetwork.SanctionNotificationPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.DeathPenaltyPayload.ID,         MenuNetwork.DeathPenaltyPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.ChickenBonusPayload.ID,         MenuNetwork.ChickenBonusPayload.CODEC);
        // Patchnotes
        PayloadTypeRegistry.playS2C().register(MenuNetwork.PatchnotePayload.ID,            MenuNetwork.PatchnotePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.ExternalCommandsPayload.ID,     MenuNetwork.ExternalCommandsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.OpenPatchnotePayload.ID,        MenuNetwork.OpenPatchnotePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.PatchnoteListPayload.ID,        MenuNetwork.PatchnoteListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MenuNetwork.MarkPatchnoteReadPayload.ID,    MenuNetwork.MarkPatchnoteReadPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MenuNetwork.SubmitPatchnotePayload.ID,      MenuNetwork.SubmitPatchnotePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.PossessInventoryPayload.ID,     MenuNetwork.PossessInventoryPayload.CODEC);

        // ── Initialiser le gestionnaire de patchnotes ─────────────────────
        PatchnoteManager.init();

        // ── Handler C2S : le client envoie sa version ─────────────────────
        ServerPlayNetworking.registerGlobalReceiver(MenuNetwork.HelloPayload.ID, (payload, ctx) -> {
            // The work is handed to the server thread with execute, so the player, the managers
            // and the outgoing packets are touched there rather than on the networking thread.
            ctx.server().execute(() -> {
                var player = ctx.player();
                ModPresenceManager.onHello(player, payload.version());
                // Envoyer le rang réel du joueur
                String playerRank = "";
                // The first matching level wins, checked from 4 down to 2: a player who passes
                // level 3 but not 4 gets "ADMIN" whatever rank is stored. The stored rank is
                // consulted only when none of the three levels holds, and the empty string is sent
                // if there is none.
                if (player.method_5687(4))       playerRank = "FONDATEUR";
                else if (player.method_5687(3))  playerRank = "ADMIN";
                else if (player.method_5687(2))  playerRank = "MODO";
                else {
                    var r = getRankManager().getRankByUuid(player.method_5845());
                    if (r != null) playerRank = r.name();
                }
                ServerPlayNetworking.send(player, new MenuNetwork.MyRankPayload(playerRank));
                // Synchroniser le statut du HUD client
                ServerEvents.sendHudStatusOnHello(player);
                // Envoyer la liste des commandes externes
                MenuCommand.sendExtCmds(player);
                // Envoyer la liste des patchnotes disponibles
                MenuCommand.sendPatchnoteList(player);

                // ── Notification patchnote si non lu ──────────────────────
                var patchnote = PatchnoteManager.getLatest();
                // The chat notice appears only when a latest patchnote exists and this player's
                // UUID has not read it; it goes away once the client sends MarkPatchnoteRead for
                // it.
                if (patchnote != null && !PatchnoteManager.hasReadLatest(player.method_5667())) {
                    // An empty version adds nothing; a version "1.2" appends " (v1.2)" after the
                    // colour code, so the header ends in "Nouveau Patchnote (v1.2)".
                    String versionSuffix = patchnote.version().isEmpty() ? "" : " §8(v" + patchnote.version() + ")";
                    // The second part is clickable and runs "/menu patchnote open" for the player,
                    // with hover text describing the action.
                    var notification = net.minecraft.class_2561.method_43470("§8[§b📋 Nouveau Patchnote" + versionSuffix + "§8] ")
                            .method_10852(net.minecraft.class_2561.method_43470("§7Clique ici pour le consulter.")
                                    .method_27694(style -> style
                                            .method_10958(new net.minecraft.class_2558(
                                                    net.minecraft.class_2558.class_2559.field_11750,
                                                    "/menu patchnote open"))
                                            .method_10949(new net.minecraft.class_2568(
                                                    net.minecraft.class_2568.class_5247.field_24342,
                                                    net.minecraft.class_2561.method_43470("§bOuvrir la page patchnote")))));
                    player.method_7353(notification, false);
                }
            });
        });

        // ── Handler C2S : marquer un patchnote comme lu ───────────────────
        ServerPlayNetworking.registerGlobalReceiver(MenuNetwork.MarkPatchnoteReadPayload.ID, (payload, ctx) -> {
            ctx.server().execute(() -> {
                // Records the id from the payload against the sender's UUID; the id is passed
                // through without any check here.
                PatchnoteManager.markRead(ctx.player().method_5667(), payload.patchnoteId());
            });
        });

        // ── Handler C2S : soumission du patchnote par un Fondateur ────────
        ServerPlayNetworking.registerGlobalReceiver(MenuNetwork.SubmitPatchnotePayload.ID, (payload, ctx) -> {
            ctx.server().execute(() -> {
                var player = ctx.player();
                var rank = getRankManager().getRankByUuid(player.method_5845());
                // Founder status comes either from level 4 or from the stored FONDATEUR rank; any
                // other sender is dropped without a reply.
                boolean isFonda = player.method_5687(4)
                        || rank == RankManager.Rank.FONDATEUR;
                if (!isFonda) {
                    return;
                }
                // Si c'est une modification, supprimer l'ancienne entrée
                if (payload.editingId() != null && !payload.editingId().isEmpty()) {
                    PatchnoteManager.delete(payload.editingId());
                }
                // The author recorded on the patchnote is the submitting player's display name
                // taken as a plain string.
                String fondaFullName = player.method_5477().getString();
                PatchnoteManager.set(payload.content(), fondaFullName, payload.version());
                // Broadcaster à tous les joueurs connectés
                MenuCommand.broadcastPatchnote(ctx.server());
            });
        });

        ServerEvents.register();

        // ── Restaurer la config monde au démarrage du serveur ──────────────
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The world config must be loaded by init before applyWorldConfig pushes it to the
            // running server; both need the server instance, which is why they run on
            // SERVER_STARTED and not in onInitialize.
            WorldConfigManager.init(server);
            MenuCommand.applyWorldConfig(server);
            ExternalCommandScanner.scan(server);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            MenuCommand.register(dispatcher);

            // /gamemode <mode> — raccourci (console, OP niveau 3 ou rang Admin/Fondateur)
            dispatcher.register(
                class_2170.method_9247("gamemode")
                    .requires(src -> {
                        // A source with no entity is treated as the console and allowed. Entities
                        // that are not players are refused. A player needs level 3 or a stored
                        // ADMIN or FONDATEUR rank; MODO is not enough.
                        if (src.method_9228() == null) return true; // console
                        if (!(src.method_9228() instanceof net.minecraft.class_3222 sp)) return false;
                        if (sp.method_5687(3)) return true; // OP vanilla
                        var r = getRankManager().getRankByUuid(sp.method_5845());
                        return r == RankManager.Rank.ADMIN || r == RankManager.Rank.FONDATEUR;
                    })
                    .then(class_2170.method_9244("mode", StringArgumentType.word())
                        .executes(ctx -> {
                            var src = ctx.getSource();
                            String mode = StringArgumentType.getString(ctx, "mode");
                            // Any exception from getting the player or applying the mode lands in
                            // the catch, which reports its message to the source and returns 0.
                            try {
                                var p = src.method_9207();
                                net.minecraft.class_1934 gm = parseGameMode(mode);
                                // An unrecognised mode is reported and returns 0 before anything
                                // is changed.
                                if (gm == null) { src.method_9213(class_2561.method_43470("§cMode invalide: survival/creative/adventure/spectator")); return 0; }
                                p.method_7336(gm);
                                src.method_9226(() -> class_2561.method_43470("§aMode de jeu → §f" + gm.method_8381()), false);
                                // The log entry is written under the executing player, who is also
                                // the target in this form.
                                getPlayerLogger().log(p, PlayerLogger.LogType.ACTION_ADMIN, "GAMEMODE → " + gm.method_8381());
                                return 1;
                            } catch (Exception e) {
                                src.method_9213(class_2561.method_43470("§cErreur: " + e.getMessage())); return 0;
                            }
                        })
                        .then(class_2170.method_9244("joueur", class_2186.method_9305())
                            .executes(ctx -> {
                                var src = ctx.getSource();
                                String mode = StringArgumentType.getString(ctx, "mode");
                                try {
                                    // The target is resolved from the "joueur" argument; a failure
                                    // is caught below like the other errors.
                                    var target = class_2186.method_9315(ctx, "joueur");
                                    net.minecraft.class_1934 gm = parseGameMode(mode);
                                    if (gm == null) { src.method_9213(class_2561.method_43470("§cMode invalide: survival/creative/adventure/spectator")); return 0; }
                                    target.method_7336(gm);
                                    src.method_9226(() -> class_2561.method_43470("§aGamemode de §e" + target.method_5477().getString() + " §a→ §f" + gm.method_8381()), false);
                                    // The action is logged only when the executor is a player;
                                    // runs from the console change the mode without a log entry.
                                    if (src.method_9228() instanceof net.minecraft.class_3222 actor) {
                                        getPlayerLogger().log(actor, PlayerLogger.LogType.ACTION_ADMIN, "GAMEMODE " + target.method_5477().getString() + " → " + gm.method_8381());
                                    }
                                    return 1;
                                } catch (Exception e) {
                                    src.method_9213(class_2561.method_43470("§cErreur: " + e.getMessage())); return 0;
                                }
                            })
                        )
                    )
            );
        });

        LOGGER.info("[Menu] Mod administrateur initialisé !");
    }

    /**
     * Plain accessors for the fields set in onInitialize; no lazy creation happens here.
     */
    public static PlayerLogger  getPlayerLogger()  { return playerLogger; }
    public static JailManager   getJailManager()   { return jailManager; }
    public static RankManager   getRankManager()   { return rankManager; }

    /**
     * Maps user text to a game mode, or null when nothing matches, including for null input;
     * callers treat null as an invalid mode.
     */
    public static net.minecraft.class_1934 parseGameMode(String s) {
        if (s == null) return null;
        // The input is trimmed and lowercased first, so " Creative " becomes "creative" and
        // matches the second case. Each mode accepts its full name, a short alias and a digit;
        // note that "s" means survival while spectator uses "sp".
        return switch (s.trim().toLowerCase()) {
            case "survival", "s", "0" -> net.minecraft.class_1934.field_9215;
            case "creative", "c", "1" -> net.minecraft.class_1934.field_9220;
            case "adventure","a", "2" -> net.minecraft.class_1934.field_9216;
            case "spectator","sp","3" -> net.minecraft.class_1934.field_9219;
            default -> null;
        };
    }
}
