package com.menu.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Simple écran vide qui libère le curseur.
 */
@Environment(EnvType.CLIENT)
public class CursorScreen extends class_437 {

    /**
     * Empty title. The screen draws nothing and only holds the cursor.
     */
    public CursorScreen() {
        super(class_2561.method_43473());
    }

    /**
     * Both draw hooks are empty, so whatever is behind this screen stays fully visible.
     */
    @Override public void method_25420(class_332 ctx, int mx, int my, float delta) {}
    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {}
    @Override public boolean method_25421() { return false; }

    /**
     * Returning true marks every drag as handled, so it goes no further.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Ne rien faire — le glissement est consommé par le screen
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESC : fermer le screen immédiatement
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return false; // laisser Minecraft traiter les autres touches
    }

    /**
     * Clicks and releases report unhandled (false), unlike drags.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }
}
