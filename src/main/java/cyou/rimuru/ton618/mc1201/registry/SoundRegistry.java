/*
 * Creates every skill sound event as a static constant and registers them together: each create
 * call appends its event to REGISTERED in field order, and register replays that list inside the
 * sound-event registry callback, passing each event with the value from its m_11660_. Adding a
 * sound needs only a new create field, since the list picks it up.
 */
package cyou.rimuru.ton618.mc1201.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Every sound the skills use, registered under the mod's namespace.
 */
public final class SoundRegistry {

    private SoundRegistry() {}

    /** Filled by {@link #create}; declared first so it exists before the fields below. */
    private static final List<SoundEvent> REGISTERED = new ArrayList<>();

    /**
     * These initializers run in textual order after REGISTERED is set; moving the list below them
     * would make create throw a NullPointerException during class initialisation.
     */
    public static final SoundEvent PRESS      = create("ton_press");
    public static final SoundEvent ASCENT     = create("ton_ascent");
    public static final SoundEvent REVEAL     = create("ton_reveal");
    public static final SoundEvent WARP       = create("ton_warp");
    public static final SoundEvent DEVOUR     = create("ton_devour");
    public static final SoundEvent COLLAPSE   = create("ton_collapse");
    public static final SoundEvent FLASH      = create("ton_flash");
    public static final SoundEvent AFTER      = create("ton_after");
    public static final SoundEvent AMBIENT    = create("ton_ambient");
    public static final SoundEvent REWIND     = create("ton_rewind");
    public static final SoundEvent SLOWDOWN   = create("ton_slowdown");
    public static final SoundEvent GRAVITY_WAVE = create("ton_gwave");

    public static final SoundEvent GLITCH     = create("ton_glitch");
    public static final SoundEvent FREEZE     = create("ton_freeze");
    public static final SoundEvent HISS       = create("ton_hiss");
    public static final SoundEvent DROP       = create("ton_drop");

    public static final SoundEvent PULL       = create("ton_pull");

    public static final SoundEvent MARK        = create("ton_mark");
    public static final SoundEvent MARK_HUM    = create("ton_mark_hum");
    public static final SoundEvent TRACK       = create("ton_track");

    /**
     * Calling create twice with the same path adds two entries to REGISTERED, and register would
     * submit both.
     */
    private static SoundEvent create(String path) {
        final SoundEvent e = SoundEvent.m_262824_(
                new ResourceLocation("ton618", path));
        REGISTERED.add(e);
        return e;
    }

    public static void register(RegisterEvent event) {
        // Calling this static method initialises the class first, so every constant has already
        // added itself to REGISTERED before the list is replayed.
        event.register(Registries.f_256840_,
                helper -> REGISTERED.forEach(e -> helper.register(e.m_11660_(), e)));
    }
}
