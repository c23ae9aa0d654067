/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** A permission level; field_63210 is the level of game masters (operators). */
public class class_12099 {

    public static final class_12099 field_63210 = new class_12099(2);

    private final int level;

    public class_12099(int level) {
        this.level = level;
    }

    /** True when this level reaches the required one. */
    public boolean hasPermission(class_12099 required) {
        return level >= required.level;
    }
}
