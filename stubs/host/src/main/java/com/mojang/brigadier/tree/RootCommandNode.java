/* Stand-in for brigadier's com.mojang.brigadier.tree.RootCommandNode: the nameless root of the command tree (plain). */
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
  public RootCommandNode() {
    super(null, s -> true);
  }

  @Override
  public String getName() {
    return "";
  }
}
