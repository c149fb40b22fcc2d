/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.FilmKeys (shared by the library's classes, not
 * one the mod calls): the version-neutral body of CutsceneKeys (written from the mod's callers), which registers the
 * library's key mappings with the game: the cutscene keys (skip the playing cutscene; switch automatic cutscenes;
 * switch filming for everyone), the menu key and the skill keys (SkillKeyMap). Called during mod construction, so it
 * hooks RegisterKeyMappingsEvent on the mod's bus itself; pressed keys act on the next client tick.
 */
package cyou.rimuru.rimulib.common;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class FilmKeys {
  /** GLFW backspace. */
  public static final KeyMapping SKIP = new KeyMapping("key.rimulib.cutscene.skip", 259, SkillKeyMap.CATEGORY);
  public static final KeyMapping AUTOMATIC = new KeyMapping("key.rimulib.cutscene.automatic", -1, SkillKeyMap.CATEGORY);
  public static final KeyMapping EVERYONE = new KeyMapping("key.rimulib.cutscene.everyone", -1, SkillKeyMap.CATEGORY);
  private static boolean registered;

  protected FilmKeys() {
  }

  public static synchronized void register() {
    if (registered) return;
    registered = true;
    FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterKeyMappingsEvent event) -> {
      event.register(SKIP);
      event.register(AUTOMATIC);
      event.register(EVERYONE);
      event.register(SkillKeyMap.menu);
      SkillKeyMap.skillKeys().forEach(event::register);
    });
    ClientTicks.add(FilmKeys::handle);
  }

  private static void handle() {
    while (SKIP.consumeClick()) FilmPlayer.clear();
    while (AUTOMATIC.consumeClick()) {
      FilmPlayer.setAutomatic(!FilmPlayer.automatic());
      tell("Automatic cutscenes " + (FilmPlayer.automatic() ? "on" : "off"));
    }
    while (EVERYONE.consumeClick()) {
      FilmPlayer.setEveryone(!FilmPlayer.everyone());
      tell("Filming for everyone " + (FilmPlayer.everyone() ? "on" : "off"));
    }
    SkillKeyMap.handle();
  }

  private static void tell(String text) {
    Minecraft mc = Minecraft.getInstance();
    if (mc != null && mc.player != null) mc.player.displayClientMessage(Component.literal(text), true);
  }
}
