// Stand-in for Fabric Loader's FabricLoader: the mods whose fabric.mod.json the host read.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }
    public Collection<ModContainer> getAllMods() { return mods.values(); }

    /** Host: records a mod read from a fabric.mod.json found under {@code origin} (a jar, opened for the run, or a class folder). */
    public ModContainer addMod(String id, String name, String version, String description, Path origin) throws IOException {
        Path from = origin.toAbsolutePath().normalize();
        Path root = Files.isDirectory(from) ? from : FileSystems.newFileSystem(from).getPath("/");
        ModContainer mod = new ModContainer(new ModMetadata(id, name, version, description), new ModOrigin(List.of(from)), List.of(root));
        mods.put(id, mod);
        return mod;
    }
}
