/*
 * Queues skill banners when a skill fires within 160 blocks of the local player, ages them once
 * per client tick and draws them as a stacked overlay. Each banner's fade, letter spacing,
 * overshoot scale and underline width all come from one value: its age plus the partial tick.
 * Banners share the static list, so show, tickBanners and render must all run on the client
 * thread.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.mc1201.client.text.Overlay;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Skill declaration banner: the skill's tier in spaced capitals above its
 * name drawn large, with an underline that widens from the centre. At most
 * two banners are kept, stacked downward.
 */
public final class SkillBanner {
    private static final int LIFETIME_TICKS = 70;
    private static final List<Banner> banners = new ArrayList<>();

    private record Banner(Skill skill, boolean bound, int[] age) {}

    private SkillBanner() {}

    public static void show(Skill skill, boolean bound, Vec3 center) {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player, or more than 160 blocks away, nothing is queued.
        if (mc.f_91074_ == null || mc.f_91074_.m_20182_().m_82554_(center) > 160) return;
        // Showing the same skill again replaces its banner and restarts its fade. Beyond two
        // banners, the oldest is dropped.
        banners.removeIf(b -> b.skill == skill);
        // A one-element array lets the age advance in place even though the record's fields are
        // final.
        banners.add(new Banner(skill, bound, new int[1]));
        while (banners.size() > 2) banners.remove(0);
    }

    /** Ages the banners and drops expired ones; called once per client tick. */
    static void tickBanners() {
        // The age is incremented before the compare, so a banner is removed on the tick its age
        // reaches 71 and is drawn for ages 0–70.
        banners.removeIf(b -> ++b.age[0] > LIFETIME_TICKS);
    }

    public static void render(GuiGraphics graphics, float pt) { Overlay.begin(graphics); renderBanners(graphics, pt); Overlay.end(graphics); }

    private static void renderBanners(GuiGraphics graphics, float pt) {
        Font font = Minecraft.m_91087_().f_91062_;
        int cx = Overlay.width(graphics) / 2;
        int y = Overlay.height(graphics) / 4 + 6;
        for (Banner banner : banners) {
            float t = banner.age[0] + pt;
            // Each banner fades in over 7 ticks and out over the last 16, starting at age 54.
            // Banners below 0.03 alpha are skipped and take no vertical space.
            float in = Mth.m_14036_(t / 7F, 0F, 1F);
            float out = Mth.m_14036_((t - (LIFETIME_TICKS - 16)) / 16F, 0F, 1F);
            float alpha = in * (1F - out);
            if (alpha < 0.03F) continue;
            int a = (int) (alpha * 255);

            // tier line, spaced out like a caption
            String tier = banner.bound ? "Bound to the Goal of All Life Is Death" : banner.skill.tier();
            // Letter spacing tightens as the banner fades in: 4 spaces at in = 0, 2 at in = 0.5
            // and 1 once fully in.
            graphics.m_280137_(font, spaceOut(tier.toUpperCase(), 1 + (int) ((1F - in) * 3)),
                    cx, y, (a << 24) | 0xE8C66A);

            // name, big. Slam overshoot: starts puffed and settles to the fitted scale.
            String name = banner.skill.title();
            // The name is fitted to 55% of the screen width, capped at 2.6: a 400-wide screen with
            // an 80-pixel name gives 2.75, so 2.6.
            float targetScale = Math.min(2.6F, Overlay.width(graphics) * 0.55F / Math.max(1, font.m_92895_(name)));
            float s = targetScale * (1F + (1F - in) * 0.45F);
            int accent = banner.bound ? 0xFFD36B : banner.skill.color();
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_252880_(cx, y + 14, 0);
            pose.m_85841_(s, s, 1F);
            int w = font.m_92895_(name);
            // The font draws an alpha below 4 opaque, so the faint layers keep at least 4.
            int outlineAlpha = Math.max(4, (int) (a * 0.28F));
            // outline in the accent colour, then the name in white with an accent tint over it
            for (int ox = -1; ox <= 1; ox++) for (int oy = -1; oy <= 1; oy++) {
                if (ox != 0 || oy != 0) graphics.m_280056_(font, name, -w / 2 + ox, oy, (outlineAlpha << 24) | (accent & 0xFFFFFF), false);
            }
            graphics.m_280056_(font, name, -w / 2, 0, (a << 24) | 0xFFFFFF, false);
            graphics.m_280056_(font, name, -w / 2, 0, (Math.max(4, (int) (a * 0.55F)) << 24) | (accent & 0xFFFFFF), false);
            pose.m_85849_();

            // wipe line under the name: scans out from the center
            int lineW = (int) (w * s * 0.55F * Mth.m_14036_(t / 14F, 0F, 1F));
            int lineY = y + 14 + (int) (10 * s) + 3;
            for (int i = 0; i < 6; i++) {
                // Six nested segments, widest faintest: i = 0 spans the whole half-width at 0.25
                // alpha, and i = 5 spans one sixth at full alpha.
                int seg = lineW * (6 - i) / 6;
                graphics.m_280509_(cx - seg, lineY, cx + seg, lineY + 1, ((int) (a * (0.25F + 0.15F * i)) << 24) | 0xE8C66A);
            }
            // The next banner starts below this one's scaled name and underline.
            y += (int) (10 * s) + 26;
        }
    }

    private static String spaceOut(String s, int extra) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            builder.append(s.charAt(i));
            if (i < s.length() - 1) builder.append(" ".repeat(extra));
        }
        return builder.toString();
    }
}
