/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.class_3222;

public class MinecraftServer {

    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<String, class_3222> players = new HashMap<>();

    /** Queues a task for the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, as a server tick does. */
    public void method_3735() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public class_3222 getPlayer(String name) {
        return players.get(name);
    }

    public void addPlayer(String name, class_3222 player) {
        players.put(name, player);
    }

    public void removePlayer(String name) {
        players.remove(name);
    }
}
