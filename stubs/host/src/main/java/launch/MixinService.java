/*
 * The start's Mixin service (what Forge's mod launcher would provide): classes and their bytes come from the
 * transforming loader, the console logger prints Mixin's messages, and the DEFAULT phase is entered once the mods'
 * configs are added.
 */
package launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Serves Mixin's class and resource lookups from the TransformingLoader that Boot stores in
 * loader, which must be set before the first lookup. getClassNode parses the class file as it sits
 * on that loader's class path, untransformed, falling back to this class's own loader and throwing
 * ClassNotFoundException when neither has it. wire keeps Mixin's phase consumer for
 * enterDefaultPhase to move to DEFAULT, and createTransformer asks the active service's factory
 * for the transformer Boot installs.
 */
public final class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
  static TransformingLoader loader;
  private static IConsumer<MixinEnvironment.Phase> phaseConsumer;

  @Override
  public String getName() {
    return "ton618-start";
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public IClassProvider getClassProvider() {
    return this;
  }

  @Override
  public IClassBytecodeProvider getBytecodeProvider() {
    return this;
  }

  @Override
  public ITransformerProvider getTransformerProvider() {
    return null;
  }

  @Override
  public IClassTracker getClassTracker() {
    return null;
  }

  @Override
  public IMixinAuditTrail getAuditTrail() {
    return null;
  }

  @Override
  public Collection<String> getPlatformAgents() {
    return Collections.emptyList();
  }

  @Override
  public IContainerHandle getPrimaryContainer() {
    return new ContainerHandleVirtual(getName());
  }

  @Override
  public InputStream getResourceAsStream(String name) {
    return loader.getResourceAsStream(name);
  }

  @Override
  protected ILogger createLogger(String name) {
    return new LoggerAdapterConsole(name);
  }

  @Override
  public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) {
    super.wire(phase, consumer);
    phaseConsumer = consumer;
  }

  /** Leaves PREINIT once the configs are added; before that nothing is applied. */
  static void enterDefaultPhase() {
    phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
  }

  /** The one transformer of this run (a second one would terminate the first). */
  static IMixinTransformer createTransformer() {
    MixinService self = (MixinService) org.spongepowered.asm.service.MixinService.getService();
    return (IMixinTransformer) self.getInternal(IMixinTransformerFactory.class).createTransformer();
  }

  @Override
  public URL[] getClassPath() {
    return new URL[0];
  }

  @Override
  public Class<?> findClass(String name) throws ClassNotFoundException {
    return Class.forName(name, true, loader);
  }

  @Override
  public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
    return Class.forName(name, initialize, loader);
  }

  @Override
  public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
    return Class.forName(name, initialize, MixinService.class.getClassLoader());
  }

  @Override
  public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
    return getClassNode(name, true);
  }

  @Override
  public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
    return getClassNode(name, runTransformers, 0);
  }

  @Override
  public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
      throws ClassNotFoundException, IOException {
    String binary = name.replace('/', '.');
    byte[] bytes = loader.rawBytes(binary);
    if (bytes == null) {
      try (InputStream in = MixinService.class.getClassLoader()
          .getResourceAsStream(name.replace('.', '/') + ".class")) {
        if (in == null) {
          throw new ClassNotFoundException(binary);
        }
        bytes = in.readAllBytes();
      }
    }
    ClassNode node = new ClassNode();
    new ClassReader(bytes).accept(node, readerFlags);
    return node;
  }
}
