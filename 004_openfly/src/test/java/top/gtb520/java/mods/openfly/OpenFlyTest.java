/*
 * Each test drives a console object with text lines such as "join X", "X /fly", "op X", "fall X",
 * "hurt X" and "respawn X", then checks what it printed, a player's ability flags field_7478 and
 * field_7479, and the JSON data file in the temp folder. start seeds that file before the console
 * is built. All tests share one console, one output buffer and one data file, so each test uses
 * player names no other test uses. run clears the buffer first, so its result holds only the
 * output of that one line.
 */
package top.gtb520.java.mods.openfly;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_1656;
import stub.minecraft.Console;

/**
 * 由游戏替身按 fabric.mod.json 调用 OpenFly.onInitialize 并注册命令；每个 JVM 只初始化一次
 */
class OpenFlyTest {

    /**
     * A single temporary folder for the whole class; the console uses it as its config folder, so
     * the data file is both seeded and checked here.
     */
    @TempDir
    static Path config;

    static Console console;
    /**
     * Wrapped in an auto-flushing PrintStream in start, so each printed line reaches this buffer
     * as soon as it is written.
     */
    static ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /**
     * A name-based UUID of "OfflinePlayer:" plus the name, so a test can predict the key its
     * player's data is saved under.
     */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @BeforeAll
    static void start() throws Exception {
        // The entry whose key is not a UUID comes before a valid one, and Stored's entry still has
        // to load, as joinAndRespawnRestoreStoredState checks.
        Files.writeString(config.resolve("openfly_flight_data.json"), "{\"not-a-uuid\": {\"flying\": true},"
                + " \"" + uuid("Stored") + "\": {\"flying\": true, \"flySpeed\": 0.12}}");
        console = new Console(config, new PrintStream(sent, true, StandardCharsets.UTF_8));
    }

    static String run(String line) {
        sent.reset();
        console.handle(line);
        return sent.toString(StandardCharsets.UTF_8);
    }

    static class_1656 abilities(String name) {
        return console.player(name).method_31549();
    }

    static String data() throws Exception {
        // Whitespace is stripped so the contains checks ignore formatting, e.g. { "flying": true }
        // becomes {"flying":true}.
        return Files.readString(config.resolve("openfly_flight_data.json")).replaceAll("\\s", "");
    }

    @Test
    void flyTogglesAndSaves() throws Exception {
        run("join Alice");
        assertTrue(run("Alice /fly").startsWith("已启用飞行"));
        assertTrue(abilities("Alice").field_7478 && abilities("Alice").field_7479);
        // The first toggle saves flying true with the speed 0.05 even though no speed was ever
        // set.
        assertTrue(data().contains("\"" + uuid("Alice") + "\":{\"flying\":true,\"flySpeed\":0.05}"));

        assertTrue(run("Alice /fly").startsWith("已禁用飞行"));
        assertFalse(abilities("Alice").field_7478 || abilities("Alice").field_7479);
        assertTrue(data().contains("\"" + uuid("Alice") + "\":{\"flying\":false"));
    }

    @Test
    void consoleIsRefused() {
        // An exact match, so the trailing newline that println adds is part of the expected text.
        assertEquals("该命令只能由玩家执行\n", run("console /fly"));
    }

    @Test
    void speedInRangeAppliesAndSaves() throws Exception {
        run("join Carol");
        // The reply shows two decimals, so 0.1 is printed as 0.10.
        assertTrue(run("Carol /fly speed 0.1").startsWith("飞行速度已设置为 0.10"));
        assertEquals(0.1F, abilities("Carol").getFlySpeed());
        assertTrue(data().contains("\"" + uuid("Carol") + "\":{\"flying\":false,\"flySpeed\":0.1}"));

        // 0.2 is above the 0.15 bound and is refused while the argument is parsed, so the speed
        // stays at 0.1, and toggling flight afterwards keeps it too.
        assertTrue(run("Carol /fly speed 0.2").startsWith("Float must not be more than 0.15, found 0.2"));
        assertEquals(0.1F, abilities("Carol").getFlySpeed());
        run("Carol /fly");
        assertEquals(0.1F, abilities("Carol").getFlySpeed());
    }

    @Test
    void flyPlayerNeedsOperator() {
        run("join Dave");
        run("join Erin");
        // Without operator rights the player subcommand is not even recognised, and Erin's flags
        // stay unchanged.
        assertTrue(run("Dave /fly player Erin").startsWith("Unknown or incomplete command"));
        assertFalse(abilities("Erin").field_7479);

        run("op Dave");
        assertTrue(run("Dave /fly player Erin").startsWith("已启用玩家 Erin 的飞行"));
        assertTrue(abilities("Erin").field_7479);
    }

    @Test
    void fallDamageBlockedOnlyWhileFlying() {
        run("join Frank");
        assertTrue(run("fall Frank").startsWith("damage allowed: true"));
        run("Frank /fly");
        // After /fly a fall is blocked, while other damage ("hurt") is still allowed.
        assertTrue(run("fall Frank").startsWith("damage allowed: false"));
        assertTrue(run("hurt Frank").startsWith("damage allowed: true"));
    }

    @Test
    void joinAndRespawnRestoreStoredState() {
        run("join Stored");
        assertTrue(abilities("Stored").field_7478 && abilities("Stored").field_7479);
        assertEquals(0.12F, abilities("Stored").getFlySpeed());

        // A respawn applies the stored flag and speed again.
        run("respawn Stored");
        assertTrue(abilities("Stored").field_7479);
        assertEquals(0.12F, abilities("Stored").getFlySpeed());
    }

    @Test
    void dataGeneratorWritesNothing(@TempDir Path output) throws Exception {
        // Run against an empty folder; any file it wrote would make the count above zero.
        new OpenFlyDataGenerator().onInitializeDataGenerator(new FabricDataGenerator(output));
        try (var files = Files.list(output)) {
            assertEquals(0, files.count());
        }
    }
}
