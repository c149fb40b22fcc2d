/*
 * Stand-in for the game's class net.minecraft.commands.Commands: the server's command dispatcher
 * (with /gamerule as the one vanilla command) and running a typed command line (plain; not the game).
 */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

/**
 * Builds the command dispatcher and runs typed command lines. Only /gamerule is registered, where
 * the game's dispatcher holds every vanilla command; each rule can be queried.
 */
public class Commands {
  private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

  public Commands() {
    LiteralArgumentBuilder<CommandSourceStack> gamerule = literal("gamerule").requires(s -> s.hasPermission(2));
    for (GameRules.Key<?> key : GameRules.keys()) {
      LiteralArgumentBuilder<CommandSourceStack> rule = literal(key.getId()).executes(ctx -> {
        Object value = ctx.getSource().getServer().getGameRules().getRule(cast(key));
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.gamerule.query", key.getId(), String.valueOf(value)), false);
        return 1;
      });
      // Only these four boolean rules take a value here; the game's /gamerule can set every rule,
      // integer rules included.
      if (key == GameRules.RULE_MOBGRIEFING || key == GameRules.RULE_KEEPINVENTORY || key == GameRules.RULE_FALL_DAMAGE
          || key == GameRules.RULE_DOMOBSPAWNING) {
        @SuppressWarnings("unchecked")
        GameRules.Key<GameRules.BooleanValue> bool = (GameRules.Key<GameRules.BooleanValue>) key;
        for (boolean v : new boolean[] {true, false}) {
          rule.then(literal(Boolean.toString(v)).executes(ctx -> {
            ctx.getSource().getServer().getGameRules().getRule(bool).set(v, ctx.getSource().getServer());
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.gamerule.set", key.getId(), Boolean.toString(v)), true);
            return 1;
          }));
        }
      }
      gamerule.then(rule);
    }
    dispatcher.register(gamerule);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static GameRules.Key cast(GameRules.Key<?> key) {
    return key;
  }

  public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
    return LiteralArgumentBuilder.literal(name);
  }

  public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
    return literal(name);
  }

  public CommandDispatcher<CommandSourceStack> getDispatcher() {
    return dispatcher;
  }

  /** Runs "/cmd ..." or "cmd ..."; a failure is reported to the source. Returns the command's result (0 on failure). */
  public int performPrefixedCommand(CommandSourceStack source, String command) {
    String line = command.startsWith("/") ? command.substring(1) : command;
    try {
      return dispatcher.execute(line, source);
    } catch (CommandSyntaxException e) {
      source.sendFailure(Component.literal(e.getMessage()));
      return 0;
    } catch (RuntimeException e) {
      source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
      return 0;
    }
  }
}
