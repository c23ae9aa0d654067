/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** Damage type keys; field_42345 is fall damage. */
public class class_8111 {
    public static final class_2960 field_42345 = class_2960.method_60655("minecraft", "fall");
    public static final class_2960 GENERIC = class_2960.method_60655("minecraft", "generic");
}
