/*
 * Mod entrypoint that logs a startup banner, calls fly.register() to load saved flight data and
 * install the command and damage hooks, then adds join and respawn handlers that reapply each
 * player's stored state through fly.restoreFlyState.
 */
package top.gtb520.java.mods.openfly;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.gtb520.java.mods.openfly.Commands.fly;

public class OpenFly implements ModInitializer {
    public static final String MOD_ID = "openfly";

    // logger
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("-----------OpenFly-----------");
        LOGGER.info("\n   ___                 ___                      \n  / _ \\ _ __  ___ _ _ / __| ___ _  _ _ _ __ ___ \n | (_) | '_ \\/ -_) ' \\\\__ \\/ _ \\ || | '_/ _/ -_)\n  \\___/| .__/\\___|_||_|___/\\___/\\_,_|_| \\__\\___|\n       |_|                                      \n");
        LOGGER.info("OpenFly Mod 加载中...");

        // Runs before the join handler is registered, so saved state is already in memory when
        // players connect.
        fly.register();

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            var player = handler.method_32311();
            // 加入时恢复飞行状态，并通过 server.execute() 延后再恢复一次（仅当玩家仍在线）
            fly.restoreFlyState(player);
            // server.execute queues a second restore to run later, done only when method_14239()
            // returns false.
            server.execute(() -> {
                if (!player.method_14239()) {
                    fly.restoreFlyState(player);
                }
            });
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            fly.restoreFlyState(newPlayer);
        });

        LOGGER.info("OpenFly Mod 加载完成！");
        LOGGER.info("-----------OpenFly-----------");
    }
    /**
     * Builds a class_2960 in the openfly namespace with the given path.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
