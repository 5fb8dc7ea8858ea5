// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a typed line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses {@code input} (no leading slash) word by word from the root (a word naming a literal child
     * takes that literal, any other word the argument children; a child whose requirement refuses the
     * source is skipped), then runs the command of the node where the line ends. An unknown word, a
     * refused node, a bad argument or a line that ends on a node without command throws, pointing at
     * the furthest place reached.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse p = new Parse(input, source);
        Command<S> command = p.walk(root);
        if (command == null)
            throw new CommandSyntaxException(p.error + " at position " + p.errorAt + ": " + input.substring(0, p.errorAt) + "<--[HERE]");
        return command.run(new CommandContext<>(source, p.args));
    }

    private final class Parse {
        final String input;
        final StringReader reader;
        final S source;
        final Map<String, Object> args = new HashMap<>();
        String error;
        int errorAt = -1;
        boolean generic;

        Parse(String input, S source) { this.input = input; this.reader = new StringReader(input); this.source = source; }

        /** Keeps the error furthest along the line; at one place a precise error beats "Unknown command". */
        void fail(int at, String message, boolean isGeneric) {
            if (at > errorAt || at == errorAt && generic && !isGeneric) { errorAt = at; error = message; generic = isGeneric; }
        }

        Command<S> walk(CommandNode<S> node) {
            if (node != root) {
                if (!reader.canRead()) {
                    if (node.getCommand() == null) fail(input.length(), "Incomplete command", false);
                    return node.getCommand();
                }
                reader.skip(); // the space after the word just read
                if (!reader.canRead()) { fail(input.length(), "Incomplete command", false); return null; }
            }
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            // A word naming a literal child goes to that literal only; any other word to the argument children.
            boolean literal = node.getChildren().stream().anyMatch(c -> c instanceof LiteralCommandNode && c.getName().equals(word));
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode != literal || literal && !child.getName().equals(word) || !child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument");
                    if (value != null) args.put(child.getName(), value);
                    Command<S> command = walk(child);
                    if (command != null) return command;
                    args.remove(child.getName());
                } catch (CommandSyntaxException e) {
                    fail(reader.getCursor(), e.getMessage(), false);
                }
            }
            fail(start, "Unknown command", true);
            return null;
        }
    }
}
