// Stand-in for Fabric Loader's ModContainer: a loaded mod, its metadata and where its code comes from.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

import java.nio.file.Path;
import java.util.List;

public class ModContainer {
    private final ModMetadata metadata;
    private final ModOrigin origin;
    private final List<Path> rootPaths;

    public ModContainer(ModMetadata metadata, ModOrigin origin, List<Path> rootPaths) {
        this.metadata = metadata;
        this.origin = origin;
        this.rootPaths = rootPaths;
    }

    public ModMetadata getMetadata() { return metadata; }
    public ModOrigin getOrigin() { return origin; }
    /** Where the mod's files are read: its class folder, or the root of its jar's zip file system. */
    public List<Path> getRootPaths() { return rootPaths; }
}
