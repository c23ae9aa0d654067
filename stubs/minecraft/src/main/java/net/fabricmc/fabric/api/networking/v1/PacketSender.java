/* Stand-in for the Fabric loader and Fabric API, which no registry serves here: only what the mod calls. */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
