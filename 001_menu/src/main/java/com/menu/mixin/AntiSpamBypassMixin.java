package com.menu.mixin;

import com.menu.Menu;
import com.menu.rank.RankManager;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Contourne l'anti-spam vanilla pour les joueurs staff :
// vanilla kick "disconnect.spam" pour spammer.
// On annule le kick si le joueur est staff.
@Mixin(class_3244.class)
public abstract class AntiSpamBypassMixin {

    @Shadow public class_3222 field_14140;

    @Inject(method = "disconnect", at = @At("HEAD"), cancellable = true, require = 0)
    private void menuBypassSpamKick(class_2561 message, CallbackInfo ci) {
        // Before a player is attached, the disconnect is left untouched.
        if (field_14140 == null) return;
        // On vérifie si le kick est lié au spam
        String reason = message.getString().toLowerCase();
        // Lowercased substring match, so any reason text containing "spam" qualifies.
        if (!reason.contains("spam") && !reason.contains("disconnect.spam")) return;
        // Seuls les staff peuvent spammer
        if (isStaff()) {
            // Cancelling at the head of disconnect keeps the kick from being sent, so the connection
            // stays open (onDisconnected only runs once it has closed).
            ci.cancel();
            field_14140.method_7353(
                    class_2561.method_43470("§e[Menu] Anti-spam ignoré (staff)."), false);
        }
    }

    private boolean isStaff() {
        try {
            // Any rank found counts as staff. Any exception counts as not staff, so the kick goes
            // ahead.
            if (field_14140.method_5687(2)) return true;
            RankManager.Rank rank = Menu.getRankManager().getRankByUuid(field_14140.method_5845());
            return rank != null;
        } catch (Exception e) {
            return false;
        }
    }
}
