/* Stand-in for the Fabric loader and Fabric API, which no registry serves here: only what the mod calls. */
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

/** A data generation run writing into its output folder; providers are what write there. */
public class FabricDataGenerator {

    private final Path output;

    public FabricDataGenerator(Path output) {
        this.output = output;
    }

    public Path getOutput() {
        return output;
    }
}
