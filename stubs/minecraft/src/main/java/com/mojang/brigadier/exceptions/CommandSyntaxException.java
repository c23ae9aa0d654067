/* Stand-in for Brigadier, which no registry serves here: only what the mod calls. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
