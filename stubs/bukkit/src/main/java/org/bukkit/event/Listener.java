/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.event;

public interface Listener {
}
