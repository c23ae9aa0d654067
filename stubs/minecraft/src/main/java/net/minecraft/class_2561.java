/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** Text. */
public class class_2561 {

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    /** Literal text. */
    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    public String getString() {
        return string;
    }
}
