/* Stand-in for the Fabric loader and Fabric API, which no registry serves here: only what the mod calls. */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir = Path.of("config");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    /** Set by the game before the mods start. */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }
}
