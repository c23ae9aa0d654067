/*
 * Writes a message at INFO level to the plugin's logger through the static instance, so onEnable
 * must have run first.
 */
package top.gtb520.java.minecraft.plugins.disableCreeperBoom.utils;

import top.gtb520.java.minecraft.plugins.disableCreeperBoom.main;

public class unity {

    /**
     * 将一行调试信息写入插件日志
     */
    public static void GetLoggerPlus(String message) {
        main.getInstance().getLogger().info(message);
    }
}
