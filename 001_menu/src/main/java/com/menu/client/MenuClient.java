/*
 * Wires the client side of the menu mod at startup: it loads ClientConfig, registers CustomTabHud,
 * two key bindings, connection listeners, two per-tick handlers, a /menu command interceptor and a
 * series of payload receivers, and finally the status and staff HUD overlays. Each MenuNetwork
 * receiver hands its work to ctx.client().execute. From there it opens a screen, forwards data to
 * the MenuScreen currently shown, or writes shared static state on MenuScreen, CustomTabHud and
 * StatusBarHud. StatusBarHud entries are keyed by the strings death_penalty and chicken_bonus,
 * which the penalty receivers set or clear and the disconnect listener clears.
 */
package com.menu.client;

import com.menu.Menu;
import com.menu.client.gui.CursorScreen;
import com.menu.client.gui.CustomTabHud;
import com.menu.client.gui.InventoryScreen;
import com.menu.client.gui.LogsScreen;
import com.menu.client.gui.MenuScreen;
import com.menu.client.gui.StaffNotificationHud;
import com.menu.client.gui.StatusBarHud;
import com.menu.network.MenuNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MenuClient implements ClientModInitializer {

    /**
     * Assigned once in onInitializeClient and null before it; the end-of-tick handler reads
     * MENU_KEY and drains CURSOR_KEY.
     */
    public static class_304 MENU_KEY;
    public static class_304 CURSOR_KEY;
    /** Flèche tenue au tick précédent (-1 : aucune), pour tourner la page du Tab une fois par appui. */
    private static int lastTabArrow = -1;

    @Override
    public void onInitializeClient() {

        // ── Config client ────────────────────────────────────────────────────
        ClientConfig.load();
        // Must come after ClientConfig.load, which may replace the instance returned by get(); the
        // value copied here is always fr or en after normalization.
        MenuScreen.LANG = ClientConfig.get().language;

        // ── CustomTabHud ────────────────────────────────────────────────────
        CustomTabHud.register();

        // ── Touches ─────────────────────────────────────────────────────────
        MENU_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.modemenu.open",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_F8,
            "key.categories.modemenu"
        ));

        // The end-of-tick handler polls GLFW_KEY_LEFT_ALT directly and only drains this binding,
        // so rebinding CURSOR_KEY does not change which key opens CursorScreen.
        CURSOR_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.modemenu.display_cursor",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.modemenu"
        ));

        // ── Enregistrement du client auprès du serveur ───────────────────────
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            client.execute(() -> {
                // Each new connection starts the custom Tab list on its first page.
                CustomTabHud.currentPage = 0;
                // Envoie le hello après un délai de 3 s
                new Thread(() -> {
                    // A separate thread named menu-hello waits 3000 ms so the client thread is not
                    // blocked; an interrupt only ends the wait early. The send is posted back
                    // through execute and is skipped when field_1724 has become null by then.
                    try { Thread.sleep(3000); } catch (InterruptedException ignored) {}
                    client.execute(() -> {
                        if (client.field_1724 != null) {
                            ClientPlayNetworking.send(new MenuNetwork.HelloPayload("1.0.4"));
                        }
                    });
                }, "menu-hello").start();
            });
        });

        // ── Nettoyage HUD à la déconnexion ────────────────────────────────
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            client.execute(() -> {
                // These ids must match the ones used by the DeathPenaltyPayload and
                // ChickenBonusPayload receivers below, or the entries survive the disconnect.
                StatusBarHud.clear("death_penalty");
                StatusBarHud.clear("chicken_bonus");
            });
        });

        // ── TAB personnalisé : neutralise la touche de liste vanilla ─────────
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Runs at the start of every tick and does nothing until both the client and
            // field_1724 are non-null.
            if (client == null || client.field_1724 == null) return;
            // The setting is read every tick, so changing useCustomTab takes effect without a
            // restart; when it is off the Tab key is left alone.
            if (ClientConfig.get().useCustomTab) {
                boolean rawPressed = class_3675.method_15987(
                    client.method_22683().method_4490(), GLFW.GLFW_KEY_TAB);
                if (rawPressed) {
                    // While Tab is physically down, the binding at field_1690.field_1907 is set to
                    // false and method_1436 is called until it returns false, so presses queued on
                    // that binding are consumed within this same tick.
                    client.field_1690.field_1907.method_23481(false);
                    while (client.field_1690.field_1907.method_1436()) {}
                    // Flèches gauche/droite tant que Tab est tenu : une page par appui
                    long win = client.method_22683().method_4490();
                    // Left wins when both arrows are held; -1 means no arrow.
                    int arrow = class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT) ? GLFW.GLFW_KEY_LEFT
                            : class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT) ? GLFW.GLFW_KEY_RIGHT : -1;
                    // Edge detection: with right held for three ticks, onKeyPressed fires only on
                    // the first; releasing it (-1) and pressing again fires once more, and
                    // switching from left to right without a release also fires because the value
                    // changes.
                    if (arrow != -1 && arrow != lastTabArrow) CustomTabHud.onKeyPressed(arrow);
                    // Only updated while Tab is held, so releasing Tab with an arrow still down
                    // keeps that arrow stored and it will not fire again until the held arrow
                    // changes.
                    lastTabArrow = arrow;
                }
            }
        });

        // ── Ouverture du menu et curseur libre (Alt) ─────────────────────────
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client == null || client.field_1724 == null) return;

            // Checked once per tick with if rather than while, and the screen change is deferred
            // through execute.
            if (MENU_KEY.method_1436()) {
                client.execute(() -> client.method_1507(new MenuScreen()));
            }

            boolean altHeld = class_3675.method_15987(
                client.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_ALT);

            boolean cursorScreenOpen = client.field_1755 instanceof CursorScreen;
            boolean noScreen         = client.field_1755 == null;

            // CursorScreen opens only when field_1755 is null, so Alt over any other screen does
            // nothing; pending CURSOR_KEY presses are drained first. Releasing Alt closes the
            // screen only when it is a CursorScreen, leaving other screens open.
            if (altHeld && noScreen) {
                while (CURSOR_KEY.method_1436()) {}
                client.method_1507(new CursorScreen());
            } else if (!altHeld && cursorScreenOpen) {
                client.method_1507(null);
            }
        });

        // ── Interception de la commande /menu (fallback client) ──────────────
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            // The command text arrives without its slash; trim lets surrounding spaces match,
            // while menu followed by arguments does not. Returning false cancels the command even
            // when field_1724 is null and no screen opens; every other command passes through with
            // true.
            if (command.trim().equals("menu")) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 != null) {
                    mc.execute(() -> mc.method_1507(new MenuScreen()));
                }
                return false;
            }
            return true;
        });

        // ── Réception de l'inventaire ────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.InventoryPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // Whatever screen is open when the payload arrives, possibly null or a MenuScreen,
                // becomes the parent of the new InventoryScreen.
                class_437 parent = ctx.client().field_1755;
                ctx.client().method_1507(new InventoryScreen(parent, payload.playerName(), payload.slots()));
            })
        );

        // ── Réception des logs ───────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.LogPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 parent = ctx.client().field_1755;
                ctx.client().method_1507(new LogsScreen(parent, payload.playerName(), payload.entries()));
            })
        );

        // ── Réception du dashboard ───────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.DashboardPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // The dashboard, ranks, all-players and warns payloads are dropped when a
                // MenuScreen is not the current screen; nothing is buffered for later.
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveDashboard(payload);
            })
        );

        // ── Réception des rangs ──────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.RanksPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveRanks(payload);
            })
        );

        // ── Réception de tous les joueurs ────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.AllPlayersPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveAllPlayers(payload);
            })
        );

        // ── Réception du résumé des avertissements ───────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.WarnSummaryPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.receiveWarns(payload);
            })
        );

        // ── Réception mon rang ───────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.MyRankPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // The rank is stored statically whatever screen is open, so a MenuScreen opened
                // later can still read it; an open MenuScreen is also notified.
                MenuScreen.MY_RANK = payload.rank();
                class_437 screen = ctx.client().field_1755;
                if (screen instanceof MenuScreen ms) ms.onMyRankReceived();
            })
        );

        // ── Réception des données de la TAB list ─────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.TabPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // Each payload is a full snapshot: the list is cleared and rebuilt, so an empty
                // entries list empties the Tab list.
                CustomTabHud.ENTRIES.clear();
                for (var e : payload.entries()) {
                    CustomTabHud.ENTRIES.add(
                        new CustomTabHud.TabEntry(e.name(), e.rank(), e.sessionMs()));
                }
                CustomTabHud.SERVER_UPTIME = payload.serverUptimeMs();
                CustomTabHud.SERVER_TPS    = payload.tps();
            })
        );

        // ── Réception de la config monde ─────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.WorldConfigPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> MenuScreen.receiveWorldConfig(payload))
        );

        // ── Réception des comptages d'entités ────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.EntityCountPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> MenuScreen.receiveEntityCounts(payload))
        );

        // ── Réception de la config monde étendue ─────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.WorldConfigExtPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> MenuScreen.receiveWorldConfigExt(payload))
        );

        // ── Notifications staff ──────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.StaffNotificationPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> StaffNotificationHud.push(payload))
        );

        // ── Notifications de sanction ────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.SanctionNotificationPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> StaffNotificationHud.pushSanction(payload))
        );

        // ── Barre de statut HUD : mort / pénalité ────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.DeathPenaltyPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                // Example: 125 seconds remaining gives mins 2 and secs 5, shown as 2:05 because
                // %02d pads the seconds. totalSecs is a fixed 1200, the 20-minute span passed to
                // setStatus together with the remaining time.
                if (payload.active()) {
                    int mins = payload.secondsRemaining() / 60;
                    int secs = payload.secondsRemaining() % 60;
                    String timer = String.format("%d:%02d", mins, secs);
                    int totalSecs = 20 * 60;
                    String[] details = {
                        "§c§l☠ Revenu de loin",
                        "§8────────────────────────",
                        "§7Effet    §f-50% de cœurs max §7& §6faim",
                        "§7Durée    §6" + timer,
                        "§8────────────────────────",
                        "§8Votre corps est épuisé.",
                        "§8Mangez une §6carotte dorée §8pour",
                        "§8récupérer votre énergie !"
                    };
                    StatusBarHud.setStatus(
                        "death_penalty",
                        "☠",
                        "Revenu de loin",
                        "§c✗ Malus — vie & faim réduites de 50%",
                        0xFFCC2222,
                        payload.secondsRemaining(),
                        totalSecs,
                        details
                    );
                } else {
                    // An inactive payload removes the entry, the same as a disconnect.
                    StatusBarHud.clear("death_penalty");
                }
            })
        );

        // ── Barre de statut HUD : festin de poulet ───────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.ChickenBonusPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                if (payload.active()) {
                    // A fixed 3600 seconds, matching the 60-minute cap listed in the details; 3599
                    // seconds remaining shows as 59:59.
                    int totalSecs = 60 * 60;
                    int mins = payload.secondsRemaining() / 60;
                    int secs = payload.secondsRemaining() % 60;
                    String timer = String.format("%d:%02d", mins, secs);
                    String[] details = {
                        "§a§l🍗 Festin de poulet",
                        "§8────────────────────────",
                        "§7Effet    §aFaim gelée §8(§f50%§8)",
                        "§7Durée    §a" + timer,
                        "§8────────────────────────",
                        "§71er poulet §8→ §f20 min",
                        "§72ème poulet §8→ §f40 min",
                        "§73ème poulet §8→ §f60 min §8(max)",
                        "§8§oAnnulé immédiatement à la mort."
                    };
                    StatusBarHud.setStatus(
                        "chicken_bonus",
                        "🍗",
                        "Festin de poulet",
                        "§a✦ Bonus — faim gelée à 50%",
                        0xFF3FB950,
                        payload.secondsRemaining(),
                        totalSecs,
                        details
                    );
                } else {
                    StatusBarHud.clear("chicken_bonus");
                }
            })
        );

        // ── Réception possess : mise à jour de l'inventaire local ─────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.PossessInventoryPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                var mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                // Possession is signalled by a sentinel slot index of -1 anywhere in the list.
                // IS_POSSESSING is updated before the early return, so a payload without the
                // sentinel clears the flag and leaves the inventory untouched.
                boolean nowPossessing = payload.slots().stream().anyMatch(s -> s.slot() == -1);
                MenuScreen.IS_POSSESSING = nowPossessing;
                if (!nowPossessing) return;

                class_1661 inv = mc.field_1724.method_31548();
                // Every slot is first set to class_1799.field_8037 so slots absent from the
                // payload end up empty; the bounds check then skips the -1 sentinel and any
                // out-of-range index, and for duplicate indices the last one in the list wins.
                for (int i = 0; i < inv.method_5439(); i++) inv.method_5447(i, class_1799.field_8037);
                for (var slot : payload.slots()) {
                    if (slot.slot() >= 0 && slot.slot() < inv.method_5439())
                        inv.method_5447(slot.slot(), slot.stack());
                }
                // Resynchronise l'écran d'inventaire du joueur
                mc.field_1724.field_7498.method_7623();
            })
        );

        // ── Réception liste patchnotes ────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.PatchnoteListPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> MenuScreen.receivePatchnoteList(payload))
        );

        // ── Réception commandes externes ──────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.ExternalCommandsPayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> MenuScreen.receiveExtCmds(payload))
        );

        // ── Réception ouverture page patchnote ────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
            MenuNetwork.OpenPatchnotePayload.ID,
            (payload, ctx) -> ctx.client().execute(() -> {
                var mc = class_310.method_1551();
                // Ouvre le menu directement sur la page Patchnotes (index 10)
                var menuScreen = new MenuScreen();
                // Page index 10 is set on the new screen before it is passed to method_1507.
                menuScreen.openOnPage(10);
                // When PATCHNOTE_LIST is still empty, no read mark is sent; otherwise only element
                // 0 is marked.
                mc.method_1507(menuScreen);
                // Opened on the page, the latest patchnote is read, as from the side bar.
                if (!MenuScreen.PATCHNOTE_LIST.isEmpty())
                    ClientPlayNetworking.send(new MenuNetwork.MarkPatchnoteReadPayload(MenuScreen.PATCHNOTE_LIST.get(0).id()));
            })
        );

        // ── HUD overlay ──────────────────────────────────────────────────────
        StatusBarHud.register();
        // Both overlays are registered after every receiver that feeds them, at the end of
        // initialization.
        StaffNotificationHud.register();

        Menu.LOGGER.info("[Menu] Client initialisé — F8 ou /menu");
    }
}
