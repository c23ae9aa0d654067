/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Command source: a player, or the console when the player is null. */
public class class_2168 {

    private final MinecraftServer server;
    private final class_3222 player;
    private final class_12099 permissions;
    private final PrintStream feedback;

    public class_2168(MinecraftServer server, class_3222 player, class_12099 permissions, PrintStream feedback) {
        this.server = server;
        this.player = player;
        this.permissions = permissions;
        this.feedback = feedback;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player, or null for the console. */
    public class_3222 method_44023() {
        return player;
    }

    /** Sends feedback to the source. */
    public void method_9226(Supplier<class_2561> text, boolean broadcastToOps) {
        feedback.println(text.get().getString());
    }

    public class_12099 method_75037() {
        return permissions;
    }
}
