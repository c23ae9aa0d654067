/*
 * Bukkit server stand-in: loads the plugin on the classpath as a server does (plugin.yml, main
 * class, data folder plugins/<name>/, onEnable), then reads console lines:
 *   creeperboom status          a command run by the console (a leading / is allowed)
 *   player Steve creeperboom    the same run by player Steve, who is not an operator
 *   explode creeper | explode tnt
 *   hit player Steve | hit zombie   a creeper hits that entity
 *   stop
 */
package stub.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {

    private final Server server = new Server();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;

    /** Loads and enables the plugin whose plugin.yml is on the classpath. */
    @SuppressWarnings("unchecked")
    public Console(Path pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Map<String, Object> description;
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(command, new PluginCommand(command));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, pluginsFolder.resolve(name).toFile(), commands);
        // Bukkit calls onLoad before onEnable; this stub calls only onEnable.
        plugin.onEnable();
        out.println("Enabled " + name + " " + description.get("version"));
    }

    /** Runs a command line for the sender, as the server does. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").trim().split("\\s+");
        // Only the command names from plugin.yml are looked up, so aliases and plugin:command
        // forms that Bukkit accepts are unknown here.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public EntityExplodeEvent explode(EntityType type) throws ReflectiveOperationException {
        List<Block> blocks = new ArrayList<>();
        // Every explosion gets the same five blocks at y 64, unlike Bukkit, where the block list
        // depends on the surroundings.
        for (int i = 0; i < 5; i++) {
            blocks.add(new Block(new Location(i, 64, 0)));
        }
        EntityExplodeEvent event = new EntityExplodeEvent(ConsoleEntity.of(type, type.name()), new Location(0, 64, 0), blocks);
        server.getPluginManager().callEvent(event);
        return event;
    }

    public EntityDamageByEntityEvent creeperHits(EntityType type, String name) throws ReflectiveOperationException {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(
                ConsoleEntity.of(EntityType.CREEPER, "Creeper"), ConsoleEntity.of(type, name));
        server.getPluginManager().callEvent(event);
        return event;
    }

    public void handle(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "player" -> dispatch(new ConsoleSender(words[1], false, out), words[2]);
            case "explode" -> {
                EntityExplodeEvent event = explode(EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)));
                out.println("explosion cancelled: " + event.isCancelled() + ", blocks it would break: "
                        + (event.isCancelled() ? 0 : event.blockList().size()));
            }
            case "hit" -> {
                EntityType type = EntityType.valueOf(words[1].toUpperCase(Locale.ROOT));
                out.println("damage cancelled: " + creeperHits(type, words.length > 2 ? words[2] : type.name()).isCancelled());
            }
            default -> dispatch(new ConsoleSender("CONSOLE", true, out), line);
        }
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                console.handle(line);
            }
        }
    }
}
