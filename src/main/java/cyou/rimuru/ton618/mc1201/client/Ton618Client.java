/*
 * Wires the client half of the mod once, called from Ton618Mod on the client. It loads cinematic
 * and UI support, hands each server packet to FxManager or ServerConfigPage through the client's
 * execute, and registers tick, logout and HUD listeners. HUD drawing is split between a
 * highest-priority Pre listener, which can replace the whole HUD, and a Post listener that layers
 * effects, banner and cutscene HUD. SkillItem's static hooks and a right-click listener both lead
 * to onUse, which checks sneak, lock and cooldown before sending a CastPacket.
 */
package cyou.rimuru.ton618.mc1201.client;

import cyou.rimuru.rimulib.mc1201.client.ClientHooks;
import cyou.rimuru.rimulib.mc1201.client.CutsceneKeys;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1201.client.magic.SkillKeys;
import cyou.rimuru.rimulib.mc1201.client.magic.SkillTuning;
import cyou.rimuru.rimulib.mc1201.client.magic.WhiteSpaceSource;
import cyou.rimuru.rimulib.mc1201.client.net.RimuNetClient;
import cyou.rimuru.rimulib.mc1201.client.render.PostFx;
import cyou.rimuru.rimulib.mc1201.client.render.ShaderWarmup;
import cyou.rimuru.rimulib.mc1201.client.ui.SaoUi;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.ton618.mc1201.Ton618Mod;
import cyou.rimuru.ton618.mc1201.client.fx.DevouredSkyEffects;
import cyou.rimuru.ton618.mc1201.client.fx.FxManager;
import cyou.rimuru.ton618.mc1201.client.fx.FxPipeline;
import cyou.rimuru.ton618.mc1201.client.fx.SkillBanner;
import cyou.rimuru.ton618.mc1201.client.fx.TimeWarpFx;
import cyou.rimuru.ton618.mc1201.client.item.HeldHoleRenderer;
import cyou.rimuru.ton618.mc1201.magic.SkillItem;
import cyou.rimuru.ton618.mc1201.net.CastPacket;
import cyou.rimuru.ton618.mc1201.net.ConfigValuesPacket;
import cyou.rimuru.ton618.mc1201.net.CooldownsPacket;
import cyou.rimuru.ton618.mc1201.net.SpellFxPacket;
import cyou.rimuru.ton618.mc1201.net.StopFxPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Client-side setup: packet handlers, effects, HUD rendering and the skill item's use. */
public final class Ton618Client {

    private Ton618Client() {
    }

