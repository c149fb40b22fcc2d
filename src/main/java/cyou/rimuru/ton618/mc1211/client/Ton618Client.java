/*
 * Sets up everything on the client, starting with Ton618Mod's constructor calling init only on the
 * client. init registers cutscene keys, UI, the held-item renderer and sky effects, plus packet
 * handlers that move their work onto the client thread. It also adds logout and tick listeners,
 * post-processing and shader warm-up, the settings source and item-use hooks. onUse handles the
 * held-item action: sneaking cycles the selected skill; otherwise a lock or a remaining cooldown
 * shows a message, and if neither applies a CastPacket goes to the server.
 */
package cyou.rimuru.ton618.mc1211.client;

import cyou.rimuru.rimulib.mc1211.client.ClientHooks;
import cyou.rimuru.rimulib.mc1211.client.CutsceneKeys;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillKeys;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillTuning;
import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpaceSource;
import cyou.rimuru.rimulib.mc1211.client.net.RimuNetClient;
import cyou.rimuru.rimulib.mc1211.client.render.PostFx;
import cyou.rimuru.rimulib.mc1211.client.render.ShaderWarmup;
import cyou.rimuru.rimulib.mc1211.client.ui.SaoUi;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;
import cyou.rimuru.ton618.mc1211.Ton618Mod;
import cyou.rimuru.ton618.mc1211.client.fx.DevouredSkyEffects;
import cyou.rimuru.ton618.mc1211.client.fx.EffectManager;
import cyou.rimuru.ton618.mc1211.client.fx.HoleUniforms;
import cyou.rimuru.ton618.mc1211.client.fx.RewindFx;
import cyou.rimuru.ton618.mc1211.client.item.HeldHoleRenderer;
import cyou.rimuru.ton618.mc1211.magic.ClientItemRegistry;
import cyou.rimuru.ton618.mc1211.net.CastPacket;
import cyou.rimuru.ton618.mc1211.net.ConfigValuesPacket;
import cyou.rimuru.ton618.mc1211.net.CooldownsPacket;
import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;
import cyou.rimuru.ton618.mc1211.net.StopFxPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/** Client-only wiring, kept out of the mod entrypoint class. */
public final class Ton618Client {
    private Ton618Client() {}

    public static void init(IEventBus modBus) {
        CutsceneKeys.register();
        CutsceneDirector.load();
        SaoUi.init();
        HeldHoleRenderer.register(modBus);
        modBus.addListener(
                (RegisterDimensionSpecialEffectsEvent event) ->
                        event.register(DevouredSkyEffects.DEVOURED, new DevouredSkyEffects()));

        // Each handler defers through execute, so EffectManager and ClientSync are only touched on
        // the client's main thread.
        RimuNetClient.receive(SpellFxPacket.TYPE, (packet, context) ->
                context.client().execute(() -> EffectManager.onSkillPacket(packet)));
        RimuNetClient.receive(CooldownsPacket.TYPE, (packet, context) ->
                context.client().execute(() -> ClientSync.applyCooldowns(packet)));
        RimuNetClient.receive(ConfigValuesPacket.TYPE, (packet, context) ->
                context.client().execute(() -> ClientSync.config.apply(packet)));
        RimuNetClient.receive(StopFxPacket.TYPE, (packet, context) ->
                context.client().execute(EffectManager::clear));

        IEventBus bus = MinecraftForge.EVENT_BUS;
        // Clears effects and resets synced config on logout, so nothing carries over into the next
        // server.
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            EffectManager.clear();
            ClientSync.config.reset();
        });
        bus.addListener((TickEvent.ClientTickEvent.Post event) -> {
            var minecraft = Minecraft.getInstance();
            // Effects do not tick while the game is paused.
            if (minecraft.isPaused()) return;
            EffectManager.tick(minecraft);
        });

        PostFx.register("ton618", EffectManager::renderWorld, EffectManager::renderOverlay);
        ShaderWarmup.register("ton618", EffectManager::warmProgram);
        HoleUniforms.init();
        WhiteSpaceSource.of("ton618")
                .order(4)
                .films(true)
                .everyone(true)
                .credit(Ton618Mod.CREDIT_NOTICE, Ton618Mod.CREDIT_HANDLE)
                .config(ClientSync.config)
                .toggle("gui.ton618.void.ultra", "gui.ton618.void.ultra_hint",
                        HoleUniforms::isEnabled, HoleUniforms::setEnabled);
        ClientHooks.shake(EffectManager::applyShake);
        ClientHooks.hideHand(() -> RewindFx.isInHoleDimension(
                Minecraft.getInstance()));
        // These static hooks on ClientItemRegistry are filled in only here, once init has run.
        ClientItemRegistry.onUse = Ton618Client::onUse;
        ClientItemRegistry.labelOf = SkillKeys::label;
        ClientItemRegistry.menuName = () -> SkillKeys.name(SkillKeys.menu).getString();
        bus.addListener((PlayerInteractEvent.EntityInteract event) -> {
            Player player = event.getEntity();
            // Only acts on the client side and never for spectators.
            if (!event.getLevel().isClientSide() || player.isSpectator()) return;
            if (player.getItemInHand(event.getHand()).getItem() instanceof ClientItemRegistry item) {
                onUse(player, item);
                player.swing(event.getHand());
                // Canceling with FAIL stops the normal entity interaction, so the click only uses
                // the item.
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        });

        try {
            // The harness class is optional and must have a public static no-argument register
            // method. If it is absent, nothing happens; any other reflection failure is logged.
            Class<?> harness = Class.forName(Ton618Mod.class.getPackageName() + ".devtest.DevAutoTest");
            harness.getMethod("register").invoke(null);
        } catch (ClassNotFoundException ignored) {
            // No dev test harness on the classpath
        } catch (ReflectiveOperationException e) {
            Ton618Mod.LOGGER.error("The auto test failed to start", e);
        }
        Ton618Mod.LOGGER.info("TON 618 is on the line.");
    }

    private static void onUse(Player player, ClientItemRegistry item) {
        // The skill is read first but only used when sneaking is not held.
        Skill skill = ClientSkills.selected(item.skillSet);

        if (player.isShiftKeyDown()) {
            // Sneaking only moves the selection to the next skill; nothing is sent.
            ClientSkills.select(ClientSkills.next(item.skillSet));
            return;
        }

        Component lock = ClientSkills.lockReason(skill);
        if (lock != null) {
            // The true flag shows the message in the action bar.
            player.displayClientMessage(Component.literal(skill.title() + " · ").append(lock)
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return;
        }

        int remaining = ClientSkills.remaining(skill);
        if (remaining > 0) {
            // Turns remaining ticks into seconds, rounding up: 21 ticks gives 2s, 20 gives 1s, and
            // 1 gives 1s.
            int seconds = (remaining + 19) / 20;
            player.displayClientMessage(
                    Component.literal(skill.title() + " is recharging — " + seconds + "s")
                            .withStyle(ChatFormatting.DARK_PURPLE), true);
            return;
        }

        Tuning tuning = SkillTuning.of(skill);
        // Sends the skill's index, the tuning's power, damage and speed, and
        // CutsceneDirector.everyone(), in the CastPacket constructor's argument order.
        RimuNetClient.sendToServer(new CastPacket(SkillSet.indexOf(skill), tuning.power(),
                tuning.damage(), tuning.speed(), CutsceneDirector.everyone()));
    }
}
