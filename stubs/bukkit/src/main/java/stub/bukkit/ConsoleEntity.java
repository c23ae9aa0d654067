/* Part of the Bukkit server stand-in: an entity that the console makes for an event. */
package stub.bukkit;

import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class ConsoleEntity implements Entity {

    private final EntityType type;
    private final String name;

    private ConsoleEntity(EntityType type, String name) {
        this.type = type;
        this.name = name;
    }

    /** A creeper is made as a Creeper, as the server does. */
    public static Entity of(EntityType type, String name) {
        return type == EntityType.CREEPER ? new CreeperEntity(name) : new ConsoleEntity(type, name);
    }

    public EntityType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    private static class CreeperEntity extends ConsoleEntity implements Creeper {
        CreeperEntity(String name) {
            super(EntityType.CREEPER, name);
        }
    }
}
