/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}
