/* Stand-in for the game's class net.minecraft.server.Bootstrap: loads the vanilla content classes so their entries sit in the registries (plain; not the game). */
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
  private static volatile boolean isBootstrapped;

  private Bootstrap() {}

  /** Once: vanilla sounds, blocks, items, entity types, effects, particles and creative tabs. */
  public static synchronized void bootStrap() {
    if (isBootstrapped) return;
    isBootstrapped = true;
    touch(SoundEvents.EMPTY, Blocks.AIR, Items.AIR, EntityType.PLAYER, MobEffects.DAMAGE_RESISTANCE, ParticleTypes.BLOCK);
    CreativeModeTabs.bootstrap();
  }

  private static void touch(Object... loaded) {
  }
}
