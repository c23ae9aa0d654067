/*
 * Implements a fly command and keeps per-player flight state in a UUID-keyed map, loaded once from
 * a JSON file in the config directory and rewritten in full after each change. register() loads
 * the file, then wires a bare toggle for the caller, a speed setter, and a permission-gated toggle
 * for a named target. Toggles go through enableFly or disableFly, which update the map and the
 * player's ability fields, call method_7355, and save. An ALLOW_DAMAGE hook cancels field_42345
 * damage for flagged players, and restoreFlyState reapplies stored speed and flags to a player
 * object.
 */
package top.gtb520.java.mods.openfly.Commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12099;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

import top.gtb520.java.mods.openfly.OpenFly;

public class fly {

	/**
	 * Default speed for a new state; it sits inside the MIN..MAX range the speed argument accepts.
	 */
	public static final float DEFAULT_FLY_SPEED = 0.05F;
	/**
	 * These bounds are passed to floatArg, so brigadier rejects an input such as 0.2 before the
	 * speed handler runs.
	 */
	public static final float MIN_FLY_SPEED = 0.01F;
	public static final float MAX_FLY_SPEED = 0.15F;

    /**
     * Pretty-printing Gson used both to read and to write the data file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * In-memory source of truth: a missing entry reads as not flying, and an entry stays after
     * flight is disabled, keeping its speed.
     */
    private static final Map<UUID, PlayerFlightState> flightStates = new HashMap<>();
    /**
     * Guards loadStates so a second register() call does not re-read the file over changes already
     * made in memory.
     */
    private static boolean loaded = false;

	public static void register() {

        // Loads before the handlers are registered, so the first toggle sees saved state instead
        // of flipping from an empty map.
        loadStates();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(class_2170.method_9247("fly")
				.executes(context -> {
                    class_3222 player = context.getSource().method_44023();
                    // A source with no player gets an error message and result 0 instead of a
                    // toggle.
                    if (player == null) {
                        context.getSource().method_9226(() -> class_2561.method_43470("该命令只能由玩家执行"), false);
                        return 0;
                    }

                    UUID playerId = player.method_5667();
                    // The toggle is decided from the stored flag, not from the player's live
                    // ability fields.
                    if (isFlying(playerId)) {
                        disableFly(player);
                        context.getSource().method_9226(() -> class_2561.method_43470("已禁用飞行"), false);
                    } else {
                        enableFly(player);
                        context.getSource().method_9226(() -> class_2561.method_43470("已启用飞行"), false);
                    }
                    return 1;
                })
                .then(class_2170.method_9247("speed")
                        .then(class_2170.method_9244("speed", FloatArgumentType.floatArg(MIN_FLY_SPEED, MAX_FLY_SPEED))
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_44023();
                                    if (player == null) {
                                        context.getSource().method_9226(() -> class_2561.method_43470("该命令只能由玩家执行"), false);
                                        return 0;
                                    }

                                    float speed = FloatArgumentType.getFloat(context, "speed");
                                    // The speed is stored even while flight is off, so a later
                                    // enableFly applies it.
                                    PlayerFlightState state = getOrCreateState(player.method_5667());
                                    state.flySpeed = speed;
                                    player.method_31549().method_7248(speed);
                                    // Same method_7355 call that follows every ability change in
                                    // this class.
                                    player.method_7355();
                                    // Rewrites the whole file after each speed change.
                                    saveStates();

                                    // For example, a speed of 0.1 is shown as 0.10.
                                    context.getSource().method_9226(() -> class_2561.method_43470("飞行速度已设置为 " + String.format("%.2f", speed)), false);
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("player")
                        .requires(source -> source.method_75037().hasPermission(class_12099.field_63210))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(context -> {
                                    // Same toggle logic as the bare command, applied to the
                                    // resolved target; feedback names the target and passes true
                                    // to method_9226 where the self toggle passes false.
                                    class_3222 targetPlayer = class_2186.method_9315(context, "player");
                                    UUID playerId = targetPlayer.method_5667();

                                    if (isFlying(playerId)) {
                                        disableFly(targetPlayer);
                                        context.getSource().method_9226(() -> class_2561.method_43470("已禁用玩家 " + targetPlayer.method_5477().getString() + " 的飞行"), true);
                                    } else {
                                        enableFly(targetPlayer);
                                        context.getSource().method_9226(() -> class_2561.method_43470("已启用玩家 " + targetPlayer.method_5477().getString() + " 的飞行"), true);
                                    }
                                    return 1;
                                })
                        )
                )
        ));

