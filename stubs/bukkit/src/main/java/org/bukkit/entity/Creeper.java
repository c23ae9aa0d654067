/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.entity;

public interface Creeper extends Entity {
}
