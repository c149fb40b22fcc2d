/* Stand-in for the game's class net.minecraft.world.damagesource.DamageSource: a damage type with the entities behind it (plain; not the game). */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import java.util.Map;
import java.util.Set;

public class DamageSource {
  /** Vanilla tag members that are built in (data files may add more). */
  private static final Map<TagKey<DamageType>, Set<String>> BUILT_IN_TAGS = Map.of(
      DamageTypeTags.BYPASSES_INVULNERABILITY, Set.of("out_of_world", "generic_kill"),
      DamageTypeTags.BYPASSES_RESISTANCE, Set.of("out_of_world", "generic_kill"),
      DamageTypeTags.BYPASSES_ARMOR, Set.of("out_of_world", "generic_kill", "fall", "magic", "in_wall"),
      DamageTypeTags.BYPASSES_EFFECTS, Set.of(),
      DamageTypeTags.IS_FALL, Set.of("fall"));

  private final Holder<DamageType> type;
  private final Entity causingEntity;
  private final Entity directEntity;

  public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
    this.type = type;
    this.directEntity = directEntity;
    this.causingEntity = causingEntity;
  }

  public DamageSource(Holder<DamageType> type, Entity entity) {
    this(type, entity, entity);
  }

  public DamageSource(Holder<DamageType> type) {
    this(type, null, null);
  }

  public DamageType type() {
    return type.value();
  }

  public String getMsgId() {
    return type().msgId();
  }

  public Entity getEntity() {
    return causingEntity;
  }

  /**
   * The game decides tag membership from the damage type registry's tags; in this stub it comes
   * only from the fixed built-in sets and the ids the tag lists.
   */
  public boolean is(TagKey<DamageType> tag) {
    ResourceLocation id = type.unwrapKey().map(ResourceKey::location).orElse(null);
    if (id == null) return false;
    Set<String> builtIn = BUILT_IN_TAGS.get(tag);
    if (builtIn != null && id.getNamespace().equals("minecraft") && builtIn.contains(id.getPath())) return true;
    return tag.listedIds().contains(id);
  }

  public boolean isCreativePlayer() {
    return causingEntity instanceof Player p && p.isCreative();
  }

  /** "death.attack.<msgId>" with the victim's name, and the attacker's when there is one. */
  public Component getLocalizedDeathMessage(LivingEntity victim) {
    String key = "death.attack." + getMsgId();
    // The game adds a ".player" message with the victim's kill credit when no entity is set, and a
    // ".item" message for a named held weapon; this stub does neither.
    Entity by = causingEntity != null ? causingEntity : directEntity;
    if (by == null || by == victim) return Component.translatable(key, victim.getDisplayName());
    return Component.translatable(key, victim.getDisplayName(), by.getDisplayName());
  }

  @Override
  public String toString() {
    return "DamageSource (" + type.unwrapKey().map(k -> k.location().toString()).orElse(getMsgId()) + ")";
  }
}
