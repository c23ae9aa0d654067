/* Stand-in for Brigadier, which no registry serves here: only what the mod calls. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one word of the command line. */
    T parse(String word) throws CommandSyntaxException;
}
