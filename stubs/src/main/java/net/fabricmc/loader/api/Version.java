// Stand-in for Fabric Loader's Version (a mod's version), only what the mod reads.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
