/* Stand-in for the Fabric loader and Fabric API, which no registry serves here: only what the mod calls. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
