/*
 * Serves the Configuration page on the server. Each edit first resolves the sender's access bits:
 * with none it is ignored, an empty key answers with the page, and otherwise the key prefix picks
 * the Madmax handler or the server settings handler. Each handler returns a Reply, after which
 * every online player with access gets a rebuilt page and only the sender sees the message.
 * Settings changes go through MagicTicker.edit, reload or resetAll; Madmax changes write to
 * MagicFeedback and are then saved with MagicTicker.save.
 */
package cyou.rimuru.ton618.mc1211.magic;

import cyou.rimuru.rimulib.mc1211.net.RimuNet;
import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.terrain.Carving;

import cyou.rimuru.ton618.mc1211.Ton618Mod;
import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1211.net.ConfigValuesPacket;
import cyou.rimuru.ton618.mc1211.net.StopFxPacket;
import cyou.rimuru.ton618.mc1211.spell.SpellRegistry;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server end of the Configuration page: who may change settings,
 * applying a changed value, and sending the page to the players who may use it.
 *
 * @see MagicTicker
 */
public final class ConfigEditor {
    /** Access bit for the server settings. */
    public static final byte ADMIN_BIT = 0x01;

    /** Access bit for the Madmax settings. */
    public static final byte MADMAX_BIT = 0x02;

    /** Letters, digits and the characters a permission node may use. */
    private static final Pattern PERMISSION_PATTERN = Pattern.compile("[A-Za-z0-9_.*-]{0,64}");

    private ConfigEditor() {
    }

    /**
     * Which parts of the page the player may change, as bits.
     */
    public static byte accessBits(ServerPlayer player) {
        CommandSourceStack source = player.createCommandSourceStack();
        // Example: an admin without Madmax access gets 0x01, a player with both gets 0x03, and 0
        // means no access at all.
        return (byte) ((MagicTicker.isAdmin(source) ? ADMIN_BIT : 0)
                | (MagicTicker.hasMadmax(source) ? MADMAX_BIT : 0));
    }

    // -- Changing a setting ------------------------------------------------

