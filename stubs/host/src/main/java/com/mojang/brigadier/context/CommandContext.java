/* Stand-in for brigadier's com.mojang.brigadier.context.CommandContext: source, input and matched nodes (plain). */
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

import java.util.List;

public class CommandContext<S> {
  private final S source;
  private final List<CommandNode<S>> nodes;

  public CommandContext(S source, String input, List<CommandNode<S>> nodes) {
    this.source = source;
    this.nodes = List.copyOf(nodes);
  }

  public S getSource() {
    return source;
  }

}
