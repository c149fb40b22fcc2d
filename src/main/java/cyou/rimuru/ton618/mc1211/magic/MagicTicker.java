/*
 * Keeps the server settings in <server dir>/config/ton618.yml and ticks them after every server
 * tick: who may cast (default access), each skill's on switch and permission node, and the Madmax
 * state. The file is read on first use after a server start or clear, written by every change, and
 * looked at once a second for edits made outside the game, which are read back and pushed to every
 * player. The YAML is the small subset this class writes (the same file the 1.20.1 branch reads):
 * maps nested by indentation, plain or quoted scalars, # comments.
 *
 * Access rule: the host offers permission levels only, so every permission node is held by
 * operators, permission level 2: ton618.admin (server and skill settings), ton618.madmax (the
 * Madmax part) and any node a skill's permission names. A skill without a node of its own follows
 * default-access: everyone lets every player cast it, op only operators.
 *
 * The Madmax state lives in MagicFeedback behind ServerPlayer only, so the state saved for a player
 * is put back when that player is online (at load, or on the first tick after they log in), and the
 * last saved state of an offline player is written again unchanged.
 */
package cyou.rimuru.ton618.mc1211.magic;

import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import cyou.rimuru.ton618.mc1211.Ton618Mod;
import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server settings of the mod and the file they live in. */
public final class MagicTicker {
    /** Permission level that holds every node of the mod (operators). */
    public static final int OP_LEVEL = 2;
    private static final String NAMESPACE = "ton618";
    private static final String FILE = "ton618.yml";
    /** Ticks between two looks at the file. */
    private static final int POLL_TICKS = 20;
    private static final Pattern PERMISSION = Pattern.compile("[A-Za-z0-9_.*-]{0,64}");

    /** The server the settings belong to; null until first use. */
    private static MinecraftServer server;
    /** The live settings; null until read. */
    private static Settings settings;
    /** The file text last read or written, to tell outside edits. */
    private static String seen;
    private static int ticks;
    /** Madmax state per player as last saved. */
    private static final Map<UUID, Saved> players = new LinkedHashMap<>();
    /** Players whose saved state is not yet back in the Madmax state. */
    private static final Set<UUID> unapplied = new HashSet<>();
    /** Access bits last sent to each online player; a change of level changes their locks and page. */
    private static final Map<UUID, Byte> access = new HashMap<>();

    private MagicTicker() {
    }

    /** The server and skill settings. */
    public static final class Settings {
        /** default-access: true = everyone, false = operators only. */
        public boolean everyone = true;
        /** What was wrong with the file at the last read or write; null when nothing. */
        public String problem;
        /** One rule per skill, keyed by skill id, in skill order. */
        public final Map<String, SkillRule> skills = new LinkedHashMap<>();

        public Settings() {
            for (Ton618Skill skill : Ton618Skill.values()) skills.put(skill.id(), new SkillRule());
        }

        /** The skill with this id, or null. */
        public static Ton618Skill skillFor(String id) {
            for (Ton618Skill skill : Ton618Skill.values()) {
                if (skill.id().equals(id)) return skill;
            }
            return null;
        }

        Settings copy() {
            Settings copy = new Settings();
            copy.everyone = everyone;
            copy.problem = problem;
            skills.forEach((id, rule) -> {
                SkillRule own = new SkillRule();
                own.enabled = rule.enabled;
                own.permission = rule.permission;
                copy.skills.put(id, own);
            });
            return copy;
        }
    }

    /** One skill's switch and permission node ("" = none). */
    public static final class SkillRule {
        public boolean enabled = true;
        public String permission = "";
    }

    /** A Madmax state as saved: the on switch and the size override per skill id. */
    private record Saved(boolean on, Map<String, Float> sizes) {}

    private record Loaded(Settings settings, Saved everyone, Map<UUID, Saved> players) {}

    /** One parsed line: a scalar (text) or a map of entries (map). */
    private record Node(int line, String text, Map<String, Node> map) {}

