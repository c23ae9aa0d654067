/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

import java.util.UUID;

/** Server player. */
public class class_3222 extends class_1309 {

    private final UUID uuid;
    private final String name;
    private final class_1656 abilities = new class_1656();
    private boolean disconnected;

    public class_3222(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** Sends the abilities to the client. */
    public void method_7355() {
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** Whether the player has left. */
    public boolean method_14239() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }
}