        // 飞行时免疫摔落伤害
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, damageSource, amount) -> {
            if (entity instanceof class_3222 player) {
                if (isFlying(player.method_5667())) {
                    // Only damage matching field_42345 is cancelled, and only while the stored
                    // flag is set; all other damage passes through.
                    if (damageSource.method_49708(class_8111.field_42345)) {
                        return false;
                    }
                }
            }
            return true;
        });

        // 复活后重新应用飞行状态
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Reapplies stored state to newPlayer, the object passed as the respawned player.
            restoreFlyState(newPlayer);
        });
	}
    private static boolean isFlying(UUID playerId) {
        PlayerFlightState state = flightStates.get(playerId);
        return state != null && state.flying;
    }
    /**
     * computeIfAbsent inserts a default state (not flying, speed 0.05) on first use, so later
     * writes land in the map.
     */
    private static PlayerFlightState getOrCreateState(UUID playerId) {
        return flightStates.computeIfAbsent(playerId, id -> new PlayerFlightState());
    }
    private static void enableFly(class_3222 player) {
        PlayerFlightState state = getOrCreateState(player.method_5667());
        state.flying = true;
        player.method_31549().field_7478 = true;
        player.method_31549().field_7479 = true;
        // Reapplies the stored speed, which is 0.05 for a player never given one.
        player.method_31549().method_7248(state.flySpeed);
        player.method_7355();
        saveStates();
    }

    /**
     * Keeps the entry and its speed; only the flag and the two ability fields are cleared.
     */
    private static void disableFly(class_3222 player) {
        PlayerFlightState state = getOrCreateState(player.method_5667());
        state.flying = false;
        player.method_31549().field_7478 = false;
        player.method_31549().field_7479 = false;
        player.method_7355();
        saveStates();
    }

    /**
     * Only pushes stored state onto the player and never saves; public so the join handler can
     * call it.
     */
    public static void restoreFlyState(class_3222 player) {
        PlayerFlightState state = flightStates.get(player.method_5667());
        // Players with no entry are left untouched.
        if (state == null) return;
        player.method_31549().method_7248(state.flySpeed);
        // A stored false flag leaves the ability fields as they are rather than clearing them; the
        // speed is set either way.
        if (state.flying) {
            player.method_31549().field_7478 = true;
            player.method_31549().field_7479 = true;
        }
        player.method_7355();
    }
    /**
     * Resolved on each call from the loader's config directory.
     */
    private static Path dataFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("openfly_flight_data.json");
    }
    private static void loadStates() {
        if (loaded) return;
        // Set before reading, so a missing file or a failed read is not retried.
        loaded = true;
        try {
            Path path = dataFile();
            if (!Files.exists(path)) return;
            try (Reader reader = Files.newBufferedReader(path)) {
                // Keys are read as strings because JSON object keys are strings; saveStates writes
                // the file in this shape.
                Map<String, PlayerFlightState> data = GSON.fromJson(reader, new TypeToken<Map<String, PlayerFlightState>>() {}.getType());
                if (data != null) {
                    for (var entry : data.entrySet()) {
                        // A key that is not a valid UUID is skipped on its own without failing the
                        // rest of the load.
                        try {
                            flightStates.put(UUID.fromString(entry.getKey()), entry.getValue());
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
            }

            OpenFly.LOGGER.info("OpenFly 已加载 {} 名玩家的飞行状态", flightStates.size());
        } catch (IOException e) {
            OpenFly.LOGGER.error("OpenFly 读取飞行状态文件失败", e);
        }
    }
    private static void saveStates() {
        try {
            Path path = dataFile();
            // Creates the config directory if needed before the writer opens the file.
            Files.createDirectories(path.getParent());
            // Converts UUID keys to strings, the inverse of the parsing in loadStates.
            Map<String, PlayerFlightState> data = new HashMap<>();
            for (var entry : flightStates.entrySet()) {
                data.put(entry.getKey().toString(), entry.getValue());
            }
            // The writer replaces the file's contents; on IOException the error is logged and the
            // in-memory map is kept as it is.
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            OpenFly.LOGGER.error("OpenFly 保存飞行状态文件失败", e);
        }
    }

    /**
     * Gson maps this class by its public field names, which become the JSON keys, so renaming a
     * field stops old files from loading into it.
     */
    public static class PlayerFlightState {
        public boolean flying = false;
        public float flySpeed = DEFAULT_FLY_SPEED;
    }
}
