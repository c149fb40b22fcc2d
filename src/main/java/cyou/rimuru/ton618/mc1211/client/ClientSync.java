/*
 * Holds the client's copy of the server settings and turns it into menu sections for the library's
 * ConfigPage. Cooldown packets feed skill cooldowns, locks, limits and the section mask; value
 * packets replace the key/value snapshot, and either kind can rebuild the cached section list.
 * Openings and edits go back to the server as ConfigEditPacket. All state lives in the single
 * config instance, and reset clears it on logout.
 */
package cyou.rimuru.ton618.mc1211.client;

import cyou.rimuru.rimulib.mc1211.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1211.client.magic.ConfigPage;
import cyou.rimuru.rimulib.mc1211.client.net.RimuNetClient;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1211.net.ConfigEditPacket;
import cyou.rimuru.ton618.mc1211.net.ConfigValuesPacket;
import cyou.rimuru.ton618.mc1211.net.CooldownsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * This mod's server-config page: it only describes the sections, which are built from the
 * values and section flags the server sends.
 */
public final class ClientSync implements ConfigPage {

    /** The one page, handed to the library menu; every packet updates it. */
    public static final ClientSync config = new ClientSync();

    private static final String CONFIG_PREFIX = "gui.ton618.config.";
    /**
     * Bit mask taken from the cooldown packet's access bits; zero means the page is not allowed and
     * has no sections.
     */
    private byte sectionFlags;
    private final Map<String, String> values = new HashMap<>();
    /**
     * Cached section list, rebuilt only when the mask or the problem value changes.
     */
    private List<Section> sections = List.of();
    private Note note;

    private ClientSync() {
    }

    public static void applyCooldowns(final CooldownsPacket packet) {
        ClientSkills.apply("ton618", packet.remaining(), packet.full());
        Component[] locks = new Component[packet.locks().length];
        for (int i = 0; i < locks.length; i++) {
            // Lock code 1 gives the disabled lock and 2 the permission lock; any other code
            // leaves that slot null.
            if (packet.locks()[i] == 1) locks[i] = Component.translatable("gui.ton618.locked.disabled");
            else if (packet.locks()[i] == 2) locks[i] = Component.translatable("gui.ton618.locked.permission");
        }
        ClientSkills.applyLocks("ton618", locks);
        // Runs over the limits array, not the skill count; every indexed skill also gets the same
        // Madmax flag.
        for (int i = 0; i < packet.limits().length; i++) {
            Tuning.limit(SkillSet.byIndex("ton618", i), packet.limits()[i]);
            Tuning.typed(SkillSet.byIndex("ton618", i), packet.madmax());
        }
        config.setSectionFlags(packet.access());
    }

    private void setSectionFlags(final byte mask) {
        // Rebuilding only on change keeps the same list object across repeated cooldown packets
        // with unchanged access bits.
        if (mask != sectionFlags) {
            sectionFlags = mask;
            sections = buildSections();
        }
    }

    public void apply(final ConfigValuesPacket packet) {
        // Compared before values is cleared, because the sections read the problem entry; e.g. an
        // old "x" against a missing new entry compares "x" with "" and forces a rebuild.
        boolean rebuild = !values.getOrDefault("problem", "").equals(packet.values().getOrDefault("problem", ""));
        values.clear();
        values.putAll(packet.values());
        if (rebuild) sections = buildSections();
        // An empty message keeps the previous note rather than clearing it.
        if (!packet.message().isEmpty()) {
            note = new Note(Component.literal(packet.message()), packet.failed(), System.currentTimeMillis());
        }
    }

    public void reset() {
        sectionFlags = 0;
        values.clear();
        sections = List.of();
        note = null;
    }

    @Override
    public boolean allowed() {
        return sectionFlags != 0;
    }

    @Override
    public void opened() {
        // Any earlier note is dropped before the send, so only a later snapshot carrying a message
        // shows one again.
        note = null;
        RimuNetClient.sendToServer(new ConfigEditPacket("", ""));
    }

    @Override
    public List<Section> sections() {
        return sections;
    }

    @Override
    public String value(final String key) {
        return values.get(key);
    }

    @Override
    public void change(final String key, final String value) {
        RimuNetClient.sendToServer(new ConfigEditPacket(key, value));
    }

    @Override
    public Note note() {
        return note;
    }

    // Flag bit 1 shows the server and per-skill sections, bit 2 the madmax section.
    private List<Section> buildSections() {
        List<Section> result = new ArrayList<>();
        boolean server = (sectionFlags & 1) != 0;
        if (server) result.add(serverSection());
        if ((sectionFlags & 2) != 0) result.add(madmaxSection());
        // Order is the server section, then madmax, then one section per skill in enum order; mask
        // 2 alone yields only the madmax section, and mask 0 yields an empty list.
        if (server) for (var skill : Ton618Skill.values()) result.add(skillSection(skill));
        return result;
    }

    private static Component text(final String key, final Object... args) {
        return Component.translatable(CONFIG_PREFIX + key, args);
    }

    private Section serverSection() {
        List<Row> rows = new ArrayList<>();
        String problem = values.getOrDefault("problem", "");
        // The problem note is fixed at build time, which is why apply rebuilds when that
        // value changes.
        if (!problem.isEmpty()) rows.add(Row.note(text("server.problem", problem)));
        rows.add(Row.choice("default-access", text("server.access"), text("server.access_hint"),
                        new Option("everyone", text("server.everyone")), new Option("op", text("server.op")))
                .help(text("server.access_help")));
        rows.add(Row.button("reload", text("server.reload"), text("server.reload_hint"), text("server.reload_button"), false));
        rows.add(Row.button("reset", text("server.reset"), text("server.reset_hint"), text("server.reset_button"), true));
        return new Section("server", text("server"), rows);
    }

    private static Section madmaxSection() {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.toggle("madmax.me", text("madmax.me"), text("madmax.me_hint")));
        rows.add(Row.toggle("madmax.everyone", text("madmax.everyone"), text("madmax.everyone_hint")));
        for (var skill : Ton618Skill.values()) {
            // Size keys take the form madmax.size.<id>.me and madmax.size.<id>.everyone.
            String prefix = "madmax.size." + skill.id();
            rows.add(Row.boxes(Component.literal(skill.title()), text("madmax.top_hint"),
                    new Box(prefix + ".me", text("madmax.me_box"), false, text("madmax.own")),
                    new Box(prefix + ".everyone", text("madmax.everyone_box"), false, text("madmax.own")))
                    .help(text("madmax.top_help")));
        }
        rows.add(Row.button("madmax.cancel", text("madmax.stop"), text("madmax.stop_hint"), text("madmax.stop_button"), true));
        return new Section("madmax", text("madmax"), rows);
    }

    /** The enable toggle and permission box for one skill. */
    private static Section skillSection(final Ton618Skill skill) {
        // Row keys become skills.<id>.enabled and skills.<id>.permission.
        String key = "skills." + skill.id() + ".";
        List<Row> rows = new ArrayList<>();
        rows.add(Row.toggle(key + "enabled", text("enabled"), text("enabled_hint")).help(text("enabled_help")));
        rows.add(Row.boxes(text("permission"), text("permission_hint"),
                new Box(key + "permission", Component.empty(), true, text("permission_empty")))
                .help(text("permission_help")));
        return new Section(skill.id(), Component.literal(skill.title()), rows);
    }
}
