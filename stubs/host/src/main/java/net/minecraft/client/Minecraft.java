/*
 * Stand-in for the game's class net.minecraft.client.Minecraft: the client (plain; not the game). Fields and getters carry
 * their 1.20.1 and 1.21.1 names (the mutable level/player pairs are set together). Game-loop driver, stand-in only:
 * new Minecraft() (becomes the instance), connect(server, serverPlayer), tick(), renderFrame(partialTick), frameReport(),
 * disconnect(); execute(Runnable) queues a task for the next tick.
 *
 * frameReport(): the lines the last frame recorded, in drawing order (`frame <n> pt=<partial tick>`, `camera ...`,
 * `sky ...`, `player ...`, `particles {...}`, post passes and programs from the library, `program ...`, `uniform ...`,
 * `render type ...`, `quad ...`, `item ...`, `hand ...`, the HUD's `fill ...` and `text ...`), then `sounds <n>` and one
 * `sound <id> source=<source> volume=<v> pitch=<p> [looping]` line per playing sound.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft extends ReentrantBlockableEventLoop<Runnable> {
  private static Minecraft instance;

  public final Options f_91066_ = new Options();
  public final Options options = f_91066_;
  public final Font f_91062_ = new Font();
  public final Font font = f_91062_;
  public ClientLevel f_91073_;
  public ClientLevel level;
  public LocalPlayer f_91074_;
  public LocalPlayer player;
  public MultiPlayerGameMode f_91072_;
  public MultiPlayerGameMode gameMode;
  public Screen screen;
  public final Gui gui = new Gui(this);
  public final GameRenderer f_91063_ = new GameRenderer(this);
  public final GameRenderer gameRenderer = f_91063_;
  public final LevelRenderer levelRenderer = new LevelRenderer(this);
  public final ParticleEngine particleEngine = new ParticleEngine();

  private final Thread gameThread = Thread.currentThread();
  private final Window window = new Window(854, 480);
  private final SoundManager soundManager = new SoundManager(f_91066_);
  private final MusicManager musicManager = new MusicManager(soundManager);
  private final TextureManager textureManager = new TextureManager();
  private final ModelManager modelManager = new ModelManager();
  private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
  private final EntityModelSet entityModels = new EntityModelSet();
  private final ItemRenderer itemRenderer = new ItemRenderer(modelManager,
      new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels));
  private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
  private final DeltaTracker timer = runsNormally -> this.partialTick;
  private ClientPacketListener connection;
  private float partialTick;
  private long frames;

  public Minecraft() {
    super("Client");
    instance = this;
  }

  public static Minecraft m_91087_() {
    return getInstance();
  }

  public static Minecraft getInstance() {
    return instance;
  }

  @Override
  protected Runnable wrapRunnable(Runnable runnable) {
    return runnable;
  }

  @Override
  protected Thread getRunningThread() {
    return gameThread;
  }

  // --- driver (stand-in only) ---

  /** Joins the integrated server as that player: a client level of its dimension and a local player mirroring it. */
  public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
    if (connection != null) disconnect();
    connection = new ClientPacketListener(this, server, serverPlayer);
    f_91072_ = gameMode = new MultiPlayerGameMode(this, connection);
    connection.handleLogin();
  }

  /**
   * One client tick: ClientTickEvent.Pre, queued tasks, screen, connection (respawns, mirroring), particles, music,
   * sounds, ClientTickEvent.Post.
   */
  public void tick() {
    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Pre());
    runAllTasks();
    if (screen != null) screen.tick();
    if (connection != null && !connection.tick()) disconnect();
    if (f_91073_ != null && !m_91104_()) particleEngine.tick();
    if (f_91073_ != null) musicManager.tick();
    soundManager.tick(m_91104_());
    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
  }

  /** One frame; what it drew becomes the frame report. */
  public void renderFrame(float partialTick) {
    this.partialTick = partialTick;
    RenderSystem.beginFrame();
    RenderSystem.record(String.format(Locale.ROOT, "frame %d pt=%.2f", ++frames, partialTick));
    try {
      gameRenderer.render(partialTick);
    } finally {
      RenderSystem.endFrame();
    }
  }

  /** The last frame's lines, then the playing sounds (see the class comment). */
  public String frameReport() {
    List<String> lines = new ArrayList<>(RenderSystem.lastFrame());
    List<String> sounds = soundManager.describe();
    lines.add("sounds " + sounds.size());
    lines.addAll(sounds);
    return String.join("\n", lines);
  }

  /** Leaves the server: LoggingOut is posted, then sounds stop and the level, player and screen are dropped. */
  public void disconnect() {
    if (connection == null) return;
    if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
    connection = null;
    f_91072_ = gameMode = null;
    setPlayer(null);
    setLevel(null);
    screen = null;
  }

  /** A level change stops every sound and clears the particles, as in the game. */
  public void setLevel(ClientLevel level) {
    soundManager.m_120405_();
    particleEngine.clearParticles();
    f_91073_ = this.level = level;
  }

  /** Stand-in only: sets both names of the player field. */
  public void setPlayer(LocalPlayer player) {
    f_91074_ = this.player = player;
  }

  public void m_91152_(Screen screen) {
    setScreen(screen);
  }

  public void setScreen(Screen screen) {
    this.screen = screen;
    if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
  }

  // --- getters ---

  public ClientPacketListener getConnection() {
    return connection;
  }

  /** The integrated server while connected, else null. */
  public MinecraftServer getSingleplayerServer() {
    return connection == null ? null : connection.server();
  }

  public Window m_91268_() {
    return getWindow();
  }

  public Window getWindow() {
    return window;
  }

  public float m_91296_() {
    return getFrameTime();
  }

  public float getFrameTime() {
    return partialTick;
  }

  public DeltaTracker getTimer() {
    return timer;
  }

  public boolean m_91104_() {
    return isPaused();
  }

  /** Paused while a pause screen is open, as in single player. */
  public boolean isPaused() {
    return screen != null && screen.isPauseScreen();
  }

  public SoundManager m_91106_() {
    return getSoundManager();
  }

  public SoundManager getSoundManager() {
    return soundManager;
  }

  public TextureManager m_91097_() {
    return getTextureManager();
  }

  public TextureManager getTextureManager() {
    return textureManager;
  }

  public ModelManager m_91304_() {
    return getModelManager();
  }

  public ModelManager getModelManager() {
    return modelManager;
  }

  public ItemRenderer m_91291_() {
    return getItemRenderer();
  }

  public ItemRenderer getItemRenderer() {
    return itemRenderer;
  }

  public BlockEntityRenderDispatcher m_167982_() {
    return getBlockEntityRenderDispatcher();
  }

  public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
    return blockEntityRenderDispatcher;
  }

  public EntityModelSet m_167973_() {
    return getEntityModels();
  }

  public EntityModelSet getEntityModels() {
    return entityModels;
  }

  /** The key mappings of the options (Forge's RegisterKeyMappingsEvent adds to this list). */
  public List<KeyMapping> keyMappings() {
    return f_91066_.keyMappings;
  }

  public ResourceProvider m_91098_() {
    return getResourceManager();
  }

  /** The client resources: assets/<ns>/<path> on the context class loader (the mod jar and the game stand-in). */
  public ResourceProvider getResourceManager() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return ResourceProvider.fromClassLoader(loader != null ? loader : Minecraft.class.getClassLoader(), "assets");
  }

  /** Stand-in only: the buffers frames draw into (the game's render buffers). */
  public MultiBufferSource.BufferSource bufferSource() {
    return bufferSource;
  }
}
