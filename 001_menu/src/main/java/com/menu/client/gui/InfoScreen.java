/*
 * Sends the chat command "menu info <playerName>" once, through the local player's network
 * handler, then shows a fixed 320 by 200 panel saying the results appear in chat. Init places a
 * back button that reopens the parent screen and a close button. Render draws the dimmed backdrop,
 * panel, header and text, then calls the base render so the buttons paint on top.
 */
package com.menu.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class InfoScreen extends class_437 {

    private final class_437 parent;
    private final String playerName;
    private boolean sent; // la commande part une seule fois, même si init est relancé

    private static final int W = 320, H = 200;
    private static final int C_BG      = 0xFF111318;
    private static final int C_HEADER  = 0xFF0A0D13;
    private static final int C_ACCENT  = 0xFF4A90D9;
    private static final int C_DIVIDER = 0xFF1E2535;
    private static final int C_WHITE   = 0xFFFFFFFF;
    private static final int C_GRAY    = 0xFF8A9BB5;

    public InfoScreen(class_437 parent, String playerName) {
        super(class_2561.method_43470("Info"));
        this.parent = parent;
        this.playerName = playerName;
    }

    /**
     * Re-run on every resize; the command is sent only at the first run.
     */
    @Override
    public void method_25426() {
        // Centres the panel: on an 854-wide window lx = (854 - 320) / 2 = 267. Render repeats this
        // formula, so buttons and drawing stay aligned after a resize.
        int lx = (this.field_22789 - W) / 2, ly = (this.field_22790 - H) / 2;

        // Envoie automatiquement la commande au serveur
        if (!sent) { sent = true; sendCmd("menu info " + playerName); }

        // The back button starts 24 px above the panel bottom and is 14 px tall, so it sits inside
        // the 28 px footer below the divider that render draws.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§7← Retour"),
            b -> class_310.method_1551().method_1507(parent))
            .method_46433(lx + 8, ly + H - 24).method_46437(70, 14).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("§c✕"),
            b -> class_310.method_1551().method_1507(null))
            .method_46433(lx + W - 16, ly + 3).method_46437(13, 13).method_46431());
    }

    // Override vide : le render de base l'appelle avant les boutons, donc par-dessus le panneau ;
    // le fond est dessiné au début de render()
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        int lx = (this.field_22789 - W) / 2, ly = (this.field_22790 - H) / 2;

        // Order matters: the translucent full-window fill goes first, then the opaque panel,
        // header and 1 px accent line are painted over it.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        ctx.method_25294(lx, ly, lx + W, ly + H, C_BG);
        ctx.method_25294(lx, ly, lx + W, ly + 20, C_HEADER);
        ctx.method_25294(lx, ly + 20, lx + W, ly + 21, C_ACCENT);
        ctx.method_27535(this.field_22793,
            class_2561.method_43470("§f§lInfo — §e" + playerName), lx + 8, ly + 6, C_WHITE);

        ctx.method_25294(lx, ly + 21, lx + W, ly + H - 28, 0xFF161B24);

        int ty = ly + 30;
        ctx.method_27535(this.field_22793,
            class_2561.method_43470("§8Les informations s'affichent dans le chat."), lx + 16, ty, C_GRAY);
        ctx.method_27535(this.field_22793,
            class_2561.method_43470("§7Commande envoyée :"), lx + 16, ty + 16, C_GRAY);
        // Shows the same string passed to sendCmd, with a slash added only for display.
        ctx.method_27535(this.field_22793,
            class_2561.method_43470("§8• §f/menu info " + playerName), lx + 20, ty + 28, C_WHITE);

        ctx.method_25294(lx, ly + H - 28, lx + W, ly + H - 27, C_DIVIDER);
        super.method_25394(ctx, mx, my, dt);
    }

    private void sendCmd(String command) {
        var mc = class_310.method_1551();
        // With no local player the command is dropped, but sent is already true, so a later init
        // does not retry it.
        if (mc.field_1724 == null) return;
        mc.field_1724.field_3944.method_45731(command);
    }
}
