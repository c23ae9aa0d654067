/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** Command registry access, handed to command registration. */
public class class_7157 {
}
