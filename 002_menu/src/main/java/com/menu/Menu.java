/*
 * Server-side startup for the mod. onInitialize installs console log capture, creates the player
 * logger, jail and rank managers and loads saved player data. It then registers the network
 * payload types, a receiver for the client hello, server events and commands. The managers are
 * shared through static getters. The hello receiver records mod presence and replies with the
 * player's rank name.
 */
package com.menu;

import com.menu.commands.MenuCommand;
import com.menu.data.PlayerDataManager;
import com.menu.events.ServerEvents;
import com.menu.jail.JailManager;
import com.menu.logging.PlayerLogger;
import com.menu.logging.ServerLogAppender;
import com.menu.network.MenuNetwork;
import com.menu.network.ModPresenceManager;
import com.menu.rank.RankManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Menu implements ModInitializer {

    public static final String MOD_ID = "menu";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set only in onInitialize; the static getters below return null if called before it has run.
     */
    private static PlayerLogger playerLogger;
    private static JailManager jailManager;
	private static RankManager rankManager;

    @Override
    public void onInitialize() {

        // Capture console logs
        ServerLogAppender.install();

        // Initialisations
        playerLogger = new PlayerLogger();
        jailManager = new JailManager();
        rankManager = new RankManager();    

        // Chargement des données persistantes (comptes joueurs)
        PlayerDataManager.load();

        // Enregistrer les payloads réseau
        PayloadTypeRegistry.playS2C().register(MenuNetwork.InventoryPayload.ID, MenuNetwork.InventoryPayload.CODEC);
        // HelloPayload is registered for client-to-server traffic; the other types go server to
        // client. Registration comes before the receiver below, which needs the hello type known.
        PayloadTypeRegistry.playC2S().register(MenuNetwork.HelloPayload.ID, MenuNetwork.HelloPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.LogPayload.ID, MenuNetwork.LogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.DashboardPayload.ID, MenuNetwork.DashboardPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.RanksPayload.ID, MenuNetwork.RanksPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.AllPlayersPayload.ID, MenuNetwork.AllPlayersPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(MenuNetwork.WarnSummaryPayload.ID, MenuNetwork.WarnSummaryPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(MenuNetwork.MyRankPayload.ID, MenuNetwork.MyRankPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MenuNetwork.TabPayload.ID, MenuNetwork.TabPayload.CODEC);

        // Quand un joueur signale la présence du mod, on enregistre sa présence et on lui envoie son rang
        ServerPlayNetworking.registerGlobalReceiver(MenuNetwork.HelloPayload.ID, (payload, ctx) -> {
            // The reply is queued as a task on the server, so player lookup and sending happen
            // there.
            ctx.server().execute(() -> {
				net.minecraft.class_3222 player = ctx.player();
				ModPresenceManager.onHello(player);

				// ── Envoyer le rang actuel ──
				// Les OPs vanilla (niveau ≥ 2) reçoivent un rang de garde automatique.
				String rank = "";
				// Permission levels are checked from highest to lowest, so a level-4 player, who
				// also passes levels 3 and 2, gets FONDATEUR. Only players below level 2 are
				// looked up by UUID in the rank manager.
				if (player.method_5687(4))      rank = "FONDATEUR";
				else if (player.method_5687(3)) rank = "ADMIN";
				else if (player.method_5687(2)) rank = "MODO";
				else {
					RankManager.Rank r = getRankManager().getRankByUuid(player.method_5845());
					if (r != null) rank = r.name();
				}
				// When no rank is found, an empty string is sent.
				ServerPlayNetworking.send(player, new MenuNetwork.MyRankPayload(rank));
			});
        });

        ServerEvents.register();
		// The callback passes a dispatcher each time commands are registered, and
		// MenuCommand.register adds the mod's commands to it.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> MenuCommand.register(dispatcher));
        
        LOGGER.info("[Menu] Mod administrateur initialisé !");
    }

    public static PlayerLogger getPlayerLogger() {
        return playerLogger;
    }

    public static JailManager getJailManager() {
        return jailManager;
    }
	
	public static RankManager getRankManager() {
		return rankManager;
	}
}
