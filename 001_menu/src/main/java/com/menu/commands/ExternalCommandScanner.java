package com.menu.commands;

import com.menu.Menu;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

/**
 * Recense les commandes que les autres mods ont enregistrées (page Extensions du menu).
 * Une commande est attribuée au mod d'où vient son code : l'emplacement de la classe de son
 * Command, comparé aux chemins d'origine des mods connus du loader.
 */
public final class ExternalCommandScanner {

    public record ExtCmd(String name, List<String> subCommands, String usage, String modId,
                         String modName, boolean hasHelp, String description) {}

    /** Résultat du dernier scan (vide avant le premier) */
    private static List<ExtCmd> commands = List.of();

    private ExternalCommandScanner() {}

    public static List<ExtCmd> getAll() { return commands; }

    /** Appelé au SERVER_STARTED, une fois toutes les commandes enregistrées. Aucune erreur ne remonte. */
    public static void scan(MinecraftServer server) {
        try {
            List<ExtCmd> found = new ArrayList<>();
            Path game = codePath(MinecraftServer.class);
            for (CommandNode<class_2168> node : server.method_3734().method_9235().getRoot().getChildren()) {
                try {
                    if (node.getName().equals(Menu.MOD_ID)) continue;
                    Object code = codeOf(node);
                    Path where = codePath((code != null ? code : node.getRequirement()).getClass());
                    // Code du jeu, ou d'aucun mod connu → ignoré
                    ModContainer mod = where == null || where.equals(game) ? null : modOf(where);
                    if (mod == null) continue;
                    String id = mod.getMetadata().getId();
                    if (id.equals("minecraft") || id.equals(Menu.MOD_ID)) continue;

                    List<String> subs = new ArrayList<>(), toks = new ArrayList<>();
                    for (CommandNode<class_2168> c : node.getChildren()) {
                        subs.add(c.getName());
                        toks.add(c instanceof ArgumentCommandNode ? "<" + c.getName() + ">" : c.getName());
                    }
                    // Usage façon Brigadier : /cmd (a|b|<arg>), entre [] si la racine s'exécute seule
                    String opts = toks.size() == 1 ? toks.get(0) : "(" + String.join("|", toks) + ")";
                    String usage = "/" + node.getName() + (toks.isEmpty() ? ""
                            : node.getCommand() != null ? " [" + opts + "]" : " " + opts);
                    String desc = mod.getMetadata().getDescription();
                    found.add(new ExtCmd(node.getName(), subs, usage, id, mod.getMetadata().getName(),
                            subs.contains("help"), desc == null || desc.isBlank() ? null : desc));
                } catch (Exception e) {
                    Menu.LOGGER.warn("[Menu] Commande /{} ignorée au scan : {}", node.getName(), e.toString());
                }
            }
            commands = List.copyOf(found);
            Menu.LOGGER.info("[Menu] {} commande(s) externe(s) détectée(s).", found.size());
        } catch (Throwable t) {
            Menu.LOGGER.warn("[Menu] Scan des commandes externes impossible : {}", t.toString());
        }
    }

    /** Premier Command trouvé sur le nœud ou dans ses enfants (la racine n'en a pas toujours) */
    private static Object codeOf(CommandNode<class_2168> node) {
        if (node.getCommand() != null) return node.getCommand();
        for (CommandNode<class_2168> c : node.getChildren()) {
            Object o = codeOf(c);
            if (o != null) return o;
        }
        return null;
    }

    /** Jar ou dossier de classes d'où vient la classe, null si inconnu */
    private static Path codePath(Class<?> cls) {
        try {
            CodeSource cs = cls.getProtectionDomain().getCodeSource();
            return cs == null ? null : Path.of(cs.getLocation().toURI()).toAbsolutePath().normalize();
        } catch (Exception e) {
            return null;
        }
    }

    /** Le mod dont un chemin d'origine contient ce code (le plus précis l'emporte) */
    private static ModContainer modOf(Path where) {
        ModContainer best = null;
        int depth = -1;
        for (ModContainer m : FabricLoader.getInstance().getAllMods())
            if (m.getOrigin().getKind() == ModOrigin.Kind.PATH) for (Path root : m.getOrigin().getPaths())
                if (where.startsWith(root) && root.getNameCount() > depth) { best = m; depth = root.getNameCount(); }
        return best;
    }
}
