/* Stand-in for brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a parse/run failure with its place in the input (plain). */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
  public static final int CONTEXT_AMOUNT = 10;

  private final Message message;
  private final String input;
  private final int cursor;

  public CommandSyntaxException(String message, String input, int cursor) {
    this(() -> message, input, cursor);
  }

  public CommandSyntaxException(Message message, String input, int cursor) {
    // Stack traces are always off here, while brigadier enables them by default through its
    // ENABLE_COMMAND_STACK_TRACES flag.
    super(message.getString(), null, false, false);
    this.message = message;
    this.input = input;
    this.cursor = cursor;
  }

  /** As brigadier: "Unknown command at position 7: ton618 foo<--[HERE]". */
  @Override
  public String getMessage() {
    String context = getContext();
    return context == null ? message.getString()
        : message.getString() + " at position " + cursor + ": " + context;
  }

  public String getContext() {
    if (input == null || cursor < 0) return null;
    int at = Math.min(input.length(), cursor);
    return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
  }

}
