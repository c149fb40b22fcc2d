/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.ui.SaoUi: the library's menu UI (written
 * from the mod's callers). init hooks the menu key: a press opens the pages of the WhiteSpaceSource entries the player
 * may use (each page asks its server for fresh values) and names them in the action bar.
 */
package cyou.rimuru.rimulib.mc1211.client.ui;

import java.util.List;

import cyou.rimuru.rimulib.common.ClientTicks;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillKeys;
import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpaceSource;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class SaoUi {
  private static boolean initialised;

  private SaoUi() {
  }

  public static synchronized void init() {
    if (initialised) return;
    initialised = true;
    ClientTicks.add(SaoUi::tick);
  }

  private static void tick() {
    while (SkillKeys.menu.consumeClick()) {
      List<WhiteSpaceSource> opened = WhiteSpaceSource.openMenu();
      Minecraft mc = Minecraft.getInstance();
      if (mc != null && mc.player != null) {
        mc.player.displayClientMessage(Component.literal(opened.isEmpty() ? "White Space: nothing to open"
            : "White Space: " + String.join(", ", opened.stream().map(WhiteSpaceSource::id).toList())), true);
      }
    }
  }
}
