// Stand-in for Fabric Loader's ModMetadata: what a mod's fabric.mod.json declares, only what the mod reads.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public class ModMetadata {
    private final String id, name, version, description;

    public ModMetadata(String id, String name, String version, String description) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.description = description;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public Version getVersion() { return () -> version; }
    public String getDescription() { return description; }
}
