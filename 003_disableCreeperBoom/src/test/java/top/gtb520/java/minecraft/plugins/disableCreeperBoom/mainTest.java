/*
 * Tests the plugin after a Console over a temporary plugins directory loads and enables it;
 * BeforeEach builds a new Console for every test. run clears the shared buffer, sends one command
 * line and returns only what the sender received. configure writes config.yml directly and then
 * runs reload, so the plugin works with the new values. The tests cover the saved default config,
 * each command branch, the cancelling rules for explosions and creeper damage, and the debug log
 * lines.
 */
package top.gtb520.java.minecraft.plugins.disableCreeperBoom;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.bukkit.Console;
import stub.bukkit.ConsoleSender;

/**
 * 插件由服务器替身按服务器的方式加载并启用
 */
class mainTest {

    @TempDir
    Path plugins;

    Console console;
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * The true flag, unlike the false one given to Steve's sender, is what lets commands through
     * the permission check.
     */
    ConsoleSender admin = new ConsoleSender("CONSOLE", true, new PrintStream(sent, true, StandardCharsets.UTF_8));

    @BeforeEach
    void enable() throws Exception {
        console = new Console(plugins, System.out);
    }

    private String run(ConsoleSender sender, String line) {
        // Resetting first keeps the output of earlier commands out of the result.
        sent.reset();
        console.dispatch(sender, line);
        return sent.toString(StandardCharsets.UTF_8);
    }

    private void configure(boolean enable, boolean explode, boolean damage, boolean debug) throws Exception {
        Files.writeString(plugins.resolve("DisableCreeperBoom/config.yml"), "config:\n  Enable: " + enable
                + "\n  CreeperExplode: " + explode + "\n  CreeperDamage: " + damage + "\n  debug: " + debug + "\n");
        // The reload message must appear, otherwise the file just written was not read.
        assertTrue(run(admin, "creeperboom reload").contains("配置文件已重新加载！"));
    }

    @Test
    void enableSavesDefaultConfig() throws Exception {
        // The saved file must equal the bundled /config.yml resource exactly.
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8),
                Files.readString(plugins.resolve("DisableCreeperBoom/config.yml")));
        assertSame(main.instance, main.getInstance());
    }

    @Test
    void commandBranches() throws Exception {
        assertTrue(run(admin, "creeperboom").contains("/creeperboom reload§f - 重新加载配置文件"));
        // HELP in capitals must give the same text as no argument at all.
        assertEquals(run(admin, "creeperboom"), run(admin, "creeperboom HELP"));
        assertTrue(run(admin, "creeperboom status").contains("阻止爆炸破坏: §c否"));
        // The "[name] " prefix and the trailing newline are added by the sender when it prints.
        assertEquals("[CONSOLE] §c未知命令！使用 /creeperboom help 查看帮助\n", run(admin, "creeperboom foo"));
        assertEquals("[Steve] §c你没有权限使用此命令！\n",
                run(new ConsoleSender("Steve", false, new PrintStream(sent, true, StandardCharsets.UTF_8)), "creeperboom status"));

        // With Enable false, status still reports each of the other flags as set.
        configure(false, true, true, true);
        String status = run(admin, "creeperboom status");
        assertTrue(status.contains("插件启用: §c否") && status.contains("阻止爆炸破坏: §a是")
                && status.contains("阻止爆炸伤害: §a是") && status.contains("调试模式: §a开启"), status);
    }

    @Test
    void explosionRules() throws Exception {
        // Under the default config a creeper explosion is not cancelled but its block list is left
        // empty, while TNT keeps all 5 blocks.
        EntityExplodeEvent creeper = console.explode(EntityType.CREEPER);
        assertFalse(creeper.isCancelled());
        assertTrue(creeper.blockList().isEmpty());
        EntityExplodeEvent tnt = console.explode(EntityType.TNT);
        assertFalse(tnt.isCancelled());
        assertEquals(5, tnt.blockList().size());

        // With Enable and CreeperExplode both true, the creeper explosion is cancelled outright.
        configure(true, true, false, false);
        assertTrue(console.explode(EntityType.CREEPER).isCancelled());

        // With Enable false the creeper explosion behaves like TNT and keeps its 5 blocks.
        configure(false, true, false, false);
        creeper = console.explode(EntityType.CREEPER);
        assertFalse(creeper.isCancelled());
        assertEquals(5, creeper.blockList().size());
    }

    @Test
    void damageRules() throws Exception {
        assertFalse(console.creeperHits(EntityType.PLAYER, "Steve").isCancelled());
        // With CreeperDamage on, creeper hits on both players and mobs are cancelled; with Enable
        // false neither is.
        configure(true, false, true, false);
        assertTrue(console.creeperHits(EntityType.PLAYER, "Steve").isCancelled());
        assertTrue(console.creeperHits(EntityType.ZOMBIE, "Zombie").isCancelled());
        configure(false, false, true, false);
        assertFalse(console.creeperHits(EntityType.PLAYER, "Steve").isCancelled());
    }

    @Test
    void debugLogsWhatWasDone() throws Exception {
        List<String> logged = new ArrayList<>();
        // The handler collects the messages written to the plugin's logger, which is where
        // GetLoggerPlus writes.
        main.getInstance().getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        configure(true, true, true, true);
        console.explode(EntityType.CREEPER);
        console.creeperHits(EntityType.PLAYER, "Steve");
        // With debug on, the log must name who reloaded, the command arguments, the location of
        // the blocked explosion and the player who was spared.
        assertTrue(logged.contains("配置文件已由 CONSOLE 重新加载"));
        assertTrue(logged.contains("args: [reload]"));
        assertTrue(logged.contains("已阻止苦力怕爆炸破坏方块 at Location{x=0.0,y=64.0,z=0.0}"));
        assertTrue(logged.contains("已阻止苦力怕对玩家 Steve 造成伤害"));
    }
}
