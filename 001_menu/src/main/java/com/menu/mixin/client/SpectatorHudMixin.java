/*
 * Cancels the spectator hotbar menu's rendering at its start whenever the client-side flag
 * MenuScreen.IS_POSSESSING is set, so the menu is hidden only during possession.
 */
package com.menu.mixin.client;

import com.menu.client.gui.MenuScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_365;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pendant le mode possession, masque le menu spectateur de la hotbar.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_365.class)
public abstract class SpectatorHudMixin {

    @Inject(method = "renderSpectatorMenu", at = @At("HEAD"), cancellable = true, require = 0)
    private void menuHideInPossess(class_332 ctx, float tickDelta, CallbackInfo ci) {
        // The flag is checked on every render call, so the menu shows again as soon as the flag is
        // cleared.
        if (MenuScreen.IS_POSSESSING) ci.cancel();
    }
}
