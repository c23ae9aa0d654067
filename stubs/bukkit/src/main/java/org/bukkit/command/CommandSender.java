/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String name);

    void sendMessage(String message);

    String getName();
}
