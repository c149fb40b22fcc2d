/*
 * Acts as the mod entrypoint; its constructor runs once at load time and connects everything. It
 * adds content registration listeners to the mod bus and sets up skills and hole listeners. It
 * then declares each packet type's direction and attaches the server handlers for cast and config
 * edits. On the Forge bus it syncs players when they log in, ticks SpellRegistry and MagicTicker
 * after each server tick, and ends spells and clears feedback when the server stops. Client wiring
 * runs only on the client.
 */
package cyou.rimuru.ton618.mc1211;

import cyou.rimuru.rimulib.mc1211.ModLog;
import cyou.rimuru.rimulib.mc1211.RimuMod;
import cyou.rimuru.rimulib.mc1211.Rimulib;
import cyou.rimuru.rimulib.mc1211.net.RimuNet;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.ton618.mc1211.client.Ton618Client;
import cyou.rimuru.ton618.mc1211.magic.ConfigEditor;
import cyou.rimuru.ton618.mc1211.magic.MagicFeedback;
import cyou.rimuru.ton618.mc1211.magic.MagicTicker;
import cyou.rimuru.ton618.mc1211.net.CastPacket;
import cyou.rimuru.ton618.mc1211.net.ConfigEditPacket;
import cyou.rimuru.ton618.mc1211.net.ConfigValuesPacket;
import cyou.rimuru.ton618.mc1211.net.CooldownsPacket;
import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;
import cyou.rimuru.ton618.mc1211.net.StopFxPacket;
import cyou.rimuru.ton618.mc1211.spell.SpellRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod entrypoint: wires rimulib registries, the network channels and the server ticker. */
public final class Ton618Mod {
    public static final String MOD_ID = "ton618";

    /**
     * Must stay above LOGGER, because static fields are set in text order and LOGGER reads MOD.
     */
    public static final RimuMod MOD = Rimulib.register(MOD_ID, Ton618Mod.class);
    public static final ModLog LOGGER = MOD.log(MOD_ID + ".log");

    /**
     * Decoded once, when the class is initialized.
     */
    public static final String CREDIT_NOTICE =
            decoded("TWFkZSBieSB0aWt0b2suY29tL0ByaW11cnUuZGV2IC0gQWxsIHJpZ2h0cyByZXNlcnZlZCAtIGRpc2NvcmQuZ2cvcmltdXJ1ZGV2");
    public static final String CREDIT_HANDLE =
            decoded("dGlrdG9rLmNvbS9AcmltdXJ1LmRldg==");

    private static String decoded(String encoded) {
        // Invalid Base64 makes decode throw IllegalArgumentException, which would stop class
        // initialization.
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    public Ton618Mod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(cyou.rimuru.ton618.mc1211.registry.ModSounds::registerSounds);
        modBus.addListener(cyou.rimuru.ton618.mc1211.registry.ModBlocks::registerBlocks);
        modBus.addListener(cyou.rimuru.ton618.mc1211.registry.ModItems::registerContents);
        modBus.addListener(cyou.rimuru.ton618.mc1211.registry.ModItems::addToCombatTab);

        cyou.rimuru.ton618.mc1211.registry.ModSkills.init();
        cyou.rimuru.ton618.mc1211.hole.DevouredWorld.registerListeners();
        cyou.rimuru.ton618.mc1211.hole.Devourer.prepare();

        // Each packet type is registered with its direction before any handler is attached to it.
        RimuNet.c2s(CastPacket.TYPE);
        RimuNet.s2c(SpellFxPacket.TYPE);
        RimuNet.s2c(CooldownsPacket.TYPE);
        RimuNet.c2s(ConfigEditPacket.TYPE);
        RimuNet.s2c(ConfigValuesPacket.TYPE);
        RimuNet.s2c(StopFxPacket.TYPE);

        // Passes the sending player and the packet's fields to MagicFeedback.castByIndex.
        RimuNet.receive(CastPacket.TYPE, (packet, context) ->
                MagicFeedback.castByIndex(context.player(), packet.skillIndex(), packet.power(),
                        packet.damage(), packet.speed(), packet.madmax()));
        RimuNet.receive(ConfigEditPacket.TYPE, (packet, context) ->
                ConfigEditor.apply(context.player(), packet.key(), packet.value()));

        IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            // Only server players are synced; any other entity is ignored.
            if (event.getEntity() instanceof ServerPlayer player) MagicFeedback.syncPlayer(player);
        });
        bus.addListener((TickEvent.ServerTickEvent.Post event) -> SpellRegistry.tickAll(event.getServer()));
        bus.addListener((TickEvent.ServerTickEvent.Post event) -> MagicTicker.tick(event.getServer()));
        // Ends all spells and clears MagicFeedback, so no spell or feedback state is left over
        // when the server stops.
        bus.addListener((ServerStoppingEvent event) -> {
            SpellRegistry.endAll();
            MagicFeedback.clear();
        });

        // The nested supplier keeps Ton618Client from being loaded when the game is not running on
        // the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Ton618Client.init(modBus));

        LOGGER.info("TON 618 is on the line with {} skill. {}",
                SkillSet.skillCount(MOD_ID), CREDIT_NOTICE);
    }
}
