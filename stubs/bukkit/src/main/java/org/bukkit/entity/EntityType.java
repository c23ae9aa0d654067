/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.entity;

public enum EntityType {
    CREEPER,
    PLAYER,
    TNT,
    ZOMBIE
}
