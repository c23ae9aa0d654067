/* Stand-in for the Bukkit API, which no registry serves here: only what the plugin calls. */
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<?, ?> root;

    /** Reads the YAML file; a missing or empty file gives an empty configuration. */
    public FileConfiguration(Path file) throws IOException {
        Object data = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                data = new Yaml().load(reader);
            }
        }
        root = data instanceof Map<?, ?> map ? map : Map.of();
    }

    /** Reads a dotted path such as config.Enable; def when it is missing or not a boolean. */
    public boolean getBoolean(String path, boolean def) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value instanceof Boolean b ? b : def;
    }
}
