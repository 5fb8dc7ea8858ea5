// Stand-in for Minecraft's SpectatorHud (net.minecraft.client.gui.hud.SpectatorHud): only renderSpectatorMenu, the method SpectatorHudMixin targets.
package net.minecraft;

public class class_365 {
    /** Draws the spectator menu strip at the bottom centre, where the hotbar would be. */
    public void method_1978(class_332 ctx, float tickDelta) {
        if (host.Mixins.inject(this, "method_1978", ctx, tickDelta)) return;
        class_1041 w = class_310.method_1551().method_22683();
        int x = w.method_4486() / 2 - 91, y = w.method_4502() - 22;
        ctx.method_25294(x, y, x + 182, y + 22, 0x90000000);
        ctx.method_49601(x, y, 182, 22, 0xFF808080);
        ctx.method_27534(class_310.method_1551().field_1772, class_2561.method_43470("Menu spectateur"), x + 91, y + 7, 0xFFFFFFFF);
    }
}
