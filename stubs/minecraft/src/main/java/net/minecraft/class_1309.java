/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** Living entity. */
public class class_1309 {
}
