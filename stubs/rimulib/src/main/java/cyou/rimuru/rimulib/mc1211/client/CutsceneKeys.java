/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.CutsceneKeys: registers the library's key
 * mappings with the game (written from the mod's callers): the cutscene keys (skip the playing cutscene; switch
 * automatic cutscenes; switch filming for everyone), the menu key and the skill keys. Called during mod construction,
 * so it hooks RegisterKeyMappingsEvent on the mod's bus itself; pressed keys act on the next client tick.
 */
package cyou.rimuru.rimulib.mc1211.client;

import cyou.rimuru.rimulib.common.ClientTicks;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillKeys;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class CutsceneKeys {
  /** GLFW backspace. */
  public static final KeyMapping SKIP = new KeyMapping("key.rimulib.cutscene.skip", 259, SkillKeys.CATEGORY);
  public static final KeyMapping AUTOMATIC = new KeyMapping("key.rimulib.cutscene.automatic", -1, SkillKeys.CATEGORY);
  public static final KeyMapping EVERYONE = new KeyMapping("key.rimulib.cutscene.everyone", -1, SkillKeys.CATEGORY);
  private static boolean registered;

  private CutsceneKeys() {
  }

  public static synchronized void register() {
    if (registered) return;
    registered = true;
    FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterKeyMappingsEvent event) -> {
      event.register(SKIP);
      event.register(AUTOMATIC);
      event.register(EVERYONE);
      event.register(SkillKeys.menu);
      SkillKeys.skillKeys().forEach(event::register);
    });
    ClientTicks.add(CutsceneKeys::handle);
  }

  private static void handle() {
    while (SKIP.consumeClick()) CutsceneDirector.clear();
    while (AUTOMATIC.consumeClick()) {
      CutsceneDirector.setAutomatic(!CutsceneDirector.automatic());
      tell("Automatic cutscenes " + (CutsceneDirector.automatic() ? "on" : "off"));
    }
    while (EVERYONE.consumeClick()) {
      CutsceneDirector.setEveryone(!CutsceneDirector.everyone());
      tell("Filming for everyone " + (CutsceneDirector.everyone() ? "on" : "off"));
    }
    SkillKeys.handle();
  }

  private static void tell(String text) {
    Minecraft mc = Minecraft.getInstance();
    if (mc != null && mc.player != null) mc.player.displayClientMessage(Component.literal(text), true);
  }
}
