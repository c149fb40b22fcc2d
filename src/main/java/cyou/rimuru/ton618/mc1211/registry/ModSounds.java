/*
 * Creates the mod's sound events as static constants and registers all of them with Forge's sound
 * registry in one pass. Each createSound call appends to a shared list, which registerSounds then
 * walks in creation order.
 */
package cyou.rimuru.ton618.mc1211.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class ModSounds {
    private ModSounds() {
    }

    /**
     * Must stay declared above the constants: static fields initialize top to bottom, so moving it
     * below would leave it null when createSound first runs.
     */
    private static final List<SoundEvent> sounds = new ArrayList<>();

    private static SoundEvent createSound(String name) {
        SoundEvent event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("ton618", name));
        sounds.add(event);
        return event;
    }

    public static final SoundEvent PRESS = createSound("ton_press"),
            ASCENT = createSound("ton_ascent"), REVEAL = createSound("ton_reveal"),
            WARP = createSound("ton_warp"), DEVOUR = createSound("ton_devour"),
            COLLAPSE = createSound("ton_collapse"), FLASH = createSound("ton_flash"),
            AFTER = createSound("ton_after"), AMBIENT = createSound("ton_ambient"),
            REWIND = createSound("ton_rewind"), SLOWDOWN = createSound("ton_slowdown"),
            GRAVITY_WAVE = createSound("ton_gwave"), GLITCH = createSound("ton_glitch"),
            FREEZE = createSound("ton_freeze"), HISS = createSound("ton_hiss"),
            DROP = createSound("ton_drop"), PULL = createSound("ton_pull"),
            MARK = createSound("ton_mark"), MARK_HUM = createSound("ton_mark_hum"),
            TRACK = createSound("ton_track");

    public static void registerSounds(RegisterEvent event) {
        // Each event is registered under the location it was created with in createSound.
        event.register(Registries.SOUND_EVENT, helper -> sounds.forEach(sound -> helper.register(sound.getLocation(), sound)));
    }
}
