/*
 * Sets up the mc1201 branch of the mod. The constructor adds registry listeners to the mod event
 * bus and declares the packet types. It binds the two packets it receives to SkillCaster and
 * ConfigSync, and hooks login, server tick and server stop on the game bus. The static fields
 * create the library registration, logger and decoded credit strings at class load, before the
 * constructor runs. Client-only setup goes to Ton618Client near the end, and the closing log line
 * reports the skill count.
 */
package cyou.rimuru.ton618.mc1201;

import cyou.rimuru.rimulib.mc1201.ModLog;
import cyou.rimuru.rimulib.mc1201.RimuMod;
import cyou.rimuru.rimulib.mc1201.Rimulib;
import cyou.rimuru.rimulib.mc1201.net.RimuNet;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.ton618.mc1201.client.Ton618Client;
import cyou.rimuru.ton618.mc1201.hole.DevouredWorld;
import cyou.rimuru.ton618.mc1201.hole.EventHorizon;
import cyou.rimuru.ton618.mc1201.magic.Config;
import cyou.rimuru.ton618.mc1201.magic.ConfigSync;
import cyou.rimuru.ton618.mc1201.magic.SkillCaster;
import cyou.rimuru.ton618.mc1201.net.CastPacket;
import cyou.rimuru.ton618.mc1201.net.ConfigEditPacket;
import cyou.rimuru.ton618.mc1201.net.ConfigValuesPacket;
import cyou.rimuru.ton618.mc1201.net.CooldownsPacket;
import cyou.rimuru.ton618.mc1201.net.SpellFxPacket;
import cyou.rimuru.ton618.mc1201.net.StopFxPacket;
import cyou.rimuru.ton618.mc1201.registry.ModItems;
import cyou.rimuru.ton618.mc1201.registry.SkillRegistry;
import cyou.rimuru.ton618.mc1201.registry.SoundRegistry;
import cyou.rimuru.ton618.mc1201.registry.VoidFloor;
import cyou.rimuru.ton618.mc1201.spell.SpellManager;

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

public final class Ton618Mod {

  public static final String MOD_ID = "ton618";

  public static final RimuMod MOD = Rimulib.register(MOD_ID, Ton618Mod.class);

  /**
   * LOGGER is taken from MOD, so MOD must be declared first; static initializers run in source
   * order.
   */
  public static final ModLog LOGGER = MOD.log(MOD_ID + ".log");

  /** Stored Base64-encoded and decoded at class load. */
  public static final String CREDIT_NOTICE = decoded(
      "TWFkZSBieSB0aWt0b2suY29tL0ByaW11cnUuZGV2IC0gQWxsIHJpZ2h0cyByZXNlcnZlZCAtIGRpc2NvcmQuZ2cvcmltdXJ1ZGV2");

  /** @see #CREDIT_NOTICE */
  public static final String CREDIT_HANDLE = decoded("dGlrdG9rLmNvbS9AcmltdXJ1LmRldg==");

  /**
   * Decodes standard Base64 and reads the bytes as UTF-8; malformed input would throw
   * IllegalArgumentException during class initialization.
   */
  private static String decoded(String encoded) {
    return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
  }

  public Ton618Mod() {
    IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
    bus.addListener(SoundRegistry::register);
    bus.addListener(VoidFloor::register);
    bus.addListener(ModItems::registerItems);
    bus.addListener(ModItems::addToCreativeTab);
    SkillRegistry.init();
    DevouredWorld.registerEvents();
    EventHorizon.warmUp();

    // Declares every packet type this branch uses; only CastPacket and ConfigEditPacket get
    // receivers here, and Ton618Client attaches receivers for the rest.
    RimuNet.c2s(CastPacket.TYPE);
    RimuNet.s2c(SpellFxPacket.TYPE_HOLDER);
    RimuNet.s2c(CooldownsPacket.TYPE);
    RimuNet.c2s(ConfigEditPacket.TYPE);
    RimuNet.s2c(ConfigValuesPacket.TYPE);
    RimuNet.s2c(StopFxPacket.TYPE);

    RimuNet.receive(CastPacket.TYPE, (packet, context) -> SkillCaster.castByIndex(
        context.player(), packet.slot(), packet.power(), packet.damage(), packet.speed(), packet.madmax()));
    RimuNet.receive(ConfigEditPacket.TYPE,
        (packet, context) -> ConfigSync.applySetting(context.player(), packet.key(), packet.value()));

    IEventBus events = MinecraftForge.EVENT_BUS;
    events.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
      // The instanceof check limits the status send to ServerPlayer instances.
      if (event.getEntity() instanceof ServerPlayer player) {
        SkillCaster.sendStatus(player);
      }
    });
    events.addListener((TickEvent.ServerTickEvent event) -> {
      // Server ticks fire in both START and END phases; filtering to END runs spell ticking, then
      // config ticking, once per tick.
      if (event.phase == TickEvent.Phase.END) {
        SpellManager.tickAll(event.getServer());
        Config.tick(event.getServer());
      }
    });
    events.addListener((ServerStoppingEvent event) -> {
      // Stopping the server drops all running spells and caster state.
      SpellManager.endAll();
      SkillCaster.reset();
    });

    // The nested supplier keeps Ton618Client from being referenced unless running on the client;
    // it receives the mod bus to add its own listeners.
    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Ton618Client.init(bus));

    LOGGER.info("TON 618 is on the line with {} skill. {}", SkillSet.skillCount(MOD_ID), CREDIT_NOTICE);
  }
}
