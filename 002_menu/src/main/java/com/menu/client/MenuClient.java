/*
 * Client entry point that loads the config, registers the custom tab HUD, an F8 key binding and a
 * chat hook that opens MenuScreen, and connects server payloads to screens and static HUD state.
 * On join it sends a hello payload and resets the tab page. Each tick it suppresses the vanilla
 * player-list binding while Tab is held and opens MenuScreen when the menu key was pressed. Every
 * payload handler moves onto the client thread with execute before touching screens or shared
 * fields. Inventory and log payloads open new screens over the current one, while dashboard, rank,
 * player and warning payloads only reach a MenuScreen that is already open.
 */
package com.menu.client;

import com.menu.Menu;
import com.menu.client.gui.CustomTabHud;
import com.menu.client.gui.InventoryScreen;
import com.menu.client.gui.LogsScreen;
import com.menu.client.gui.MenuScreen;
import com.menu.network.MenuNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MenuClient implements ClientModInitializer {

    public static class_304 MENU_KEY;

    @Override
    public void onInitializeClient() {
        ClientConfig.load();
        // The config has to be loaded first so that the language copied here is the stored one,
        // not the default.
        MenuScreen.LANG = ClientConfig.get().language;

        // --- HUD ---
        CustomTabHud.register();

        // --- Touche menu (F8 par défaut, configurable dans les réglages Minecraft) ---
        MENU_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.modemenu.open",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_F8,
            "key.categories.modemenu"
        ));

        // --- Connexion serveur → handshake ---
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
            client.execute(() -> {
                ClientPlayNetworking.send(new MenuNetwork.HelloPayload("1.0.0"));
                // Resetting on each join stops a page index from an earlier server from pointing
                // past the new list.
                CustomTabHud.currentPage = 0;
            })
        );

        // --- Tick ---
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Tab custom: on intercepte Tab et on consomme le keybinding vanilla
            if (client != null && client.field_1724 != null && ClientConfig.get().useCustomTab) {
                // Tab is read from the window directly, so this follows the physical Tab key
                // whatever the player-list binding is.
                boolean rawPressed = class_3675.method_15987(
                    client.method_22683().method_4490(), GLFW.GLFW_KEY_TAB);
                // This runs every tick whether or not a screen is open, so the binding is also
                // drained on ticks when the HUD returns early.
                if (rawPressed) {
                    client.field_1690.field_1907.method_23481(false);
                    while (client.field_1690.field_1907.method_1436()) {}
                }
            }

            // The press is read before the player check, so it is used up even when no player
            // exists.
            if (MENU_KEY.method_1436() && client.field_1724 != null)
                client.execute(() -> client.method_1507(new MenuScreen()));
        });

        // --- /menu via chat ---
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            // Only the bare menu command, with surrounding spaces ignored, is handled locally, and
            // returning false keeps it from reaching the server; menu with arguments, such as
            // createjail, still goes through.
            if (command.trim().equals("menu")) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 != null)
                    mc.execute(() -> mc.method_1507(new MenuScreen()));
                return false;
            }
            return true;
        });

        // --- Réception payloads ---
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.InventoryPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // The screen open when the payload arrives is passed on as the parent and is null
                // when no screen is open.
                class_437 parent = ctx.client().field_1755;
                ctx.client().method_1507(new InventoryScreen(parent, payload.playerName(), payload.slots()));
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.LogPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 parent = ctx.client().field_1755;
                ctx.client().method_1507(new LogsScreen(parent, payload.playerName(), payload.entries()));
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.DashboardPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // A dashboard payload is dropped unless a MenuScreen is showing; nothing is kept
                // for a screen opened later.
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveDashboard(payload);
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.RanksPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveRanks(payload);
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.AllPlayersPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveAllPlayers(payload);
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.WarnSummaryPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveWarns(payload);
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(
                MenuNetwork.MyRankPayload.ID,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // The rank is stored statically before the screen check, so a MenuScreen
                    // opened later can still read it.
                    MenuScreen.MY_RANK = payload.rank();
                    class_437 screen = ctx.client().field_1755;
                    if (screen instanceof MenuScreen ms) ms.onMyRankReceived();
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.TabPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // The list is rebuilt from each payload, so a player left out of it disappears
                // from the HUD; each entry is copied into the HUD record with its name, rank and
                // session time.
                CustomTabHud.ENTRIES.clear();
                for (MenuNetwork.TabPayload.TabEntry e : payload.entries())
                    CustomTabHud.ENTRIES.add(new CustomTabHud.TabEntry(e.name(), e.rank(), e.sessionMs()));
                CustomTabHud.SERVER_UPTIME = payload.serverUptimeMs();
                CustomTabHud.SERVER_TPS = payload.tps();
            })
        );

        Menu.LOGGER.info("[Menu] Client initialisé — F8 ou /menu");
    }
}
