// Stand-in for Fabric Loader's ModContainer: a loaded mod, its metadata and where its code comes from.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

import java.nio.file.Path;
import java.util.List;

public class ModContainer {
    private final ModMetadata metadata;
    private final List<Path> rootPaths;

    public ModContainer(ModMetadata metadata, List<Path> rootPaths) {
        this.metadata = metadata;
        this.rootPaths = rootPaths;
    }

    public ModMetadata getMetadata() { return metadata; }
    /** The jars or class folders the mod was loaded from (where its fabric.mod.json was found). */
    public List<Path> getRootPaths() { return rootPaths; }
}
