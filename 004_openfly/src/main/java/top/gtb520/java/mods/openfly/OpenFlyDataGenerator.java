/*
 * Data generator entrypoint whose callback receives the FabricDataGenerator but registers no
 * providers with it.
 */
package top.gtb520.java.mods.openfly;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class OpenFlyDataGenerator implements DataGeneratorEntrypoint {

	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
	}
}
