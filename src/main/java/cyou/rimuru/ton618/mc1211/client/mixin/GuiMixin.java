/*
 * Hooks both ends of Gui.render. At the start, a cutscene that hides the HUD gets the effect
 * overlay and the cutscene HUD, and vanilla is skipped. In the hole dimension only the mod's HUD
 * is drawn, and vanilla is again skipped. Otherwise vanilla renders, and the tail hook then draws
 * the effect HUD, the skill banner and the cutscene HUD on top.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.ton618.mc1211.client.fx.EffectManager;
import cyou.rimuru.ton618.mc1211.client.fx.RewindFx;
import cyou.rimuru.ton618.mc1211.client.fx.SkillBanner;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla HUD while a cutscene hides it or while in the hole dimension, and draws the
 * mod's overlays after it otherwise.
 */
@Mixin(Gui.class)
abstract class GuiMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void ton618$film(final GuiGraphics graphics, final DeltaTracker tracker, final CallbackInfo callback) {
        final float partialTick = tracker.getGameTimeDeltaPartialTick(true);
        if (CutsceneDirector.hideHud()) {
            EffectManager.renderOverlay(graphics, partialTick);
            CutsceneDirector.renderHud(graphics, partialTick);
            // Cancelling at HEAD also skips the TAIL hook, so nothing in it is drawn twice.
            callback.cancel();
            return;
        }
        final Minecraft minecraft = Minecraft.getInstance();
        if (RewindFx.isInHoleDimension(minecraft)) {
            // only the mod's HUD, no vanilla HUD
            EffectManager.renderHud(graphics, partialTick);
            // This also skips the TAIL hook, so the banner and cutscene HUD are not drawn in the
            // hole dimension.
            callback.cancel();
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void ton618$hud(final GuiGraphics graphics, final DeltaTracker tracker, final CallbackInfo callback) {
        final float partialTick = tracker.getGameTimeDeltaPartialTick(true);
        // drawn over the vanilla HUD
        EffectManager.renderHud(graphics, partialTick);
        // Draw order sets layering: the banner covers the effect HUD, and the cutscene HUD is
        // topmost.
        SkillBanner.render(graphics, partialTick);
        CutsceneDirector.renderHud(graphics, partialTick);
    }
}
