/*
 * Minecraft server stand-in: reads fabric.mod.json on the classpath, runs its main entry points,
 * fires command registration with its dispatcher, then reads console lines:
 *   join Alice | leave Alice | op Alice | respawn Alice
 *   fall Alice | hurt Alice        fall damage or other damage (prints whether it was allowed)
 *   Alice /fly speed 0.1           a player runs a command; console /fly runs it as the console
 *   stop
 * After each line it prints what the command sent back and the player's flight abilities.
 * The config directory is ./config.
 */
package stub.minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_12099;
import net.minecraft.class_1656;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7157;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

public class Console {

    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Set<String> operators = new HashSet<>();
    private final PrintStream out;

    /** Starts the mods of fabric.mod.json with the given config directory. */
    public Console(Path configDir, PrintStream out) throws Exception {
        this.out = out;
        FabricLoader.getInstance().setConfigDir(configDir);
        JsonObject mod;
        try (var reader = new InputStreamReader(Console.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        }
    }

    public class_3222 player(String name) {
        return server.getPlayer(name);
    }

    /** Offline-mode UUID, so a name keeps its stored state across starts. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String name = words[1];
        if (name.startsWith("/")) {
            class_3222 player = words[0].equals("console") ? null : player(words[0]);
            int level = player == null || operators.contains(words[0]) ? 2 : 0;
            try {
                dispatcher.execute(name.substring(1), new class_2168(server, player, new class_12099(level), out));
            } catch (CommandSyntaxException e) {
                out.println(e.getMessage());
            }
            name = words[0];
        } else {
            switch (words[0]) {
                case "join" -> {
                    class_3222 player = new class_3222(uuid(name), name);
                    server.addPlayer(name, player);
                    ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(new class_3244(player), null, server));
                    server.method_3735();
                }
                case "leave" -> {
                    player(name).disconnect();
                    server.removePlayer(name);
                }
                case "op" -> operators.add(name);
                case "respawn" -> {
                    class_3222 old = player(name);
                    class_3222 player = new class_3222(old.method_5667(), name);
                    server.addPlayer(name, player);
                    ServerPlayerEvents.AFTER_RESPAWN.listeners().forEach(l -> l.afterRespawn(old, player, false));
                }
                case "fall", "hurt" -> out.println("damage allowed: " + damage(player(name), words[0].equals("fall") ? class_8111.field_42345 : class_8111.GENERIC));
                default -> out.println("unknown line: " + line);
            }
        }
        class_3222 player = player(name);
        if (player != null) {
            class_1656 abilities = player.method_31549();
            out.println(name + ": allowFlying=" + abilities.field_7478 + " flying=" + abilities.field_7479 + " flySpeed=" + abilities.getFlySpeed());
        }
    }

    /** Fires ALLOW_DAMAGE; the damage goes ahead only if every listener allows it. */
    public boolean damage(class_3222 player, class_2960 type) {
        return ServerLivingEntityEvents.ALLOW_DAMAGE.listeners().stream().allMatch(l -> l.allowDamage(player, new class_1282(type), 1.0F));
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of("config"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.trim().contains(" ")) {
                console.handle(line);
            }
        }
    }
}
