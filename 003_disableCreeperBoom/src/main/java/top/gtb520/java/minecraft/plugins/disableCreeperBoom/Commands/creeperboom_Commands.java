/*
 * Handles the admin command for the creeper plugin: onCommand checks the permission, passes debug
 * details to unity.GetLoggerPlus when enabled, and then sends the first argument to help, reload
 * or status. Each handler reads main.instance's configuration at call time rather than caching it,
 * so a reload changes what status reports and what the listener enforces straight away.
 */
package top.gtb520.java.minecraft.plugins.disableCreeperBoom.Commands;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import top.gtb520.java.minecraft.plugins.disableCreeperBoom.main;
import top.gtb520.java.minecraft.plugins.disableCreeperBoom.utils.unity;

/**
 * Holds no state of its own; every value it reports or changes lives in main.instance's
 * configuration.
 */
public class creeperboom_Commands implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args)
    {
        // The permission check runs before the debug dump and before any subcommand, so an
        // unauthorised sender triggers neither; returning true stops Bukkit from also printing its
        // usage text.
        if(!sender.hasPermission("disablecreeperboom.admin"))
        {
            sender.sendMessage(ChatColor.RED+"你没有权限使用此命令！");
            return true;
        }
        // Read fresh on every command, so after a reload that turns debug on, the next command
        // already logs its details.
        boolean debug = main.instance.getConfig().getBoolean("config.debug", false);
        if(debug)
        {
            unity.GetLoggerPlus("========DisableCreeperBoom Command Debug========");
            unity.GetLoggerPlus("sender: "+sender);
            unity.GetLoggerPlus("command: "+command);
            unity.GetLoggerPlus("label: "+label);
            unity.GetLoggerPlus("args: "+ Arrays.toString(args));
            unity.GetLoggerPlus("========DisableCreeperBoom Command Debug========");
        }
        // 无参数：显示帮助
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so "/creeperboom RELOAD" reaches the
        // same branch as "reload".
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "reload":
                handleReload(sender);
                break;
            case "status":
                handleStatus(sender);
                break;
            case "help":
                showHelp(sender);
                break;
            default:
                // Echoing label means the hint names whichever alias the sender actually typed.
                sender.sendMessage(ChatColor.RED + "未知命令！使用 /" + label + " help 查看帮助");
                break;
        }

        // Always true, including for unknown subcommands, so Bukkit's default usage message never
        // appears.
        return true;
    }

    /**
     * 显示帮助信息
     */
    private void showHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "======== DisableCreeperBoom 帮助 ========");
        sender.sendMessage(ChatColor.YELLOW + "/creeperboom reload" + ChatColor.WHITE + " - 重新加载配置文件");
        sender.sendMessage(ChatColor.YELLOW + "/creeperboom status" + ChatColor.WHITE + " - 查看当前配置状态");
        sender.sendMessage(ChatColor.YELLOW + "/creeperboom help" + ChatColor.WHITE + " - 显示此帮助信息");
        sender.sendMessage(ChatColor.GREEN + "======== DisableCreeperBoom 帮助 ========");
    }

    /**
     * 处理重新加载命令
     */
    private void handleReload(CommandSender sender) {
        // 重新加载配置文件
        main.instance.reloadConfig();

        // The debug check below reads the newly loaded file, so a reload that switches debug on
        // also records this reload.
        sender.sendMessage(ChatColor.GREEN + "配置文件已重新加载！");

        // 如果开启了调试模式，记录重载操作
        if (main.instance.getConfig().getBoolean("config.debug", false)) {
            main.getInstance().getLogger().info("配置文件已由 " + sender.getName() + " 重新加载");
        }
    }

    /**
     * 处理状态查看命令
     */
    private void handleStatus(CommandSender sender) {
        // These defaults (Enable true, the rest false) match the ones CreeperBoom uses, so a
        // missing key shows the same state the listener acts on.
        boolean enabled = main.instance.getConfig().getBoolean("config.Enable", true);
        boolean preventExplode = main.instance.getConfig().getBoolean("config.CreeperExplode", false);
        boolean preventDamage = main.instance.getConfig().getBoolean("config.CreeperDamage", false);
        boolean debug = main.instance.getConfig().getBoolean("config.debug", false);

        sender.sendMessage(ChatColor.GREEN + "======== DisableCreeperBoom 状态 ========");
        sender.sendMessage(ChatColor.WHITE + "插件启用: " + (enabled ? ChatColor.GREEN + "是" : ChatColor.RED + "否"));
        sender.sendMessage(ChatColor.WHITE + "阻止爆炸破坏: " + (preventExplode ?  ChatColor.GREEN + "是" : ChatColor.RED + "否"));
        sender.sendMessage(ChatColor.WHITE + "阻止爆炸伤害: " + (preventDamage ? ChatColor.GREEN + "是" : ChatColor.RED + "否"));
        sender.sendMessage(ChatColor.WHITE + "调试模式: " + (debug ? ChatColor.GREEN+ "开启" : ChatColor.RED + "关闭"));
        sender.sendMessage(ChatColor.GREEN + "======== DisableCreeperBoom 状态 ========");
    }
}