    public static void init(final IEventBus modBus) {
        CutsceneKeys.register();
        CutsceneDirector.load();
        SaoUi.init();
        HeldHoleRenderer.register(modBus);

        modBus.addListener((RegisterDimensionSpecialEffectsEvent event) ->
                event.register(DevouredSkyEffects.DEVOURED_ID, new DevouredSkyEffects()));

        RimuNetClient.receive(SpellFxPacket.TYPE_HOLDER, (packet, context) ->
                context.client().execute(() -> FxManager.handleSkillPacket(packet)));
        RimuNetClient.receive(CooldownsPacket.TYPE, (packet, context) ->
                context.client().execute(() -> ServerConfigPage.apply(packet)));
        RimuNetClient.receive(ConfigValuesPacket.TYPE, (packet, context) ->
                context.client().execute(() -> ServerConfigPage.INSTANCE.applySnapshot(packet)));
        RimuNetClient.receive(StopFxPacket.TYPE, (packet, context) ->
                context.client().execute(FxManager::clear));

        IEventBus events = MinecraftForge.EVENT_BUS;
        events.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            // Logging out drops every active effect and resets the config page, so allowed() stays
            // false until the next server sends section flags.
            FxManager.clear();
            ServerConfigPage.INSTANCE.reset();
        });
        events.addListener((TickEvent.ClientTickEvent event) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (event.phase == TickEvent.Phase.END && !mc.m_91104_()) {
                FxManager.tick(mc);
            }
        });

        PostFx.register("ton618", FxManager::setMatrices, FxManager::clear);
        ShaderWarmup.register("ton618", FxManager::warmProgram);
        FxPipeline.init();
        // config hands over the same ServerConfigPage instance that the packet handlers update;
        // the toggle binds FxPipeline's ultra getter and setter to the given translation keys.
        WhiteSpaceSource.of("ton618")
                .order(4)
                .films(true)
                .everyone(true)
                .credit(Ton618Mod.CREDIT_NOTICE, Ton618Mod.CREDIT_HANDLE)
                .config(ServerConfigPage.INSTANCE)
                .toggle("gui.ton618.void.ultra", "gui.ton618.void.ultra_hint",
                        FxPipeline::ultra, FxPipeline::setUltra);

        // Shake and hand hiding are supplied as callbacks; the hand hides on the same in-hole
        // condition that hides the HUD below.
        ClientHooks.shake(FxManager::applyShake);
        ClientHooks.hideHand(() -> TimeWarpFx.isInHole(Minecraft.m_91087_()));

        // HIGHEST priority lets this listener cancel the Pre event before lower-priority HUD
        // listeners run; when neither branch applies, the normal HUD draws.
        events.addListener(EventPriority.HIGHEST,
                (RenderGuiEvent.Pre event) -> {
                    GuiGraphics g = event.getGuiGraphics();
                    float pt = event.getPartialTick();
                    if (CutsceneDirector.hideHud()) {
                        // Filmed cutscenes take the whole screen; the player HUD is not part of
                        // the movie.
                        FxManager.renderOverlay(g, pt);
                        CutsceneDirector.renderHud(g, pt);
                        event.setCanceled(true);
                    } else if (TimeWarpFx.isInHole(Minecraft.m_91087_())) {
                        // Inside the hole the player HUD is hidden.
                        FxManager.renderAll(g, pt);
                        event.setCanceled(true);
                    }
                });
        events.addListener((RenderGuiEvent.Post event) -> {
            GuiGraphics g = event.getGuiGraphics();
            float pt = event.getPartialTick();
            // Skill effects draw first, under the banner and the cutscene HUD.
            FxManager.renderAll(g, pt);
            SkillBanner.render(g, pt);
            CutsceneDirector.renderHud(g, pt);
        });

        // These static hooks are how SkillItem reaches client code; describe and hint supply the
        // item's label and the menu key name.
        SkillItem.onUse = Ton618Client::onUse;
        SkillItem.describe = SkillKeys::label;
        SkillItem.hint = () -> SkillKeys.name(SkillKeys.menu).getString();

        events.addListener((PlayerInteractEvent.RightClickItem event) -> {
            Player player = event.getEntity();
            if (!event.getLevel().m_5776_() || player.m_5833_()) {
                // The early return leaves the event untouched, so the item's default use proceeds.
                return;
            }
            if (player.m_21120_(event.getHand()).m_41720_() instanceof SkillItem item) {
                onUse(player, item);
                player.m_6674_(event.getHand());
                // Cancelling with FAIL stops the item's own use after onUse has already sent any
                // cast.
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        });

        // The dev test class is optional: its absence is silent, while any other reflective
        // failure, including an exception thrown by register, is only logged and init continues.
        try {
            Class.forName("cyou.rimuru.ton618.mc1201.devtest.DevAutoTest")
                    .getMethod("register").invoke(null);
        } catch (final ClassNotFoundException ignored) {
        } catch (final ReflectiveOperationException e) {
            Ton618Mod.LOGGER.error("The auto test failed to start", e);
        }

        Ton618Mod.LOGGER.info("TON 618 is on the line.");
    }

    /** Fires the selected skill, or cycles the selection when sneaking. */
    private static void onUse(final Player player, final SkillItem item) {
        Skill skill = ClientSkills.selected(item.skillSet);
        if (player.m_6144_()) {
            // Sneaking cycles the selection even when the current skill is locked or recharging,
            // because this returns before those checks.
            ClientSkills.select(ClientSkills.next(item.skillSet));
            return;
        }
        Component locked = ClientSkills.lockReason(skill);
        // A non-null lock reason is shown to the player after the skill title and blocks the cast.
        if (locked != null) {
            player.m_5661_(Component
                    .m_237113_(skill.title() + " · ").m_7220_(locked).m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }
        int left = ClientSkills.remaining(skill);
        if (left > 0) {
            player.m_5661_(Component
                            .m_237113_(skill.title() + " is recharging — " + ((left + 19) / 20) + "s")
                            .m_130940_(ChatFormatting.DARK_PURPLE),
                    true);
            return;
        }
        Tuning tuning = SkillTuning.of(skill);
        // The skill goes by its index in SkillSet, which the server passes to
        // SkillCaster.castByIndex; the tuning values follow in packet order and
        // CutsceneDirector.everyone() fills the last field.
        RimuNetClient.sendToServer(new CastPacket(
                SkillSet.indexOf(skill), tuning.power(), tuning.damage(), tuning.speed(), CutsceneDirector.everyone()));
    }
}
