/*
 * Stand-in for the game's class net.minecraft.world.level.Level: blocks kept sparsely (per column,
 * only changed ranges) over a flat generator, heightmaps computed from those blocks, entities by id,
 * game time, rules and random. SRG names call the official ones (plain; not the game).
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class Level implements BlockGetter {
  public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
  public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));
  public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_end"));

  protected final ResourceKey<Level> dimension;
  protected final DimensionType dimensionType;
  private final boolean isClientSide;
  private final Storage storage;
  public final RandomSource random = RandomSource.create();
  /** Entities in this level by id, in the order they were added. */
  protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
  protected final GameRules gameRules = new GameRules();
  protected long gameTime;
  protected BlockPos spawnPos;
  private DamageSources damageSources;

  protected Level(ResourceKey<Level> dimension, DimensionType type, FlatLevelSource generator, boolean isClientSide) {
    this.dimension = dimension;
    this.dimensionType = type;
    this.isClientSide = isClientSide;
    this.storage = new Storage(generator, type.minY(), type.height());
    this.spawnPos = new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
  }

  /** A level over the same blocks as another (e.g. a client level mirroring a server level). */
  protected Level(Level blocksOf, boolean isClientSide) {
    this.dimension = blocksOf.dimension;
    this.dimensionType = blocksOf.dimensionType;
    this.isClientSide = isClientSide;
    // Shares the other level's block storage, so blocks set there show here at once, where a
    // client level in the game only learns of changes through packets. Entities, rules and game
    // time stay separate.
    this.storage = blocksOf.storage;
    this.spawnPos = blocksOf.spawnPos;
  }

  // --- identity ---

  public ResourceKey<Level> dimension() {
    return dimension;
  }

  public ResourceKey<Level> m_46472_() {
    return dimension();
  }

  public DimensionType dimensionType() {
    return dimensionType;
  }

  public boolean isClientSide() {
    return isClientSide;
  }

  public boolean m_5776_() {
    return isClientSide();
  }

  public MinecraftServer getServer() {
    return null;
  }

  public MinecraftServer m_7654_() {
    return getServer();
  }

  public RandomSource getRandom() {
    return random;
  }

  public GameRules getGameRules() {
    return gameRules;
  }

  public GameRules m_46469_() {
    return getGameRules();
  }

  public long getGameTime() {
    return gameTime;
  }

  public long m_46467_() {
    return getGameTime();
  }

  public DamageSources damageSources() {
    if (damageSources == null) damageSources = new DamageSources();
    return damageSources;
  }

  // --- height ---

  public int getMinBuildHeight() {
    return dimensionType.minY();
  }

  public int m_141937_() {
    return getMinBuildHeight();
  }

  public int getMaxBuildHeight() {
    return dimensionType.minY() + dimensionType.height();
  }

  public int m_151558_() {
    return getMaxBuildHeight();
  }

  public int getHeight() {
    return dimensionType.height();
  }

  public boolean isOutsideBuildHeight(int y) {
    return y < getMinBuildHeight() || y >= getMaxBuildHeight();
  }

  public boolean isOutsideBuildHeight(BlockPos pos) {
    return isOutsideBuildHeight(pos.getY());
  }

  public BlockPos getSharedSpawnPos() {
    return spawnPos;
  }

  public BlockPos m_220360_() {
    return getSharedSpawnPos();
  }

  // --- blocks ---

  @Override
  public BlockState getBlockState(BlockPos pos) {
    // Outside the build height this gives plain air, where the game gives void air.
    return storage.get(pos.getX(), pos.getY(), pos.getZ());
  }

  /** Stores the state; false when the position is outside the build height or nothing changed. */
  public boolean setBlock(BlockPos pos, BlockState state, int flags) {
    // Client levels refuse every change here, unlike the game, where a client level also sets
    // blocks. The flags are ignored, so no neighbour updates, block entities, lighting or client
    // sync follow.
    if (isClientSide || isOutsideBuildHeight(pos)) return false;
    return storage.set(pos.getX(), pos.getY(), pos.getZ(), state);
  }

  /** The first y above the highest block that counts for the heightmap (the minimum y for an empty column). */
  public int getHeight(Heightmap.Types type, int x, int z) {
    return storage.top(x, z, type);
  }

  public int m_6924_(Heightmap.Types type, int x, int z) {
    return getHeight(type, x, z);
  }

  public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
    return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
  }

  public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
    return getHeightmapPos(type, pos);
  }

  // --- chunks ---

  /** Whether the chunk is loaded; always for a plain level, tickets and players decide on a server level. */
  public boolean hasChunk(int chunkX, int chunkZ) {
    return true;
  }

  public boolean hasChunkAt(int x, int z) {
    return hasChunk(x >> 4, z >> 4);
  }

  public boolean hasChunkAt(BlockPos pos) {
    return hasChunkAt(pos.getX(), pos.getZ());
  }

  public boolean isLoaded(BlockPos pos) {
    return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
  }

  public boolean m_46805_(BlockPos pos) {
    return isLoaded(pos);
  }

  public LevelChunk getChunk(int chunkX, int chunkZ) {
    // Builds a new chunk object on each call, so two calls for one column never give the same
    // instance, unlike the game, which returns the loaded chunk.
    return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
  }

  public LevelChunk getChunk(BlockPos pos) {
    return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
  }

  public LevelChunk m_46865_(BlockPos pos) {
    return getChunk(pos);
  }

  // --- entities ---

  /** Adds an entity whose level is this one; false if it is removed or already here. */
  public boolean addFreshEntity(Entity entity) {
    if (entity.isRemoved() || entity.level() != this || entities.containsKey(entity.getId())) return false;
    entities.put(entity.getId(), entity);
    return true;
  }

  /** Drops an entity from this level's lookup (called when it is removed or leaves the level). */
  public void removeEntity(Entity entity) {
    entities.remove(entity.getId(), entity);
  }

  public Entity getEntity(int id) {
    return entities.get(id);
  }

  public Entity m_6815_(int id) {
    return getEntity(id);
  }

  /** Live entities whose box meets the area, except one, that pass the test. */
  public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> test) {
    List<Entity> out = new ArrayList<>();
    for (Entity e : List.copyOf(entities.values())) {
      if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && test.test(e)) out.add(e);
    }
    return out;
  }

  public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> test) {
    return getEntities(except, area, test);
  }

  public List<? extends Player> players() {
    List<Player> out = new ArrayList<>();
    for (Entity e : entities.values()) if (e instanceof Player p) out.add(p);
    return out;
  }

  public List<? extends Player> m_6907_() {
    return players();
  }

  public Player getPlayerByUUID(UUID id) {
    for (Player p : players()) if (p.getUUID().equals(id)) return p;
    return null;
  }

  // --- client-side effects (no-ops unless a client level overrides them) ---

  public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) {
  }

  public void m_6493_(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    addParticle(options, force, x, y, z, dx, dy, dz);
  }

  public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
      boolean distanceDelay) {
  }

  public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
      boolean distanceDelay) {
    playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + dimension.location() + "]";
  }

  /** Block storage: the generator's layers plus, per changed column, the changed y range as state ids. */
  private static final class Storage {
    final FlatLevelSource generator;
    final int minY;
    final int height;
    final Map<Long, Column> columns = new HashMap<>();

    Storage(FlatLevelSource generator, int minY, int height) {
      this.generator = generator;
      this.minY = minY;
      this.height = height;
    }

    static long key(int x, int z) {
      return (long) x << 32 | z & 0xFFFFFFFFL;
    }

    BlockState get(int x, int y, int z) {
      if (y < minY || y >= minY + height) return Blocks.AIR.defaultBlockState();
      Column c = columns.get(key(x, z));
      if (c != null && y >= c.lo && y < c.lo + c.ids.length && c.ids[y - c.lo] != 0) return Block.stateById(c.ids[y - c.lo] - 1);
      return generator.getBaseState(y - minY);
    }

    boolean set(int x, int y, int z, BlockState state) {
      if (get(x, y, z) == state) return false;
      char id = generator.getBaseState(y - minY) == state ? 0 : (char) (Block.getId(state) + 1);
      long k = key(x, z);
      Column c = columns.get(k);
      if (c == null) {
        if (id == 0) return true;
        c = new Column(y, new char[1]);
        columns.put(k, c);
      } else if (y < c.lo || y >= c.lo + c.ids.length) {
        int lo = Math.min(c.lo, y);
        int hi = Math.max(c.lo + c.ids.length, y + 1);
        char[] grown = new char[hi - lo];
        System.arraycopy(c.ids, 0, grown, c.lo - lo, c.ids.length);
        c.lo = lo;
        c.ids = grown;
      }
      c.ids[y - c.lo] = id;
      return true;
    }

    int top(int x, int z, Heightmap.Types type) {
      Column c = columns.get(key(x, z));
      int start = minY + generator.getSolidTop();
      if (c != null) start = Math.max(start, c.lo + c.ids.length);
      start = Math.min(start, minY + height);
      for (int y = start - 1; y >= minY; y--) {
        if (type.isOpaque().test(get(x, y, z))) return y + 1;
      }
      return minY;
    }
  }

  private static final class Column {
    int lo;
    char[] ids;

    Column(int lo, char[] ids) {
      this.lo = lo;
      this.ids = ids;
    }

    @Override
    public String toString() {
      return "Column[" + lo + ", " + Arrays.toString(ids) + "]";
    }
  }
}
