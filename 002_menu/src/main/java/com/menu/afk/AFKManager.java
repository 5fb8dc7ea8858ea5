package com.menu.afk;

import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;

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
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Gestion du mode AFK (monde dédié).
 *
 * - AFK : le joueur reste au spawn AFK en aventure, avec résistance, saturation et vie/faim au maximum.
 * - Customisation : mode créatif, peut définir le spawn AFK.
 */
public final class AFKManager {

	/**
	 * Static-only holder. All state lives in the static sets and maps below, keyed by player UUID.
	 */
	private AFKManager() {}

	public static final class_5321<class_1937> AFK_WORLD_KEY =
			class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("menu", "afk"));

	/** AFK joueurs. */
	private static final Set<UUID> AFK_PLAYERS = new HashSet<>();
	/** Customisation joueurs (mode créatif). */
	private static final Set<UUID> CUSTOMIZING_PLAYERS = new HashSet<>();

	/**
	 * Where a player is sent back on leaving. AFK and customisation keep separate maps, so each
	 * mode restores its own saved point and game mode.
	 */
	public record ReturnPoint(class_5321<class_1937> world, double x, double y, double z, float yaw, float pitch) {}
	private static final Map<UUID, ReturnPoint> RETURN_POINTS = new HashMap<>();
	private static final Map<UUID, class_1934> PREV_GAMEMODE = new HashMap<>();

	private static final Map<UUID, ReturnPoint> CUSTOMIZE_RETURN_POINTS = new HashMap<>();
	private static final Map<UUID, class_1934> CUSTOMIZE_PREV_GAMEMODE = new HashMap<>();

	/** Position de spawn AFK (dans le monde dédié). */
	private static final class_2338 DEFAULT_SPAWN_POS = new class_2338(0, 160, 0);
	/**
	 * Shared by all players. It is replaced by loadSpawn on every entry and by
	 * setCustomizationSpawn.
	 */
	private static class_2338 spawnPos = DEFAULT_SPAWN_POS;

	/** Rayon max autour du spawn au-delà duquel le joueur est ramené. */
	private static final int RESET_RADIUS = 160;

	/** Hauteur à partir de laquelle (et en dessous) le joueur est ramené au spawn. */
	private static final int WATER_LEVEL = 62;

	// ─────────────────────────── API publique ───────────────────────────

	public static boolean isAfk(UUID uuid) {
		return uuid != null && AFK_PLAYERS.contains(uuid);
	}

	public static boolean isAfk(class_3222 player) {
		return player != null && AFK_PLAYERS.contains(player.method_5667());
	}

	public static boolean isCustomizationMode(class_3222 player) {
		return player != null && CUSTOMIZING_PLAYERS.contains(player.method_5667());
	}

	/** Alias de isCustomizationMode. */
	public static boolean isCustomizing(class_3222 player) {
		return isCustomizationMode(player);
	}

	public static boolean isAfkDimension(class_3222 player) {
		return player != null && player.method_51469().method_27983().equals(AFK_WORLD_KEY);
	}

	/** Aucune position n'est actuellement protégée, y compris dans le monde AFK. */
	public static boolean isProtectedPos(class_3218 world, class_2338 pos) {
		if (world == null || pos == null) return false;
		if (!world.method_27983().equals(AFK_WORLD_KEY)) return false;
		return false;
	}

	/** Nettoyage lors de la déconnexion d'un joueur. */
	public static void onDisconnect(class_3222 player) {
		if (player == null) return;
		// Customisation is not persisted: it is left here, so the player is saved on its return
		// point and in its previous mode.
		if (isCustomizationMode(player)) leaveCustomization(player);
		UUID uuid = player.method_5667();
		// Clears only in-memory state. The persisted AFK data stays, so restoreAfkOnJoin can put
		// the player back on the next join.
		AFK_PLAYERS.remove(uuid);
		CUSTOMIZING_PLAYERS.remove(uuid);
		RETURN_POINTS.remove(uuid);
		PREV_GAMEMODE.remove(uuid);
		CUSTOMIZE_RETURN_POINTS.remove(uuid);
		CUSTOMIZE_PREV_GAMEMODE.remove(uuid);
	}

	/** Remet le joueur en AFK à partir des données persistées. */
	public static void restoreAfkOnJoin(class_3222 player, PlayerData pd) {
		if (player == null || pd == null || player.method_5682() == null) return;
		var afkWorld = player.method_5682().method_3847(AFK_WORLD_KEY);
		if (afkWorld == null) return;

		ensureWorldReady(player.method_5682());
		UUID uuid = player.method_5667();

		// Rebuilds the return point and previous mode from the saved fields, since onDisconnect
		// cleared the in-memory copies.
		class_5321<class_1937> returnWorldKey = class_5321.method_29179(
				class_7924.field_41223,
				class_2960.method_60654(pd.getAfkReturnWorld())
		);
		RETURN_POINTS.put(uuid, new ReturnPoint(
				returnWorldKey,
				pd.getAfkReturnX(), pd.getAfkReturnY(), pd.getAfkReturnZ(),
				pd.getAfkReturnYaw(), pd.getAfkReturnPitch()
		));
		// An unknown stored mode name falls back to field_9215, the same mode forced on the player
		// below.
		PREV_GAMEMODE.put(uuid, class_1934.method_8378(pd.getAfkPrevGamemode(), class_1934.field_9215));
		AFK_PLAYERS.add(uuid);
		// Entering AFK always ends customisation, and entering customisation always ends AFK, so a
		// player is never in both sets.
		CUSTOMIZING_PLAYERS.remove(uuid);

		player.method_7336(class_1934.field_9215);
		teleportToSpawn(player, afkWorld);
		applyAfkEffects(player);
	}

	/** Charge le point de spawn AFK enregistré. */
	public static void ensureWorldReady(MinecraftServer server) {
		if (server == null) return;
		// The spawn file is re-read on each entry, so a spawn set by setCustomizationSpawn
		// survives restarts.
		loadSpawn(server);
	}

	/** Mettre le joueur en AFK. */
	public static boolean enterAfk(class_3222 player) {
		if (player == null || player.method_5682() == null) return false;
		var afkWorld = player.method_5682().method_3847(AFK_WORLD_KEY);
		if (afkWorld == null) return false;
		ensureWorldReady(player.method_5682());

		// A second call while already AFK keeps the saved return point. From customisation, it is
		// left first, so the return point is the one from before it.
		if (isAfk(player)) return true;
		if (isCustomizationMode(player)) leaveCustomization(player);
		UUID uuid = player.method_5667();

		// Sauver la position/gamemode actuelle
		RETURN_POINTS.put(uuid, new ReturnPoint(
				player.method_37908().method_27983(),
				player.method_23317(), player.method_23318(), player.method_23321(),
				player.method_36454(), player.method_36455()
		));
		PREV_GAMEMODE.put(uuid, player.field_13974.method_14257());

		AFK_PLAYERS.add(uuid);
		CUSTOMIZING_PLAYERS.remove(uuid);

		// Persister
		PlayerData pd = PlayerDataManager.get(uuid);
		// Without a PlayerData entry the AFK state is kept only in memory and is gone after a
		// disconnect.
		if (pd != null) {
			pd.saveAfkReturn(
					player.method_37908().method_27983().method_29177().toString(),
					player.method_23317(), player.method_23318(), player.method_23321(),
					player.method_36454(), player.method_36455(),
					player.field_13974.method_14257().method_8381()
			);
			pd.setAfk(true);
			PlayerDataManager.save();
		}

		// Forcer adventure (non constructible)
		player.method_7336(class_1934.field_9215);
		// Position and mode are captured above before this teleport, which would otherwise change
		// them.
		teleportToSpawn(player, afkWorld);
		applyAfkEffects(player);
		return true;
	}

	/** Retirer le joueur du mode AFK et le téléporter à son point de retour. */
	public static boolean leaveAfk(class_3222 player) {
		if (player == null) return false;
		UUID uuid = player.method_5667();
		// Also runs for a player who wasn't AFK: effects are cleared and the saved flag is set to
		// false regardless.
		AFK_PLAYERS.remove(uuid);

		// Retirer les effets
		clearAfkEffects(player);

		// Persister
		PlayerData pd = PlayerDataManager.get(uuid);
		if (pd != null) {
			pd.setAfk(false);
			PlayerDataManager.save();
		}

		// Restaurer gamemode
		class_1934 previous = PREV_GAMEMODE.remove(uuid);
		if (previous != null) player.method_7336(previous);

		// Retour
		ReturnPoint rp = RETURN_POINTS.remove(uuid);
		// With no saved point the player stays where they are, and the call still returns true. If
		// the saved world no longer exists, the world from method_30002 is used instead.
		if (rp != null && player.method_5682() != null) {
			class_3218 world = player.method_5682().method_3847(rp.world());
			if (world == null) world = player.method_5682().method_30002();
			if (world == null) return false;
			player.method_14251(world, rp.x(), rp.y(), rp.z(), rp.yaw(), rp.pitch());
			return true;
		}

		return true;
	}

	/** Entrer en mode customisation (créatif). */
	public static boolean enterCustomization(class_3222 player) {
		if (player == null || player.method_5682() == null) return false;
		var afkWorld = player.method_5682().method_3847(AFK_WORLD_KEY);
		if (afkWorld == null) return false;
		ensureWorldReady(player.method_5682());
		// Depuis l'AFK, on le quitte d'abord : le retour se fait au point d'avant.
		if (isAfk(player)) leaveAfk(player);

		UUID uuid = player.method_5667();

		// Sauver la position/gamemode actuelle
		CUSTOMIZE_RETURN_POINTS.put(uuid, new ReturnPoint(
				player.method_37908().method_27983(),
				player.method_23317(), player.method_23318(), player.method_23321(),
				player.method_36454(), player.method_36455()
		));
		CUSTOMIZE_PREV_GAMEMODE.put(uuid, player.field_13974.method_14257());

		CUSTOMIZING_PLAYERS.add(uuid);
		AFK_PLAYERS.remove(uuid);
		clearAfkEffects(player);

		// Créatif
		player.method_7336(class_1934.field_9220);
		player.method_31549().field_7478 = true;
		player.method_31549().field_7479 = true;
		player.method_7355();
		teleportToSpawn(player, afkWorld);
		return true;
	}

	/** Sortir du mode customisation. */
	public static boolean leaveCustomization(class_3222 player) {
		if (player == null) return false;
		UUID uuid = player.method_5667();
		CUSTOMIZING_PLAYERS.remove(uuid);

		// Restaurer gamemode
		class_1934 previous = CUSTOMIZE_PREV_GAMEMODE.remove(uuid);
		// With no saved mode the player stays in field_9220, and the flight flags below are left
		// on.
		if (previous != null) player.method_7336(previous);

		// Restaurer flags
		if (player.field_13974.method_14257() != class_1934.field_9220 && player.field_13974.method_14257() != class_1934.field_9219) {
			player.method_31549().field_7479 = false;
			player.method_31549().field_7478 = false;
			player.method_7355();
		}

		// Retour
		ReturnPoint rp = CUSTOMIZE_RETURN_POINTS.remove(uuid);
		if (rp != null && player.method_5682() != null) {
			class_3218 world = player.method_5682().method_3847(rp.world());
			if (world == null) world = player.method_5682().method_30002();
			if (world == null) return false;
			player.method_14251(world, rp.x(), rp.y(), rp.z(), rp.yaw(), rp.pitch());
			return true;
		}

		return true;
	}

	/** Définir le point de spawn AFK (uniquement en customisation). */
	public static boolean setCustomizationSpawn(class_3222 player) {
		if (player == null || player.method_5682() == null) return false;
		// Only a customising player standing in the AFK world can move the spawn, and the new
		// point applies to every player.
		if (!isCustomizationMode(player)) return false;
		if (!isAfkDimension(player)) return false;

		spawnPos = player.method_24515();
		saveSpawn(player.method_5682());
		return true;
	}

	// ─────────────────────────── Tick ───────────────────────────

	/** Maintien du joueur dans le monde AFK. */
	public static void tickPlayer(class_3222 player) {
		if (player == null) return;
		// Applies to everyone in the AFK world, customising players included. Only the effects and
		// refills further down are limited to AFK players. The height check runs first, so y 62 or
		// lower sends the player back even inside the radius.
		if (!isAfkDimension(player)) return;

		// Si tombé au niveau de l'eau ou en dessous, retour au spawn
		if (player.method_23318() <= WATER_LEVEL) {
			teleportToSpawn(player, player.method_51469());
			return;
		}

		// Si trop loin du spawn, on ramène
		double dx = player.method_23317() - (spawnPos.method_10263() + 0.5);
		double dz = player.method_23321() - (spawnPos.method_10260() + 0.5);
		if ((dx * dx + dz * dz) > (RESET_RADIUS * RESET_RADIUS)) {
			teleportToSpawn(player, player.method_51469());
			return;
		}

		if (isAfk(player)) {
			// Résistance + saturation
			applyAfkEffects(player);

			// Remettre la faim et la saturation à 20, la vie au maximum
			player.method_7344().method_7580(20);
			player.method_7344().method_7581(20);
			if (player.method_6032() < player.method_6063()) {
				player.method_6033(player.method_6063());
			}
		}
	}

	// ─────────────────────────── Helpers internes ───────────────────────────

	private static void teleportToSpawn(class_3222 player, class_3218 world) {
		// Adding 0.5 centres the player on the block. The facing is fixed, whatever it was before.
		player.method_14251(world, spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5, 180.0f, 0.0f);
		player.method_18800(0, 0, 0);
		player.field_6037 = true;
		player.field_6017 = 0;
	}

	private static void applyAfkEffects(class_3222 player) {
		player.method_33572(false);
		// Short durations, refreshed on every tickPlayer call while AFK, so they lapse soon after
		// the refresh stops.
		player.method_6092(new class_1293(class_1294.field_5907, 60, 255, false, false, false));
		player.method_6092(new class_1293(class_1294.field_5922, 60, 10, false, false, false));
	}

	private static void clearAfkEffects(class_3222 player) {
		player.method_6016(class_1294.field_5907);
		player.method_6016(class_1294.field_5922);
	}

	// ─────────────────────────── Persistence du spawn ───────────────────────────

	private static Path getSpawnFile(MinecraftServer server) {
		return server.method_3831().resolve("menu_afk_spawn.dat");
	}

	private static void saveSpawn(MinecraftServer server) {
		if (server == null) return;
		try {
			class_2487 nbt = new class_2487();
			nbt.method_10569("x", spawnPos.method_10263());
			nbt.method_10569("y", spawnPos.method_10264());
			nbt.method_10569("z", spawnPos.method_10260());
			// A failed write is ignored. spawnPos keeps the new value until the next
			// ensureWorldReady reloads the file.
			class_2507.method_30614(nbt, getSpawnFile(server));
		} catch (IOException ignored) {}
	}

	/**
	 * A missing file, missing keys or a read error all fall back to DEFAULT_SPAWN_POS, which is
	 * (0, 160, 0).
	 */
	private static void loadSpawn(MinecraftServer server) {
		if (server == null) return;
		Path path = getSpawnFile(server);
		if (!Files.exists(path)) {
			spawnPos = DEFAULT_SPAWN_POS;
			return;
		}
		try {
			class_2487 nbt = class_2507.method_30613(path, class_2505.method_53898());
			if (nbt != null && nbt.method_10545("x") && nbt.method_10545("y") && nbt.method_10545("z")) {
				spawnPos = new class_2338(nbt.method_10550("x"), nbt.method_10550("y"), nbt.method_10550("z"));
			} else {
				spawnPos = DEFAULT_SPAWN_POS;
			}
		} catch (IOException ignored) {
			spawnPos = DEFAULT_SPAWN_POS;
		}
	}
}
