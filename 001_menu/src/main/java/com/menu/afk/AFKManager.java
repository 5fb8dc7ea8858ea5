package com.menu.afk;

import com.menu.Menu;
import com.menu.MenuPaths;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.rank.RankManager;
import com.menu.world.WorldConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3326;
import net.minecraft.class_3327;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Gestion AFK + mode de personnalisation (Euphoria).
 *
 * <ul>
 *   <li>Entree AFK : teleport dans la dimension dediee + effets AFK.</li>
 *   <li>Mode customisation : meme monde, la difference est que le joueur peut
 *       redefinir le spawn de la dimension via
 *       {@link #setCustomizationSpawn(class_3222)}.</li>
 *   <li>TP recurrent (chaque tick) au spawn si le joueur tente de quitter la zone.</li>
 * </ul>
 */
public final class AFKManager {

    /** Dimension dediee AFK. Si le monde n'est pas charge,
     *  {@link #enterAfk} etc. renvoient false. */
    public static final class_5321<class_1937> AFK_WORLD_KEY =
        class_5321.method_29179(
            class_7924.field_41223,
            class_2960.method_60655("menu", "euphoria")
        );

    /** Joueurs actuellement AFK. */
    private static final Set<UUID> AFK_PLAYERS = new HashSet<>();
    /** Joueurs actuellement en mode customisation. */
    private static final Set<UUID> CUSTOMIZING_PLAYERS = new HashSet<>();

    // Position/game mode AVANT AFK (restauration)
    private static final Map<UUID, ReturnPoint>  RETURN_POINTS = new HashMap<>();
    private static final Map<UUID, class_1934>   PREV_GAMEMODE = new HashMap<>();
    // Position/game mode AVANT customisation (pour restauration)
    private static final Map<UUID, ReturnPoint>  CUSTOMIZE_RETURN_POINTS = new HashMap<>();
    private static final Map<UUID, class_1934>   CUSTOMIZE_PREV_GAMEMODE = new HashMap<>();

    private static final class_2338 DEFAULT_SPAWN_POS = new class_2338(0, 72, 0);

    /** Position de spawn AFK (modifiable via customisation). */
    private static class_2338 spawnPos = DEFAULT_SPAWN_POS;

    /** Rayon en blocs au-dela duquel le joueur est recentre au spawn. */
    private static final int RESET_RADIUS = 160;

    private AFKManager() {}

    /** Point de retour : monde, position et orientation. */
    public record ReturnPoint(class_5321<class_1937> world, double x, double y, double z, float yaw, float pitch) {}

    // ---- Accesseurs ----

    public static boolean isAfk(UUID uuid) {
        return uuid != null && AFK_PLAYERS.contains(uuid);
    }

    public static boolean isAfk(class_3222 player) {
        return player != null && AFK_PLAYERS.contains(player.method_5667());
    }

    public static boolean isCustomizationMode(class_3222 player) {
        return player != null && CUSTOMIZING_PLAYERS.contains(player.method_5667());
    }

    public static boolean isCustomizing(class_3222 player) {
        return isCustomizationMode(player);
    }

    public static boolean isAfkDimension(class_3222 player) {
        return player != null && player.method_51469().method_27983().equals(AFK_WORLD_KEY);
    }

    /** Indique si un bloc est protege (monde AFK, sauf si un joueur en customisation s'y trouve). */
    public static boolean isProtectedPos(class_3218 world, class_2338 pos) {
        if (world == null || pos == null) return false;
        if (!world.method_27983().equals(AFK_WORLD_KEY)) return false;
        // Approximation : on autorise si *n'importe quel* joueur en mode customisation est dedans.
        for (UUID uuid : CUSTOMIZING_PLAYERS) {
            // The server can be null here, and in that case no customizing player is found.
            class_3222 p = world.method_8503() != null
                ? world.method_8503().method_3760().method_14602(uuid) : null;
            if (p != null && p.method_51469().equals(world)) return false;
        }
        return true;
    }

    /** A appeler a la deconnexion pour nettoyer. */
    public static void onDisconnect(class_3222 player) {
        // The cooldown map is left untouched, so reconnecting does not reset the AFK cooldown.
        if (player == null) return;
        // Customization is not persisted: it is left here, so the player is saved on its return
        // point and in its previous mode.
        if (isCustomizationMode(player)) leaveCustomization(player);
        UUID uuid = player.method_5667();
        AFK_PLAYERS.remove(uuid);
        CUSTOMIZING_PLAYERS.remove(uuid);
        RETURN_POINTS.remove(uuid);
        PREV_GAMEMODE.remove(uuid);
        CUSTOMIZE_RETURN_POINTS.remove(uuid);
        CUSTOMIZE_PREV_GAMEMODE.remove(uuid);
    }

    // ------------------------- inventaires AFK -------------------------

    /** Sauvegarde l'inventaire courant dans un fichier NBT propre au joueur. */
    private static boolean saveInventoryFile(class_3222 player) {
        try {
            Path dir = MenuPaths.ROOT.resolve("afk_inventories");
            Files.createDirectories(dir);
            class_2499 list = player.method_31548().method_7384(new class_2499());
            class_2487 wrapper = new class_2487();
            wrapper.method_10566("inv", list);
            // The file is named by the player's UUID string. loadInventoryFile and
            // restoreAfkOnJoin build the same path, so all three must change together.
            class_2507.method_30614(wrapper, dir.resolve(player.method_5845() + ".nbt"));
            return true;
        } catch (Exception e) {
            Menu.LOGGER.error("[Menu] Impossible de sauvegarder l'inventaire AFK de {}: {}", player.method_5477().getString(), e.getMessage());
            return false;
        }
    }

    /** Recharge l'inventaire depuis le fichier NBT. Retourne true si charge. */
    private static boolean loadInventoryFile(class_3222 player) {
        Path file = MenuPaths.ROOT.resolve("afk_inventories").resolve(player.method_5845() + ".nbt");
        try {
            if (!Files.exists(file)) {
                Menu.LOGGER.warn("[Menu] Fichier inventaire AFK introuvable : {}", file);
                return false;
            }
            class_2487 wrapper = class_2507.method_30613(file, class_2505.method_53898());
            // The list is read with the compound tag type, 10, that the saved item entries use.
            class_2499 list = wrapper.method_10554("inv", 10);
            // The inventory is emptied first so that slots missing from the saved list end up
            // empty.
            player.method_31548().method_5448();
            player.method_31548().method_7397(list);
            player.field_7498.method_34252();
            // The file is deleted only after a successful load. On an exception it is kept under
            // another name, so the next AFK entry does not write over it.
            Files.deleteIfExists(file);
            return true;
        } catch (Exception e) {
            Menu.LOGGER.error("[Menu] Impossible de restaurer l'inventaire AFK de {}: {}", player.method_5477().getString(), e.getMessage());
            try { Files.move(file, file.resolveSibling(file.getFileName() + "." + System.currentTimeMillis())); } catch (IOException ignored) {}
            return false;
        }
    }

    /** Vide l'inventaire du joueur et resynchronise le client. */
    private static void clearPlayerInventory(class_3222 player) {
        player.method_31548().method_5448();
        player.field_7498.method_34252();
    }

    /** Lit le niveau OP du joueur dans la liste des operateurs. Retourne 0 si non-OP. */
    private static int getOpLevel(class_3222 player) {
        if (player.method_5682() == null) return 0;
        class_3327 entry =
            player.method_5682().method_3760().method_14603().method_14640(player.method_7334());
        return entry != null ? entry.method_14623() : 0;
    }

    /** Restaure le niveau OP en re-ajoutant l'entree dans la liste des operateurs. */
    private static void restoreOpLevel(class_3222 player, int level) {
        // Levels of 0 or below mean the player had no op access, so nothing is added.
        if (level <= 0) return;
        if (player.method_5682() == null) return;
        class_3324 pm = player.method_5682().method_3760();
        class_3326 opList = pm.method_14603();
        try {
            // The new entry is added to the list and the list is written.
            opList.method_14633(new class_3327(player.method_7334(), level, false));
            opList.method_14629();
        } catch (Exception e) {
            Menu.LOGGER.warn("[Menu] Fallback addToOperators pour {}", player.method_5477().getString());
        }
        // Sur le thread serveur : renvoyer l'arbre des commandes puis les capacites au client.
        player.method_5682().execute(() -> {
            try {
                pm.method_14576(player);
            } catch (Exception ignored) {}
            player.method_7355();
        });
    }

    /** Connexion d'un joueur AFK : restaure l'etat AFK (tp spawn + effets). */
    public static void restoreAfkOnJoin(class_3222 player, PlayerData pd) {
        if (player == null || pd == null) return;
        if (player.method_5682() == null) return;
        class_3218 afkWorld = player.method_5682().method_3847(AFK_WORLD_KEY);
        if (afkWorld == null) return;
        ensureWorldReady(player.method_5682());

        // In-memory state is rebuilt from PlayerData, because onDisconnect wipes the maps while
        // the persisted AFK fields survive.
        UUID uuid = player.method_5667();
        class_5321<class_1937> returnWorldKey =
            class_5321.method_29179(class_7924.field_41223,
                class_2960.method_60654(pd.getAfkReturnWorld()));
        RETURN_POINTS.put(uuid, new ReturnPoint(returnWorldKey, pd.getAfkReturnX(), pd.getAfkReturnY(), pd.getAfkReturnZ(), pd.getAfkReturnYaw(), pd.getAfkReturnPitch()));
        // An unknown stored game mode name falls back to the same mode that AFK sets below.
        PREV_GAMEMODE.put(uuid, class_1934.method_8378(pd.getAfkPrevGamemode(), class_1934.field_9215));
        AFK_PLAYERS.add(uuid);
        CUSTOMIZING_PLAYERS.remove(uuid);

        // Le fichier NBT d'inventaire sera restaure a la sortie d'AFK.
        Path invFile = MenuPaths.ROOT.resolve("afk_inventories").resolve(player.method_5845() + ".nbt");
        boolean hasInvFile = Files.exists(invFile);
        Menu.LOGGER.info("[Menu] restoreAfkOnJoin {} — invFile={} savedOp={} savedRank={}",
            player.method_5477().getString(), hasInvFile, pd.getAfkSavedOpLevel(), pd.getAfkSavedRank());

        // OP : retirer les droits OP tant que le joueur est AFK.
        int savedOp = pd.getAfkSavedOpLevel();
        // The saved level wins over the live op list. When the player rejoins with op access
        // already recorded, any live op entry is removed. Otherwise the current level is captured
        // here so that leaveAfk can give it back.
        if (savedOp > 0) {
            int curOp = getOpLevel(player);
            if (curOp > 0) {
                player.method_5682().method_3760().method_14604(player.method_7334());
            }
        } else {
            // Pas d'infos sauvegardees mais le joueur est encore OP :
            // capturer maintenant pour restaurer a la sortie.
            int curOp = getOpLevel(player);
            if (curOp > 0) {
                pd.setAfkSavedOpLevel(curOp);
                player.method_5682().method_3760().method_14604(player.method_7334());
            }
        }
        if (!pd.getAfkSavedRank().isEmpty()) {
            Menu.getRankManager().removeRank(player.method_5845(), player.method_5477().getString());
        }

        // Vider l'inventaire (s'il a une copie sauvegardee) et changer le mode de jeu.
        if (hasInvFile) clearPlayerInventory(player);
        // Fichier present mais flag vide : marquer pour la restauration a la sortie.
        if (hasInvFile && pd.getAfkSavedInventory().isEmpty()) {
            pd.setAfkSavedInventory("saved");
        }
        player.method_7336(class_1934.field_9215);
        teleportToSpawn(player, afkWorld);
        applyAfkEffects(player);
    }

    // ------------------------- monde dedie Euphoria -------------------------

    private static boolean islandGenerated = false;

    // Cooldown apres une sortie d'AFK (en secondes)
    private static final Map<UUID, Long> AFK_COOLDOWN = new HashMap<>();

    /** Retourne true si le joueur peut entrer en AFK (pas de cooldown actif). */
    public static boolean checkAfkCooldown(class_3222 player) {
        if (player == null) return true;
        // Staff skip the cooldown entirely.
        if (isStaff(player)) return true; // Staff contournent le cooldown
        int cooldownSec = WorldConfigManager.get().afkCooldownSeconds;
        if (cooldownSec <= 0) return true;
        Long last = AFK_COOLDOWN.get(player.method_5667());
        if (last == null) return true;
        long elapsed = System.currentTimeMillis() - last;
        // The multiplication is done in long, so large cooldown values cannot overflow int.
        if (elapsed >= cooldownSec * 1000L) return true;
        // This rounds the remaining time up to whole seconds. Example: 30 s cooldown and 12400 ms
        // elapsed gives (30000 - 12400) / 1000 + 1 = 17 + 1 = 18 s.
        long remaining = (cooldownSec * 1000L - elapsed) / 1000 + 1;
        player.method_7353(class_2561.method_43470("§c[AFK] Cooldown actif — " + remaining + "s restante(s)."), false);
        return false;
    }

    private static boolean isStaff(class_3222 player) {
        if (player.method_5687(2)) return true; // OP
        RankManager.Rank rank = Menu.getRankManager().getRankByUuid(player.method_5845());
        // Any custom rank at all counts as staff, in addition to permission level 2.
        return rank != null; // tout rang personnalise = staff
    }

    /** Enregistre le timestamp AFK de sortie pour le cooldown. */
    public static void recordAfkCooldown(UUID uuid) {
        if (uuid != null) AFK_COOLDOWN.put(uuid, System.currentTimeMillis());
    }

    public static void ensureWorldReady(MinecraftServer server) {
        if (server == null) return;
        loadSpawn(server);
        // The spawn is read from disk on every call, before the early return. A spawn file edited
        // while the server runs is picked up on the next entry.
        if (islandGenerated) return;
        class_3218 euphoriaWorld = server.method_3847(AFK_WORLD_KEY);
        // islandGenerated stays false here, so the check runs again once the dimension is loaded.
        if (euphoriaWorld == null) return; // dimension pas encore chargee, rien faire
        // Verifier si l'ile a deja ete generee (flag file)
        Path flag = MenuPaths.islandFlag();
        // The flag file stops the island from being generated again after a restart.
        // islandGenerated only skips this check for the rest of the current run.
        if (!Files.exists(flag)) {
            Menu.LOGGER.info("[Menu] Génération de l'île Euphoria pour la première fois...");
            EuphoriaIslandGenerator.generate(euphoriaWorld);
            // First generation always resets the spawn to the default position and persists it.
            spawnPos = DEFAULT_SPAWN_POS;
            saveSpawn(server);
            MenuPaths.ensureDir();
            try {
                Files.writeString(flag, "generated");
            } catch (IOException ignored) {}
            Menu.LOGGER.info("[Menu] Île Euphoria générée avec succès.");
        }
        islandGenerated = true;
    }

    // ------------------------- transitions -------------------------

    /** Entre en AFK. Retourne false si le cooldown empeche l'entree. */
    public static boolean enterAfk(class_3222 player) {
        if (player == null || player.method_5682() == null) return false;
        if (!checkAfkCooldown(player)) return false;
        class_3218 afkWorld = player.method_5682().method_3847(AFK_WORLD_KEY);
        if (afkWorld == null) return false;
        ensureWorldReady(player.method_5682());
        // Depuis la customisation, on la quitte d'abord : le retour se fait au point d'avant.
        if (isCustomizationMode(player)) leaveCustomization(player);

        UUID uuid = player.method_5667();
        RETURN_POINTS.put(uuid, new ReturnPoint(
            player.method_37908().method_27983(),
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            player.method_36454(),
            player.method_36455()
        ));
        PREV_GAMEMODE.put(uuid, player.field_13974.method_14257());
        AFK_PLAYERS.add(uuid);
        CUSTOMIZING_PLAYERS.remove(uuid);

        // Sauvegarder l'etat dans PlayerData pour survivre aux deconnexions
        PlayerData pd = PlayerDataManager.get(uuid);
        // Without PlayerData the player still goes AFK, but no inventory, op level or rank is
        // saved or removed.
        if (pd != null) {
            pd.saveAfkReturn(
                player.method_37908().method_27983().method_29177().toString(),
                player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455(),
                player.field_13974.method_14257().method_8381()
            );
            pd.setAfk(true);

            // Sauvegarder l'inventaire dans un fichier NBT dedie
            boolean invSaved = saveInventoryFile(player);
            pd.setAfkSavedInventory(invSaved ? "saved" : "");
            // Sans copie sauvegardee, le joueur garde son inventaire.
            if (invSaved) clearPlayerInventory(player);

            // Sauvegarder le niveau OP lu dans la liste des operateurs, et le rang.
            int opLevel = getOpLevel(player);
            pd.setAfkSavedOpLevel(opLevel);
            String rank = "";
            RankManager.Rank r = Menu.getRankManager().getRankByUuid(player.method_5845());
            if (r != null) rank = r.name();
            pd.setAfkSavedRank(rank);
            Menu.LOGGER.info("[Menu] AFK enter {} — inv sauvegardé={} opLevel={} rank={}", 
                player.method_5477().getString(), invSaved, opLevel, rank);

            // Retirer OP et rang le temps de l'AFK ; ils sont restaures a la sortie.
            if (opLevel > 0) {
                player.method_5682().method_3760().method_14604(player.method_7334());
            }
            if (!rank.isEmpty()) {
                Menu.getRankManager().removeRank(player.method_5845(), player.method_5477().getString());
            }
            PlayerDataManager.save();
        }

        player.method_7336(class_1934.field_9215);
        teleportToSpawn(player, afkWorld);
        applyAfkEffects(player);
        return true;
    }

    /** Sort du AFK et retourne au point sauvegarde. */
    public static boolean leaveAfk(class_3222 player) {
        if (player == null) return false;
        UUID uuid = player.method_5667();
        AFK_PLAYERS.remove(uuid);
        clearAfkEffects(player);

        // Nettoyer les donnees persistantes AFK
        PlayerData pd = PlayerDataManager.get(uuid);
        if (pd != null) {
            pd.setAfk(false);
            // Restaurer l'inventaire si une sauvegarde est marquee.
            if (!pd.getAfkSavedInventory().isEmpty()) {
                boolean restored = loadInventoryFile(player);
                pd.setAfkSavedInventory("");
                Menu.LOGGER.info("[Menu] AFK leave {} — inv restauré={}", player.method_5477().getString(), restored);
            }
            // Restaurer OP
            int savedOp = pd.getAfkSavedOpLevel();
            if (savedOp > 0 && player.method_5682() != null) {
                restoreOpLevel(player, savedOp);
            }
            // -1 marks "nothing saved". Restoration only acts on values above 0.
            pd.setAfkSavedOpLevel(-1);
            // Restaurer rang
            String savedRank = pd.getAfkSavedRank();
            if (!savedRank.isEmpty()) {
                try {
                    // valueOf throws on a name that is not a Rank constant. The rank is then not
                    // restored, but the field is still cleared below.
                    RankManager.Rank rankEnum = RankManager.Rank.valueOf(savedRank);
                    Menu.getRankManager().setRank(player.method_5845(), player.method_5477().getString(), rankEnum);
                } catch (Exception ignored) {}
            }
            pd.setAfkSavedRank("");
            PlayerDataManager.save();
        }

        // The game mode is restored before the teleport back.
        class_1934 previous = PREV_GAMEMODE.remove(uuid);
        if (previous != null) {
            player.method_7336(previous);
        }

        ReturnPoint rp = RETURN_POINTS.remove(uuid);
        // The cooldown starts only when a return teleport happens. Without a return point, leaving
        // succeeds without starting a cooldown.
        if (rp != null && player.method_5682() != null) {
            class_3218 world = player.method_5682().method_3847(rp.world());
            if (world == null) {
                world = player.method_5682().method_30002();
            }
            // AFK state has already been cleared at this point, so a false return still leaves the
            // player out of AFK.
            if (world == null) return false;
            player.method_14251(world, rp.x(), rp.y(), rp.z(), rp.yaw(), rp.pitch());
            recordAfkCooldown(uuid);
            return true;
        }
        return true;
    }

    /** Entre en mode customisation : meme monde qu'en AFK mais avec
     *  la possibilite de definir le spawn de la dimension. */
    public static boolean enterCustomization(class_3222 player) {
        if (player == null || player.method_5682() == null) return false;
        class_3218 afkWorld = player.method_5682().method_3847(AFK_WORLD_KEY);
        if (afkWorld == null) return false;
        ensureWorldReady(player.method_5682());
        // Depuis l'AFK, on le quitte d'abord : le retour se fait au point d'avant.
        if (isAfk(player)) leaveAfk(player);

        UUID uuid = player.method_5667();
        CUSTOMIZE_RETURN_POINTS.put(uuid, new ReturnPoint(
            player.method_37908().method_27983(),
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            player.method_36454(),
            player.method_36455()
        ));
        CUSTOMIZE_PREV_GAMEMODE.put(uuid, player.field_13974.method_14257());
        CUSTOMIZING_PLAYERS.add(uuid);
        // AFK and customization never hold the same UUID at once. enterAfk and restoreAfkOnJoin
        // end the other state too.
        AFK_PLAYERS.remove(uuid); // mutuellement exclusif
        // This removes the effects that AFK renews every tick. They would otherwise linger during
        // customization.
        clearAfkEffects(player);

        // Mode de jeu de customisation + vol libre.
        player.method_7336(class_1934.field_9220);
        player.method_31549().field_7478 = true;
        player.method_31549().field_7479 = true;
        // The ability changes only reach the client once they are sent here.
        player.method_7355();

        teleportToSpawn(player, afkWorld);
        return true;
    }

    /** Sort du mode customisation et retourne au point sauvegarde. */
    public static boolean leaveCustomization(class_3222 player) {
        if (player == null) return false;
        UUID uuid = player.method_5667();
        CUSTOMIZING_PLAYERS.remove(uuid);
        class_1934 previous = CUSTOMIZE_PREV_GAMEMODE.remove(uuid);
        if (previous != null) {
            player.method_7336(previous);
        }
        // Hors des modes de jeu qui autorisent le vol, on retire le vol
        if (player.field_13974.method_14257() != class_1934.field_9220
            && player.field_13974.method_14257() != class_1934.field_9219) {
            player.method_31549().field_7479 = false;
            player.method_31549().field_7478 = false;
            player.method_7355();
        }

        ReturnPoint rp = CUSTOMIZE_RETURN_POINTS.remove(uuid);
        if (rp != null && player.method_5682() != null) {
            class_3218 world = player.method_5682().method_3847(rp.world());
            if (world == null) {
                world = player.method_5682().method_30002();
            }
            if (world == null) return false;
            player.method_14251(world, rp.x(), rp.y(), rp.z(), rp.yaw(), rp.pitch());
            return true;
        }
        return true;
    }

    /** Definit le spawn de la dimension a la position courante du joueur.
     *  Ne fonctionne QUE si le joueur est en mode customisation. */
    public static boolean setCustomizationSpawn(class_3222 player) {
        if (player == null || player.method_5682() == null) return false;
        if (!isCustomizationMode(player)) return false;
        // Customization mode alone is not enough; the player must also stand in the AFK dimension.
        if (!isAfkDimension(player)) return false;

        // This stores the player's block position. teleportToSpawn adds 0.5 to x and z to land in
        // the middle of that block.
        spawnPos = player.method_24515();
        saveSpawn(player.method_5682());
        return true;
    }

    /** Chaque tick : ramene les joueurs qui s'echappent au spawn de la dimension. */
    public static void tickPlayer(class_3222 player) {
        if (player == null) return;
        // This runs for every player in the dimension, including customizing players. They are
        // recentred too, but they get no effects or food top-up.
        if (!isAfkDimension(player)) return;

        // Si le joueur touche l'eau ou tombe sous y=61 → reset au spawn
        if (player.method_5799() || player.method_23318() < EuphoriaIslandGenerator.SEA_Y) {
            teleportToSpawn(player, player.method_51469());
            return;
        }

        // Rayon autour du spawn en blocs
        double dx = player.method_23317() - (spawnPos.method_10263() + 0.5);
        double dz = player.method_23321() - (spawnPos.method_10260() + 0.5);

        // Squared distances are compared, so no square root is needed. Only x and z count, so
        // height never triggers this reset. Example: with the spawn at 0,72,0 the centre is
        // 0.5,0.5. A player at x=100.5, z=130.5 gives 10000 + 16900 = 26900, which is above
        // 25600, so the player is sent back.
        if (dx * dx + dz * dz > RESET_RADIUS * RESET_RADIUS) {
            teleportToSpawn(player, player.method_51469());
            return;
        }

        // Effets entretenus et nourriture minimale garantie en AFK
        if (isAfk(player)) {
            applyAfkEffects(player);
            if (player.method_7344().method_7586() < 2) {
                // Food never drops below 2 while AFK.
                player.method_7344().method_7580(2);
            }
        }
    }

    private static void teleportToSpawn(class_3222 player, class_3218 world) {
        player.method_14251(world,
            spawnPos.method_10263() + 0.5,
            spawnPos.method_10264(),
            spawnPos.method_10260() + 0.5,
            180.0F, 0.0F);
        // Motion is cleared, so the player does not keep momentum from the fall or the escape that
        // triggered the reset.
        player.method_18800(0, 0, 0);
        player.field_6037 = true;
        player.field_6017 = 0.0F;
    }

    private static void applyAfkEffects(class_3222 player) {
        player.method_33572(false);
        // Effet AFK de courte duree, renouvele chaque tick
        player.method_6092(new class_1293(
            class_1294.field_5907, 60, 255, false, false, false
        ));
    }

    private static void clearAfkEffects(class_3222 player) {
        player.method_6016(class_1294.field_5907);
        player.method_6016(class_1294.field_5922);
    }

    // ------------------------- persistance du spawn -------------------------

    private static Path getSpawnFile(MinecraftServer server) {
        return MenuPaths.afkSpawn();
    }

    private static void saveSpawn(MinecraftServer server) {
        if (server == null) return;
        try {
            class_2487 nbt = new class_2487();
            nbt.method_10569("x", spawnPos.method_10263());
            nbt.method_10569("y", spawnPos.method_10264());
            nbt.method_10569("z", spawnPos.method_10260());
            // Write errors are ignored. The new spawn then lives only in memory until the next
            // loadSpawn reads the old file again.
            class_2507.method_30614(nbt, getSpawnFile(server));
        } catch (IOException ignored) {
        }
    }

    private static void loadSpawn(MinecraftServer server) {
        if (server == null) return;
        Path path = getSpawnFile(server);
        if (!Files.exists(path)) {
            spawnPos = DEFAULT_SPAWN_POS;
            return;
        }
        try {
            class_2487 nbt = class_2507.method_30613(path, class_2505.method_53898());
            // A missing file, a missing coordinate key or a read error all fall back to the
            // default spawn.
            if (nbt == null || !nbt.method_10545("x") || !nbt.method_10545("y") || !nbt.method_10545("z")) {
                spawnPos = DEFAULT_SPAWN_POS;
                return;
            }
            spawnPos = new class_2338(nbt.method_10550("x"), nbt.method_10550("y"), nbt.method_10550("z"));
        } catch (IOException ignored) {
            spawnPos = DEFAULT_SPAWN_POS;
        }
    }
}
