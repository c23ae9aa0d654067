/* Part of the Bukkit server stand-in: the console or a named player sending commands. */
package stub.bukkit;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class ConsoleSender implements CommandSender {

    private final String name;
    private final boolean op;
    private final PrintStream out;

    /** Permissions that default to op are held by operators only. */
    public ConsoleSender(String name, boolean op, PrintStream out) {
        this.name = name;
        this.op = op;
        this.out = out;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ConsoleSender{name=" + name + "}";
    }
}
