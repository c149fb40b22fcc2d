/* Stand-in for the game's class net.minecraft.world.level.block.Block: a block type with its single state, id, tags and item (plain; not the game). */
package net.minecraft.world.level.block;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Block extends BlockBehaviour implements ItemLike {
  private static final List<BlockState> STATES = new ArrayList<>();

  private final BlockState defaultState;
  private final int stateId;
  private final Set<TagKey<Block>> builtInTags = new HashSet<>();
  private String descriptionId;

  public Block(BlockBehaviour.Properties properties) {
    super(properties);
    this.defaultState = new BlockState(this);
    synchronized (STATES) {
      this.stateId = STATES.size();
      STATES.add(defaultState);
    }
  }

  /** The numeric id of a state (stable for a run). */
  public static int getId(BlockState state) {
    return state == null ? 0 : state.getBlock().stateId;
  }

  public static BlockState stateById(int id) {
    synchronized (STATES) {
      return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.AIR.defaultBlockState();
    }
  }

  public final BlockState defaultBlockState() {
    return defaultState;
  }

  /** Built-in membership (set by Blocks) or listed in a data/<ns>/tags/blocks file. */
  public boolean isIn(TagKey<Block> tag) {
    return builtInTags.contains(tag) || tag.listedIds().contains(BuiltInRegistries.BLOCK.getKey(this));
  }

  @SafeVarargs
  protected final Block tag(TagKey<Block>... tags) {
    builtInTags.addAll(List.of(tags));
    return this;
  }

  @Override
  public Item asItem() {
    return Item.byBlock(this);
  }

  public String getDescriptionId() {
    if (descriptionId == null) descriptionId = Util.makeDescriptionId("block", BuiltInRegistries.BLOCK.getKey(this));
    return descriptionId;
  }

  @Override
  public String toString() {
    return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
  }
}