    /**
     * Handles one setting change. An empty key is not a change but somebody
     * opening the page, which answers with the current values.
     */
    public static void apply(ServerPlayer player, String key, String value) {
        byte bits = accessBits(player);
        // Players with no access get no answer, not even a refusal message.
        if (bits == 0) {
            return;
        }
        if (key.isEmpty()) {
            sendPage(player, bits, "", false);
            return;
        }

        MinecraftServer server = player.level().getServer();
        Reply reply = key.startsWith("madmax.")
                ? applyMadmax(player, bits, key, value)
                : applyConfig(server, bits, key, value);
        // The reply flag is false on successful changes, so only changes that went through are
        // logged.
        if (!reply.failed()) {
            Ton618Mod.LOGGER.info("{} set {} to {} on the Configuration page", player.getName().getString(), key, value);
        }
        // Every player with access gets the updated page; only the sender gets the message.
        for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            // The sender's bits are reused, while every other player is checked again; viewers
            // without access get no page.
            byte viewerBits = viewer == player ? bits : accessBits(viewer);
            if (viewerBits != 0) {
                sendPage(viewer, viewerBits, viewer == player ? reply.message() : "", reply.failed());
            }
        }
    }

    /** Pushes a fresh page to every player online who may use it. */
    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            byte bits = accessBits(player);
            if (bits != 0) {
                sendPage(player, bits, "", false);
            }
        }
    }

    private static void sendPage(ServerPlayer player, byte bits, String message, boolean failed) {
        RimuNet.send(player, new ConfigValuesPacket(buildPage(player, bits), message, failed));
    }

    /**
     * The settings the player may see: {@code key -> display value}, with an
     * unset size override written {@code ""}.
     */
    private static Map<String, String> buildPage(ServerPlayer player, byte bits) {
        // A LinkedHashMap keeps entries in insertion order, so the page lists server settings
        // first and then Madmax settings, in skill order.
        Map<String, String> page = new LinkedHashMap<>();
        if ((bits & ADMIN_BIT) != 0) {
            MagicTicker.Settings settings = MagicTicker.snapshot();
            page.put("default-access", settings.everyone ? "everyone" : "op");
            page.put("problem", settings.problem == null ? "" : settings.problem);
            for (Ton618Skill skill : Ton618Skill.values()) {
                MagicTicker.SkillRule rule = settings.skills.get(skill.id());
                // Skills with no rule in the snapshot are left off the page.
                if (rule != null) {
                    page.put("skills." + skill.id() + ".enabled", Boolean.toString(rule.enabled));
                    page.put("skills." + skill.id() + ".permission", rule.permission);
                }
            }
        }
        if ((bits & MADMAX_BIT) != 0) {
            page.put("madmax.me", Boolean.toString(MagicFeedback.hasOwnMadmax(player)));
            page.put("madmax.everyone", Boolean.toString(MagicFeedback.isGlobalMadmax()));
            for (Ton618Skill skill : Ton618Skill.values()) {
                // Each skill lists both the player's own override and the server-wide one; the
                // null player reads the server-wide state.
                page.put("madmax.size." + skill.id() + ".me", formatOverride(MagicFeedback.overrideFor(player, skill)));
                page.put("madmax.size." + skill.id() + ".everyone", formatOverride(MagicFeedback.overrideFor(null, skill)));
            }
        }
        return page;
    }

    /** A size override as text, with the empty string standing for "unset". */
    private static String formatOverride(float value) {
        return Float.isNaN(value) ? "" : formatNumber(value);
    }

    /** The message for a setting change, and whether the change was refused. */
    private record Reply(String message, boolean failed) {}

    private static Reply applyConfig(MinecraftServer server, byte bits, String key, String value) {
        // In both handlers the reply flag is true on every refusal or failure and false when
        // the change took effect. Reload and reset also need the admin bit.
        if ((bits & ADMIN_BIT) == 0) {
            return new Reply("You need ton618.admin to change this.", true);
        }

        if (key.equals("reload")) {
            MagicTicker.Settings reloaded = MagicTicker.reload(server);
            // A reload that reports a problem is flagged as failed.
            return reloaded.problem != null
                    ? new Reply("Could not read ton618.yml: " + reloaded.problem, true)
                    : new Reply("Reloaded ton618.yml.", false);
        }

        if (key.equals("reset")) {
            String problem = MagicTicker.resetAll(server);
            return problem != null ? new Reply(problem, true) : new Reply("Everything is back to how it came.", false);
        }

        // The edit callback returns null on success or a message otherwise, and any message
        // becomes a failed reply.
        String problem = MagicTicker.edit(server, settings -> applyConfigValue(settings, key, value));
        return problem != null ? new Reply(problem, true) : new Reply("Saved.", false);
    }

    private static String applyConfigValue(MagicTicker.Settings settings, String key, String value) {
        if (key.equals("default-access")) {
            if (!value.equals("everyone") && !value.equals("op")) {
                return "That isn't one of the choices.";
            }
            settings.everyone = value.equals("everyone");
            return null;
        }

        // skills.<id>.<field>
        String[] parts = key.split("\\.", 3);
        // The split limit of 3 keeps further dots in the field part, so skills.x.enabled.extra
        // gives the field enabled.extra, which falls to the default case. With fewer than three
        // parts the owner stays null, so parts[2] is never read.
        Ton618Skill owner = parts.length == 3 && parts[0].equals("skills") ? MagicTicker.Settings.skillFor(parts[1]) : null;
        MagicTicker.SkillRule rule = owner == null ? null : settings.skills.get(owner.id());
        if (rule == null) {
            return "That setting doesn't exist.";
        }
        switch (parts[2]) {
            // Boolean.parseBoolean gives false for anything but true (ignoring case), so an
            // unreadable value turns the skill off instead of being refused.
            case "enabled" -> rule.enabled = Boolean.parseBoolean(value);
            case "permission" -> {
                // The pattern allows from 0 to 64 characters, so an empty permission is accepted.
                if (!PERMISSION_PATTERN.matcher(value).matches()) {
                    return "A permission can only use letters, numbers and . _ - *";
                }
                rule.permission = value;
            }
            default -> {
                return "That setting doesn't exist.";
            }
        }
        return null;
    }

    private static Reply applyMadmax(ServerPlayer player, byte bits, String key, String value) {
        if ((bits & MADMAX_BIT) == 0) {
            return new Reply("You need ton618.madmax to change this.", true);
        }
        MinecraftServer server = player.level().getServer();

        if (key.equals("madmax.cancel")) {
            // Cancel stops running work for everyone and answers with a count of what was stopped.
            return new Reply(stopAll(server), false);
        }

        if (key.equals("madmax.me") || key.equals("madmax.everyone")) {
            boolean on = Boolean.parseBoolean(value);
            // A null target makes Madmax act on the server-wide state.
            ServerPlayer target = key.equals("madmax.me") ? player : null;
            MagicFeedback.setMadmax(target, on);
            MagicTicker.save(server);
            return new Reply(
                    "Madmax is " + (on ? "on" : "off") + " for " + (target == null ? "everyone." : "you."),
                    false
            );
        }

        // madmax.size.<id>.<me|everyone>
        String[] parts = key.split("\\.");
        // The key must have exactly four parts and name a skill that has a power; anything else is
        // refused.
        Ton618Skill skill = parts.length == 4 && parts[1].equals("size")
                ? MagicTicker.Settings.skillFor(parts[2]) : null;
        if (skill == null || skill.power() == null) {
            return new Reply("That setting doesn't exist.", true);
        }
        // Any last part other than me targets the server-wide override.
        ServerPlayer target = parts[3].equals("me") ? player : null;

        // An empty value removes the override.
        Power power = skill.power();
        if (value.isEmpty()) {
            MagicFeedback.clearOverride(target, skill);
            MagicTicker.save(server);
            return new Reply(skill.title() + " keeps its own top again.", false);
        }

        float requested;
        try {
            requested = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return new Reply("That needs a number.", true);
        }
        // NaN is refused on its own check because the comparison with min is false for NaN.
        if (Float.isNaN(requested) || requested < power.min()) {
            return new Reply(skill.title() + " can't go below " + formatNumber(power.min()) + "×.", true);
        }

        // Example: with a ceiling of 1500, a request of 2000 stores 1500 and reports the stop. A
        // request of 8 on a skill whose max is 5 stores 8 and adds the lag warning.
        float ceiling = MagicFeedback.maxSize(skill);
        boolean clamped = requested > ceiling;
        float size = Math.min(requested, ceiling);
        MagicFeedback.setOverride(target, skill, size);
        MagicTicker.save(server);

        String message = skill.title() + " now goes up to " + formatNumber(size) + "×.";
        if (clamped) {
            message = "That's past what it can reach so " + skill.title() + " stops at " + formatNumber(size) + "×.";
        } else if (size > power.max()) {
            // Above the skill's own top, warn about the cost.
            message = message + " A landing this big can take minutes and may lag the server.";
        }
        return new Reply(message, false);
    }

    /** Stops every running black hole and land cut. */
    private static String stopAll(MinecraftServer server) {
        int spells = SpellRegistry.clearAll();
        int cuts = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Land cuts are abandoned in every level the server returns, and the counts are summed
            // for the message.
            cuts += Carving.abandonIn(level);
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Every online player gets the stop packet, not only those with access.
            RimuNet.send(player, StopFxPacket.INSTANCE);
        }

        return (spells == 0 && cuts == 0)
                ? "Nothing was running."
                : "Stopped " + spells + (spells == 1 ? " black hole" : " black holes") + " and " + cuts + (cuts == 1 ? " land cut" : " land cuts") + ". "
                        + "Land that was already cut stays as it is.";
    }

    /** A whole number with grouping, otherwise up to two decimals without trailing zeros. */
    static String formatNumber(float value) {
        // Example: 15000 gives 15,000, and 1.5 gives 1.50, which is trimmed to 1.5. Locale.ROOT
        // keeps a comma for grouping and a dot for decimals whatever the server's locale.
        return value == Math.rint(value) ? String.format(Locale.ROOT, "%,d", Math.round(value))
                : String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
    }
}
