/*
 * Bukkit plugin entry point: onEnable stores the instance in a static field for other classes,
 * writes the bundled default config if none exists, binds the creeperboom command and registers
 * the explosion listener.
 */
package top.gtb520.java.minecraft.plugins.disableCreeperBoom;

import org.bukkit.plugin.java.JavaPlugin;

import top.gtb520.java.minecraft.plugins.disableCreeperBoom.Commands.creeperboom_Commands;
import top.gtb520.java.minecraft.plugins.disableCreeperBoom.Event.CreeperBoom;

/**
 * 插件主类：保存默认配置，注册 creeperboom 命令与苦力怕事件监听
 */
public class main extends JavaPlugin {

    public static main instance;

    public static main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        // getCommand returns null unless creeperboom is declared in plugin.yml.
        getCommand("creeperboom").setExecutor(new creeperboom_Commands());
        getServer().getPluginManager().registerEvents(new CreeperBoom(), this);
        getLogger().info("DisableCreeperBoom 已启用");
    }
}
