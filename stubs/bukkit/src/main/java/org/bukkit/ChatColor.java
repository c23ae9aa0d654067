/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit;

public enum ChatColor {
    GREEN('a'),
    RED('c'),
    YELLOW('e'),
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
