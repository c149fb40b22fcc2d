/*
 * Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree and parses
 * a typed line of space-separated literals against it, honouring each node's `requires`, then runs
 * the last node's command (plain; literal nodes only, no arguments or redirects).
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
  public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

  private final RootCommandNode<S> root;

  public CommandDispatcher() {
    this(new RootCommandNode<>());
  }

  public CommandDispatcher(RootCommandNode<S> root) {
    this.root = root;
  }

  /** Adds the built literal under the root; an existing node of that name is merged. */
  public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
    LiteralCommandNode<S> node = command.build();
    root.addChild(node);
    return node;
  }

  /**
   * Walks the tree one literal at a time (only children the source may use), then runs the command
   * of the node reached. Throws "Unknown command" when nothing matches or the line stops at a node
   * without a command, "Incorrect argument for command" when words are left over.
   */
  public int execute(String input, S source) throws CommandSyntaxException {
    CommandNode<S> node = root;
    List<CommandNode<S>> nodes = new ArrayList<>();
    int cursor = 0;
    while (cursor < input.length()) {
      int end = input.indexOf(ARGUMENT_SEPARATOR_CHAR, cursor);
      if (end < 0) end = input.length();
      String word = input.substring(cursor, end);
      CommandNode<S> next = node.getChild(word);
      if (next == null || !next.canUse(source)) {
        throw new CommandSyntaxException(nodes.isEmpty() ? "Unknown command" : "Incorrect argument for command",
            input, cursor);
      }
      nodes.add(next);
      node = next;
      cursor = end < input.length() ? end + 1 : end;
    }
    if (node.getCommand() == null) {
      throw new CommandSyntaxException("Unknown command", input, input.length());
    }
    return node.getCommand().run(new CommandContext<>(source, input, nodes));
  }
}
