/*
 * Reacts to explosions and entity damage caused by creepers, using main.instance's configuration
 * to decide what to stop. Both handlers first return early when config.Enable is false, which is
 * treated as true when absent, or when the source entity isn't a Creeper. Every setting is read
 * per event, so a config reload applies without re-registering the listener.
 */
package top.gtb520.java.minecraft.plugins.disableCreeperBoom.Event;

import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

import top.gtb520.java.minecraft.plugins.disableCreeperBoom.main;

/**
 * Has no fields; all decisions come from the configuration at event time.
 */
public class CreeperBoom implements Listener {

    /**
     * 监听苦力怕爆炸事件
     */
    @EventHandler
    public void onCreeperExplode(EntityExplodeEvent event) {

        // 检查插件是否启用
        if(!main.instance.getConfig().getBoolean("config.Enable",true)) {
            return;
        }

        // 检查爆炸实体是否为苦力怕
        if(!(event.getEntity() instanceof Creeper))
        {
            // Explosions from anything other than a creeper continue unchanged.
            return;
        }

        // 读取配置：是否阻止爆炸破坏方块
        boolean preventBlockDamage = main.instance.getConfig().getBoolean("config.CreeperExplode", false);

        if(preventBlockDamage) {
            // 如果开启了阻止破坏，直接取消整个爆炸
            event.setCancelled(true);

            // 如果开启了调试模式，记录日志
            if(main.instance.getConfig().getBoolean("config.debug", false)) {
                // The explosion's location is logged so the blocked blast can be found in the
                // world.
                main.getInstance().getLogger().info(
                        "已阻止苦力怕爆炸破坏方块 at " + event.getLocation()
                );
            }
        } else {
            // 如果未开启阻止破坏，只清空被破坏的方块列表
            event.blockList().clear();
        }
    }

    /**
     * 监听苦力怕伤害事件
     */
    @EventHandler
    public void onCreeperDamage(EntityDamageByEntityEvent event) {
        // 检查插件是否启用
        if(!main.instance.getConfig().getBoolean("config.Enable", true)) {
            return;
        }

        // 检查伤害来源是否为苦力怕
        if(!(event.getDamager() instanceof Creeper)) {
            return;
        }

        // 读取配置：是否阻止爆炸伤害
        boolean preventDamage = main.instance.getConfig().getBoolean("config.CreeperDamage", false);

        // Only cancels when config.CreeperDamage is true; with the default false, creeper damage
        // goes through untouched.
        if (preventDamage) {
            // 取消伤害事件，实体不会受到伤害
            event.setCancelled(true);

            // 如果开启了调试模式，记录日志
            if (main.instance.getConfig().getBoolean("config.debug", false)) {
                main.getInstance().getLogger().info(
                        "已阻止苦力怕对 " + event.getEntity().getType() + " 造成伤害"
                );

                // 如果受伤的是玩家，额外记录玩家名称
                if(event.getEntity().getType() == EntityType.PLAYER) {
                    // The line above logs only the entity type, for example PLAYER, so this second
                    // line adds the player's name.
                    main.getInstance().getLogger().info(
                            "已阻止苦力怕对玩家 " + event.getEntity().getName() + " 造成伤害"
                    );
                }
            }
        }
        // 如果未开启阻止，伤害事件正常执行
    }
}
