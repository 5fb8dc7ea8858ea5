// Stand-in for Fabric Loader's ClientModInitializer: a mod's `client` entrypoint, called by the host at start.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
