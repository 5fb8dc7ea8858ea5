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

import java.util.UUID;

/**
 * Intercepte les paquets de mouvement pour :
 * 1. Bloquer le mouvement du joueur possédé (gelé)
 * 2. Mémoriser les inputs du possesseur (hors mode spec) au lieu de bouger son vrai corps
 */
@Mixin(class_3244.class)
public abstract class PossessionMoveMixin {

    @Shadow public class_3222 field_14140;

    @Inject(method = "onPlayerMove", at = @At("HEAD"), cancellable = true, require = 0)
    private void menuHandleMove(class_2828 packet, CallbackInfo ci) {
        // If either value is null, the packet goes to vanilla unchanged.
        if (field_14140 == null || field_14140.method_5682() == null) return;

        UUID uid = field_14140.method_5667();

        // 1. Le joueur possédé ne doit pas bouger lui-même
        if (PossessionManager.isFrozen(uid)) {
            ci.cancel();
            return;
        }

        // 2. Le possesseur : annuler le mouvement de son vrai corps
        if (PossessionManager.isPossessing(uid) && !PossessionManager.isSpec(uid)) {
            // Position is stored as a delta, and it is zero when the packet has none. For example,
            // body at x 100 and packet x 100.5 gives dx 0.5.
            double dx = packet.method_36171() ? packet.method_12269(field_14140.method_23317()) - field_14140.method_23317() : 0;
            double dy = packet.method_36171() ? packet.method_12268(field_14140.method_23318()) - field_14140.method_23318() : 0;
            double dz = packet.method_36171() ? packet.method_12274(field_14140.method_23321()) - field_14140.method_23321() : 0;
            // Rotation is stored as an absolute value and falls back to the current one, not zero.
            float yaw   = packet.method_36172() ? packet.method_12271(field_14140.method_36454()) : field_14140.method_36454();
            float pitch = packet.method_36172() ? packet.method_12270(field_14140.method_36455()) : field_14140.method_36455();

            // Sauvegarder le mouvement en attente dans PossessionManager
            PossessionManager.storePendingMove(uid, dx, dy, dz, yaw, pitch);
            // On annule le mouvement réel du corps du possesseur
            ci.cancel();
            return;
        }
    }
}
