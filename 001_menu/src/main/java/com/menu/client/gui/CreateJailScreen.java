package com.menu.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Écran de création de prison depuis le client (/menu createjail <nom>).
 * Position prise depuis le joueur côté serveur.
 */
@Environment(EnvType.CLIENT)
public class CreateJailScreen extends class_437 {

    private final class_437 parent;
    private class_342 nameField;

    public CreateJailScreen(class_437 parent) {
        super(class_2561.method_43470("Créer une prison"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        nameField = new class_342(
            this.field_22793,
            cx - 80, cy - 8, 160, 16,
            class_2561.method_43470("Nom")
        );
        nameField.method_47404(class_2561.method_43470("§7Nom de la prison..."));
        // Caps the name, and so the text appended to the command, at 32 characters.
        nameField.method_1880(32);
        method_25429(nameField);

        // Bouton créer
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§aConfirmer"),
            b -> {
                // A blank or all-space name sends nothing but still returns to the parent.
                String name = nameField.method_1882().trim();
                if (!name.isEmpty() && class_310.method_1551().field_1724 != null) {
                    // The command text is sent without a leading slash.
                    class_310.method_1551().field_1724.field_3944
                        .method_45731("menu createjail " + name);
                }
                class_310.method_1551().method_1507(parent);
            }
        ).method_46433(cx - 82, cy + 12).method_46437(78, 18).method_46431());

        // Bouton annuler
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§cAnnuler"),
            b -> class_310.method_1551().method_1507(parent)
        ).method_46433(cx + 4, cy + 12).method_46437(78, 18).method_46431());
    }

    // Override vide : le render de base l'appelle avant les boutons, donc par-dessus le panneau ;
    // le fond de base est dessiné une seule fois, au début de render()
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float dt) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        // The base background goes first and super draws the buttons last, so both sit above the panel.
        super.method_25420(ctx, mx, my, dt);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        ctx.method_25294(cx - 100, cy - 30, cx + 100, cy + 36, 0xDD080818);
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("§6Créer une prison"),
            cx, cy - 24, 0xFFFFD700);
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("§7La prison sera placée à votre position."),
            cx, cy - 14, 0xFF888888);
        // The field was added only as a selectable child, not as a drawable, so super does not
        // draw it and it must be drawn here.
        nameField.method_25394(ctx, mx, my, dt);
        super.method_25394(ctx, mx, my, dt);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // While the field has focus, keys go to it first; those it leaves (Escape, Tab) reach the screen.
        if (nameField.method_25370() && nameField.method_25404(key, scan, mods)) return true;
        return super.method_25404(key, scan, mods);
    }
}
