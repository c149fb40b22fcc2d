/*
 * Keeps at most two skill-name banners on the client and draws them stacked down the screen. show
 * adds a banner for a cast within 160 blocks of the player, replaces any banner of the same skill
 * and drops the oldest beyond two. tick, called once per client tick, ages every banner and drops
 * those past MAX_AGE. render draws each remaining banner from its age plus the partial tick, so
 * the fade moves smoothly between ticks. All state is the one static list, changed only by these
 * calls.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.mc1211.client.text.Overlay;
import cyou.rimuru.rimulib.mc1211.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SkillBanner {
    private static final int MAX_AGE = 70;

    /**
     * The age is kept in a one-element array because record fields are final, so tick can bump
     * ageBox[0] in place.
     */
    private record Banner(Skill skill, boolean bound, int[] ageBox) { }

    private static final List<Banner> banners = new ArrayList<>();

    private SkillBanner() {
    }

    public static void show(Skill skill, boolean bound, Vec3 origin) {
        Minecraft mc = Minecraft.getInstance();
        // With no player there is no reference point, so nothing is shown; casts more than 160
        // blocks away are ignored.
        if (mc.player == null || mc.player.position().distanceTo(origin) > 160) {
            return;
        }
        // Skills are compared by identity, so a recast of the same skill restarts its banner at
        // age 0 at the end of the list.
        banners.removeIf(b -> b.skill == skill);
        banners.add(new Banner(skill, bound, new int[1]));
        // The front of the list is the oldest banner, so adding a third one evicts the first one
        // added.
        while (banners.size() > 2) {
            banners.remove(0);
        }
    }

    static void tick() {
        // Pre-increment means a banner is dropped on the tick its age reaches 71, after being
        // drawn through age 70, where its fade is already 0.
        banners.removeIf(b -> ++b.ageBox[0] > MAX_AGE);
    }

    public static void render(GuiGraphics graphics, float partialTick) {
        Overlay.begin(graphics);
        renderBanners(graphics, partialTick);
        Overlay.end(graphics);
    }

    private static void renderBanners(GuiGraphics graphics, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int centerX = Overlay.width(graphics) / 2;
        int y = Overlay.height(graphics) / 4 + 6;
        for (Banner banner : banners) {
            float age = banner.ageBox[0] + partialTick;
            // Fade in, hold, fade out; the entrance factor also drives spacing and scale.
            float entrance = Mth.clamp(age / 7f, 0f, 1f);
            // Example: at age 3.5 entrance is 0.5; from age 54 the second factor falls to 0 by age
            // 70, so age 62 gives a fade of 0.5.
            float fade = entrance * (1f - Mth.clamp((age - 54f) / 16f, 0f, 1f));
            // At age 0 entrance, and so fade, is 0, so a new banner stays hidden until its first
            // tick.
            if (fade < 0.03f) {
                continue;
            }
            int a = (int) (fade * 255);
            int gold = 0xE8C66A;
            // The letter gap shrinks as the banner enters: (int)(1 + 3) gives 4 spaces at entrance
            // 0, and 1 space once it is fully in.
            String tier = banner.bound ? "Bound to the Goal of All Life Is Death" : banner.skill.tier();
            // Tier line, wide-spaced, above the skill name.
            graphics.drawCenteredString(font, spaceOut(tier.toUpperCase(), (int) (1f + (1f - entrance) * 3f)),
                    centerX, y, a << 24 | gold);

            String name = banner.skill.title();
            // The name is fitted to 55% of the screen width and capped at 2.6x; while entering it
            // starts up to 1.45x larger.
            float scale = Math.min(2.6f, (Overlay.width(graphics) * 0.55f)
                    / Math.max(1, font.width(name))) * (1f + (1f - entrance) * 0.45f);
            int color = banner.bound ? 0xFFD36B : banner.skill.color();
            PoseStack pose = graphics.pose();
            pose.pushPose();
            pose.translate(centerX, y + 14, 0f);
            pose.scale(scale, scale, 1f);
            int nameWidth = font.width(name);
            // Faint coloured halo around the name.
            // The font draws an alpha below 4 opaque, so the faint layers keep at least 4.
            int halo = Math.max(4, (int) (a * 0.28f));
            // Eight one-pixel offsets around the name, skipping the centre one.
            for (int sx = -1; sx <= 1; sx++) {
                for (int sy = -1; sy <= 1; sy++) {
                    if (sx != 0 || sy != 0) {
                        graphics.drawString(font, name, -nameWidth / 2 + sx, sy,
                                halo << 24 | (color & 0xFFFFFF), false);
                    }
                }
            }
            // White core tinted with the skill's colour.
            graphics.drawString(font, name, -nameWidth / 2, 0, a << 24 | 0xFFFFFF, false);
            graphics.drawString(font, name, -nameWidth / 2, 0, Math.max(4, (int) (a * 0.55f)) << 24 | (color & 0xFFFFFF), false);
            pose.popPose();

            // Rule growing from the centre.
            int ruleWidth = (int) (nameWidth * scale * 0.55f * Mth.clamp(age / 14f, 0f, 1f));
            int rule = y + 14 + (int) (10f * scale) + 3;
            // Six fills on the same row, each narrower one drawn later with more alpha (0.25 up to
            // 1.0 of a), so the line brightens toward the centre.
            for (int i = 0; i < 6; i++) {
                int w = ruleWidth * (6 - i) / 6;
                graphics.fill(centerX - w, rule, centerX + w, rule + 1, (int) (a * (0.25f + 0.15f * i)) << 24 | gold);
            }
            // The next banner starts below this one's scaled name height plus a fixed 26-pixel
            // gap.
            y += (int) (10f * scale) + 26;
        }
    }

    /**
     * For example, spaceOut("AB", 2) gives "A  B", with no trailing spaces.
     */
    private static String spaceOut(String s, int gap) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            out.append(s.charAt(i));
            if (i < s.length() - 1) {
                out.append(" ".repeat(gap));
            }
        }
        return out.toString();
    }
}
