package com.menu.mixin;

import com.menu.possession.PossessionManager;

import net.minecraft.class_2828;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bloque les paquets entrants du joueur GELE.
 * Le client de ce joueur envoie encore ses paquets de position :
 * on les annule ici pour qu'il ne puisse pas bouger.
 */
@Mixin(class_3244.class)
public abstract class PossessionFreezeMixin {

    @Shadow public class_3222 field_14140;

    @Inject(method = "onPlayerMove", at = @At("HEAD"), cancellable = true, require = 0)
    private void menuBlockFrozenMove(class_2828 packet, CallbackInfo ci) {
        // With no player attached there is nothing to freeze.
        if (field_14140 == null) return;
        // Both possession mixins hook this method at HEAD, so a cancel from either one stops the
        // move packet.
        if (PossessionManager.isFrozen(field_14140.method_5667())) {
            ci.cancel(); // le paquet est ignoré, le joueur ne bouge pas
        }
    }
}
