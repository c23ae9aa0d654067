/*
 * Finds the config file from where ConfigManager's classes were loaded, lets tests overwrite it,
 * and keeps the original bytes between save and restore. save must run before the first write and
 * restore after the last one. restore also resets AppConfig, so the next test class starts with
 * nothing loaded.
 */
package top.gtb520.java.pve_back_api;

import java.nio.file.Files;
import java.nio.file.Path;

import top.gtb520.java.pve_back_api.config.AppConfig;
import top.gtb520.java.pve_back_api.config.ConfigManager;

/**
 * conf/config.yaml as ConfigManager finds it when run from target/classes; tests write it and put
 * back what was there, with AppConfig unloaded again.
 */
final class TestConf {

    static final Path FILE;
    private static byte[] saved;

    static {
        try {
            // For <module>/target/classes, going up two parents gives <module>, so the file is
            // <module>/conf/config.yaml.
            FILE = Path.of(ConfigManager.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParent().getParent().resolve("conf/config.yaml");
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so the failure is wrapped.
            throw new ExceptionInInitializerError(e);
        }
    }

    static void write(String yaml) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, yaml);
    }

    static void save() throws Exception {
        // Null records that no file existed, so restore deletes the file instead of writing it.
        saved = Files.exists(FILE) ? Files.readAllBytes(FILE) : null;
    }

    static void restore() throws Exception {
        if (saved == null) {
            Files.deleteIfExists(FILE);
        } else {
            Files.write(FILE, saved);
        }
        AppConfig.resetToDefaults();
    }
}
