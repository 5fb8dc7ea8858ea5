// Stand-in for Fabric API's UseItemCallback (a player using the item in hand), fired by the host.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public interface UseItemCallback {
    /** The invoker calls every listener and returns the last result; with none, a pass with the held stack. */
    Event<UseItemCallback> EVENT = new Event<>(ls -> (player, world, hand) -> {
        class_1271<class_1799> result = class_1271.method_22430(player.method_5998(hand));
        for (UseItemCallback l : ls) result = l.interact(player, world, hand);
        return result;
    });

    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
