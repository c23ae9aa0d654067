/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.block;

import org.bukkit.Location;

public class Block {

    private final Location location;

    public Block(Location location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "Block{" + location + "}";
    }
}