    private record Frame(int indent, Map<String, Node> map) {}

    /** A file that can't be used, with the reason shown on the page. */
    private static final class Problem extends Exception {
        Problem(String message) {
            super(message, null, false, false);
        }

        static Problem at(int line, String message) {
            return new Problem("line " + line + ": " + message);
        }
    }

    // -- Server hooks ------------------------------------------------------

    /**
     * Every server tick: first read, Madmax state for players who came online, status for players
     * whose operator level changed, outside edits.
     */
    public static void tick(MinecraftServer at) {
        settings(at);
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : at.getPlayerList().getPlayers()) {
            online.add(player.getUUID());
            Byte sent = access.get(player.getUUID());
            boolean changed = sent != null && sent != ConfigEditor.accessBits(player);
            if (restore(player) || changed) MagicFeedback.syncPlayer(player);
        }
        access.keySet().retainAll(online);
        if (++ticks % POLL_TICKS != 0) return;
        Path file = file(at);
        String text;
        try {
            text = Files.exists(file) ? Files.readString(file) : null;
        } catch (IOException e) {
            return;
        }
        if (Objects.equals(text, seen)) return;
        Ton618Mod.LOGGER.info("{} was changed outside the game; reading it again", FILE);
        reload(at);
        ConfigEditor.syncAll(at);
    }

    /** Forgets everything at server stop; the next use reads the file again. */
    public static void reset() {
        server = null;
        settings = null;
        seen = null;
        ticks = 0;
        players.clear();
        unapplied.clear();
        access.clear();
    }

    // -- Access ------------------------------------------------------------

    public static boolean isAdmin(CommandSourceStack source) {
        return source.hasPermission(OP_LEVEL);
    }

    public static boolean hasMadmax(CommandSourceStack source) {
        return source.hasPermission(OP_LEVEL);
    }

    /** 0 = allowed, 1 = the skill is turned off, 2 = a permission is missing. */
    public static byte blockReason(ServerPlayer player, Skill skill) {
        Settings current = ready(player);
        SkillRule rule = current.skills.get(skill.id());
        if (rule == null) rule = new SkillRule();
        if (!rule.enabled) return 1;
        boolean free = rule.permission.isEmpty() && current.everyone;
        return free || player.createCommandSourceStack().hasPermission(OP_LEVEL) ? (byte) 0 : (byte) 2;
    }

    /** The lock code of every skill slot. */
    public static byte[] locksOf(ServerPlayer player) {
        ready(player);
        byte[] locks = new byte[SkillSet.skillCount(NAMESPACE)];
        for (int i = 0; i < locks.length; i++) locks[i] = blockReason(player, SkillSet.byIndex(NAMESPACE, i));
        return locks;
    }

    /** The Madmax limits of every skill slot. */
    public static Tuning.Limits[] limitsOf(ServerPlayer player) {
        ready(player);
        Tuning.Limits[] limits = new Tuning.Limits[SkillSet.skillCount(NAMESPACE)];
        for (int i = 0; i < limits.length; i++) limits[i] = MagicFeedback.limitsFor(player, SkillSet.byIndex(NAMESPACE, i));
        return limits;
    }

    /** The page sections the player may use, as ConfigEditor access bits. */
    public static byte accessOf(ServerPlayer player) {
        byte bits = ConfigEditor.accessBits(player);
        access.put(player.getUUID(), bits);
        return bits;
    }

    // -- Reading and changing ----------------------------------------------

    /** The live settings (read on first use). */
    public static Settings snapshot() {
        return settings(server);
    }

    /** Reads the file again; a file that can't be used leaves the settings and reports why. */
    public static Settings reload(MinecraftServer at) {
        server = at;
        load(at);
        statusAll(at);
        return settings;
    }

    /** Everything back to defaults, Madmax included, and written. Null or what went wrong. */
    public static String resetAll(MinecraftServer at) {
        server = at;
        settings = new Settings();
        MagicFeedback.resetMadmax();
        players.clear();
        unapplied.clear();
        String problem = write(at, settings);
        settings.problem = problem;
        statusAll(at);
        return problem;
    }

    /** Changes a copy; a non-null answer of the change refuses it, else the copy is written. */
    public static String edit(MinecraftServer at, Function<Settings, String> change) {
        Settings copy = settings(at).copy();
        String refused = change.apply(copy);
        if (refused != null) return refused;
        String problem = write(at, copy);
        if (problem != null) return problem;
        copy.problem = null;
        settings = copy;
        statusAll(at);
        return null;
    }

    /** Writes the settings and the Madmax state. */
    public static void save(MinecraftServer at) {
        Settings current = settings(at);
        String problem = write(at, current);
        if (problem != null) Ton618Mod.LOGGER.warn(problem);
        else current.problem = null;
        statusAll(at);
    }

    // -- Inside ------------------------------------------------------------

    private static Path file(MinecraftServer at) {
        return at.getServerDirectory().resolve("config").resolve(FILE);
    }

    private static Settings settings(MinecraftServer at) {
        if (at != null && at != server) {
            reset();
            server = at;
        }
        if (settings == null && server != null) load(server);
        return settings != null ? settings : new Settings();
    }

    /** The settings, read if needed, with the player's saved Madmax state put back. */
    private static Settings ready(ServerPlayer player) {
        Settings current = settings(player.level().getServer());
        restore(player);
        return current;
    }

    private static void statusAll(MinecraftServer at) {
        for (ServerPlayer player : at.getPlayerList().getPlayers()) MagicFeedback.syncPlayer(player);
    }

    private static void load(MinecraftServer at) {
        Path file = file(at);
        try {
            String text;
            try {
                text = Files.exists(file) ? Files.readString(file) : null;
            } catch (IOException e) {
                throw new Problem("could not read it (" + e.getMessage() + ")");
            }
            seen = text;
            Loaded loaded = read(parse(text == null ? "" : text));
            settings = loaded.settings();
            MagicFeedback.resetMadmax();
            apply(null, loaded.everyone());
            players.clear();
            players.putAll(loaded.players());
            unapplied.clear();
            unapplied.addAll(players.keySet());
            for (ServerPlayer player : at.getPlayerList().getPlayers()) restore(player);
            // A missing file is written with the defaults, so there is one to edit.
            if (text == null) settings.problem = write(at, settings);
        } catch (Problem problem) {
            settings = settings == null ? new Settings() : settings.copy();
            settings.problem = problem.getMessage();
        }
    }

    /** Puts a player's saved Madmax state back once they are online; true when it did. */
    private static boolean restore(ServerPlayer player) {
        if (!unapplied.remove(player.getUUID())) return false;
        apply(player, players.get(player.getUUID()));
        return true;
    }

    /** Writes a saved state into Madmax; a null target is the server-wide entry. */
    private static void apply(ServerPlayer target, Saved state) {
        for (Ton618Skill skill : Ton618Skill.values()) {
            Float size = state.sizes().get(skill.id());
            if (size != null) MagicFeedback.setOverride(target, skill, size);
        }
        // After the overrides, because setOverride also switches Madmax on.
        MagicFeedback.setMadmax(target, state.on());
    }

    private static Saved capture(ServerPlayer target) {
        Map<String, Float> sizes = new LinkedHashMap<>();
        for (Ton618Skill skill : Ton618Skill.values()) {
            float size = MagicFeedback.overrideFor(target, skill);
            if (!Float.isNaN(size)) sizes.put(skill.id(), size);
        }
        return new Saved(target == null ? MagicFeedback.isGlobalMadmax() : MagicFeedback.hasOwnMadmax(target), sizes);
    }

    /** Writes the file; null or what went wrong. */
    private static String write(MinecraftServer at, Settings values) {
        for (ServerPlayer player : at.getPlayerList().getPlayers()) {
            restore(player);
            Saved state = capture(player);
            if (state.on() || !state.sizes().isEmpty()) players.put(player.getUUID(), state);
            else players.remove(player.getUUID());
        }
        String text = format(values, capture(null));
        Path file = file(at);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
            seen = text;
            return null;
        } catch (IOException e) {
            return "Could not write " + FILE + ": " + e.getMessage();
        }
    }

    // -- The YAML subset ---------------------------------------------------

    private static String format(Settings values, Saved everyone) {
        StringBuilder out = new StringBuilder()
                .append("# TON 618 server settings. Edits made here are read while the server runs.\n")
                .append("# default-access: everyone, or op (operators) for skills without a permission of their own.\n")
                .append("default-access: ").append(values.everyone ? "everyone" : "op").append('\n')
                .append("skills:\n");
        values.skills.forEach((id, rule) -> out.append("  ").append(id).append(":\n")
                .append("    enabled: ").append(rule.enabled).append('\n')
                .append("    permission: ").append(quote(rule.permission)).append('\n'));
        out.append("# Madmax: the on switches and the size overrides (a skill not listed keeps its own top).\n")
                .append("madmax:\n")
                .append("  everyone: ").append(everyone.on()).append('\n');
        sizes(out, "  ", everyone.sizes());
        if (!players.isEmpty()) out.append("  players:\n");
        players.forEach((id, state) -> {
            out.append("    ").append(id).append(":\n").append("      on: ").append(state.on()).append('\n');
            sizes(out, "      ", state.sizes());
        });
        return out.toString();
    }

    private static void sizes(StringBuilder out, String indent, Map<String, Float> sizes) {
        if (sizes.isEmpty()) return;
        out.append(indent).append("sizes:\n");
        sizes.forEach((id, size) -> out.append(indent).append("  ").append(id).append(": ").append(size).append('\n'));
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** Lines to nested maps: "key: value", or "key:" followed by more-indented entries. */
    private static Map<String, Node> parse(String text) throws Problem {
        Map<String, Node> root = new LinkedHashMap<>();
        Deque<Frame> stack = new ArrayDeque<>();
        stack.push(new Frame(0, root));
        Map<String, Node> open = null;
        String openKey = null;
        List<String> lines = text.lines().toList();
        for (int n = 1; n <= lines.size(); n++) {
            String line = lines.get(n - 1);
            String body = line.strip();
            if (body.isEmpty() || body.startsWith("#")) continue;
            int indent = line.indexOf(body);
            if (line.substring(0, indent).indexOf('\t') >= 0) throw Problem.at(n, "indent with spaces, not tabs");
            if (open != null && indent > stack.peek().indent()) {
                Map<String, Node> child = new LinkedHashMap<>();
                open.put(openKey, new Node(open.get(openKey).line(), null, child));
                stack.push(new Frame(indent, child));
            }
            open = null;
            while (indent < stack.peek().indent()) stack.pop();
            if (indent != stack.peek().indent()) throw Problem.at(n, "the indentation does not line up");
            int colon = body.indexOf(':');
            while (colon >= 0 && colon + 1 < body.length() && body.charAt(colon + 1) != ' ') colon = body.indexOf(':', colon + 1);
            if (colon <= 0) throw Problem.at(n, "expected key: value");
            String key = scalar(body.substring(0, colon).strip(), n);
            Map<String, Node> map = stack.peek().map();
            if (map.containsKey(key)) throw Problem.at(n, key + " is given twice");
            String raw = body.substring(colon + 1).strip();
            map.put(key, new Node(n, scalar(raw, n), null));
            if (raw.isEmpty() || raw.startsWith("#")) {
                open = map;
                openKey = key;
            }
        }
        return root;
    }

    /** A plain scalar (up to a " #" comment), or one quoted with "..." (\ escapes) or '...' ('' for '). */
    private static String scalar(String text, int n) throws Problem {
        if (text.isEmpty() || text.charAt(0) != '"' && text.charAt(0) != '\'') {
            int hash = text.startsWith("#") ? 0 : text.indexOf(" #");
            return (hash < 0 ? text : text.substring(0, hash)).strip();
        }
        char quote = text.charAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean doubled = quote == '\'' && c == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'';
            if (quote == '"' && c == '\\' && i + 1 < text.length() || doubled) {
                out.append(text.charAt(++i));
            } else if (c == quote) {
                String rest = text.substring(i + 1).strip();
                if (!rest.isEmpty() && !rest.startsWith("#")) throw Problem.at(n, "unexpected text after the quotes");
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw Problem.at(n, "the quotes are not closed");
    }

    private static Loaded read(Map<String, Node> root) throws Problem {
        Settings values = new Settings();
        Node access = root.get("default-access");
        if (access != null) {
            String text = text(access, "default-access");
            if (!text.equals("everyone") && !text.equals("op")) throw Problem.at(access.line(), "default-access must be everyone or op");
            values.everyone = text.equals("everyone");
        }
        for (Map.Entry<String, Node> entry : map(root.get("skills"), "skills").entrySet()) {
            SkillRule rule = values.skills.get(entry.getKey());
            // A skill this version doesn't have is skipped.
            if (rule == null) continue;
            Map<String, Node> fields = map(entry.getValue(), entry.getKey());
            if (fields.containsKey("enabled")) rule.enabled = bool(fields.get("enabled"), "enabled");
            Node permission = fields.get("permission");
            if (permission != null) {
                rule.permission = text(permission, "permission");
                if (!PERMISSION.matcher(rule.permission).matches()) {
                    throw Problem.at(permission.line(), "a permission can only use letters, numbers and . _ - *");
                }
            }
        }
        Map<String, Node> madmax = map(root.get("madmax"), "madmax");
        Node on = madmax.get("everyone");
        Saved everyone = new Saved(on != null && bool(on, "everyone"), sizes(madmax.get("sizes")));
        Map<UUID, Saved> saved = new LinkedHashMap<>();
        for (Map.Entry<String, Node> entry : map(madmax.get("players"), "players").entrySet()) {
            UUID id;
            try {
                id = UUID.fromString(entry.getKey());
            } catch (IllegalArgumentException e) {
                throw Problem.at(entry.getValue().line(), entry.getKey() + " is not a player UUID");
            }
            Map<String, Node> fields = map(entry.getValue(), entry.getKey());
            Node own = fields.get("on");
            saved.put(id, new Saved(own != null && bool(own, "on"), sizes(fields.get("sizes"))));
        }
        return new Loaded(values, everyone, saved);
    }

    private static Map<String, Float> sizes(Node node) throws Problem {
        Map<String, Float> sizes = new LinkedHashMap<>();
        for (Map.Entry<String, Node> entry : map(node, "sizes").entrySet()) {
            Ton618Skill skill = Settings.skillFor(entry.getKey());
            String text = text(entry.getValue(), entry.getKey());
            if (skill == null || skill.power() == null || text.isEmpty()) continue;
            float size;
            try {
                size = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                size = Float.NaN;
            }
            if (!Float.isFinite(size) || size < skill.power().min()) {
                throw Problem.at(entry.getValue().line(), entry.getKey() + " needs a number of at least " + skill.power().min());
            }
            // Above the ceiling is clamped, as on the page.
            sizes.put(skill.id(), Math.min(size, MagicFeedback.maxSize(skill)));
        }
        return sizes;
    }

    private static Map<String, Node> map(Node node, String name) throws Problem {
        if (node == null || node.map() == null && node.text().isEmpty()) return Map.of();
        if (node.map() == null) throw Problem.at(node.line(), name + " needs indented entries below it");
        return node.map();
    }

    private static String text(Node node, String name) throws Problem {
        if (node.map() != null) throw Problem.at(node.line(), name + " needs a value");
        return node.text();
    }

    private static boolean bool(Node node, String name) throws Problem {
        String text = text(node, name);
        if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
            throw Problem.at(node.line(), name + " must be true or false");
        }
        return Boolean.parseBoolean(text);
    }
}
