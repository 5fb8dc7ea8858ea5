// Stand-in for Brigadier's ArgumentType: reads one argument's value at the reader's cursor.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the value from the cursor on (leaving the cursor after it), or throws when the text doesn't fit. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
