/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** Damage source of one damage type. */
public class class_1282 {

    private final class_2960 type;

    public class_1282(class_2960 type) {
        this.type = type;
    }

    /** Whether this damage is of the given type. */
    public boolean method_49708(class_2960 type) {
        return this.type.equals(type);
    }
}
