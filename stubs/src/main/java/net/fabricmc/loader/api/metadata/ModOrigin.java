// Stand-in for Fabric Loader's ModOrigin: where a mod was loaded from, only what the mod reads.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public class ModOrigin {
    public enum Kind { PATH }

    private final List<Path> paths;

    public ModOrigin(List<Path> paths) { this.paths = paths; }

    public Kind getKind() { return Kind.PATH; }
    /** The jars or class folders the mod was loaded from. */
    public List<Path> getPaths() { return paths; }
}
