package extmod;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;

/** Test helper: another mod, packed as a jar on the test class path, registering two commands for ExternalCommandScanner. */
public class ExtMod implements ModInitializer {
    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> {
            dispatcher.register(class_2170.method_9247("zone")
                    .then(class_2170.method_9247("help").executes(c -> 1))
                    .then(class_2170.method_9247("list").executes(c -> 1)));
            dispatcher.register(class_2170.method_9247("warp").executes(c -> 1));
        });
    }
}
