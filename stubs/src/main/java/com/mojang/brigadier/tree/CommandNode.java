// Stand-in for Brigadier's CommandNode: one word of a command tree, with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's word at the cursor; returns the argument's value (null for a literal). */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; a child of the same name is merged into the one already there. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.getName());
        if (old == null) { children.put(node.getName(), node); return; }
        if (node.command != null) old.command = node.command;
        node.getChildren().forEach(old::addChild);
    }
}
