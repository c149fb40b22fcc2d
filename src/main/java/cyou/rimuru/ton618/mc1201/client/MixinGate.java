/*
 * Acts as a Mixin config plugin whose only real decision is the mixin list. Every other hook is
 * empty, and shouldApplyMixin accepts every target, so a listed mixin is never vetoed here.
 */
package cyou.rimuru.ton618.mc1201.client;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Enables this branch's client mixins only on the client and only on the Minecraft version they
 * target.
 */
public final class MixinGate implements IMixinConfigPlugin {
    /**
     * Matched by exact string equality, so 1.20.2 or any other version string gets no mixins.
     */
    private static final String MINECRAFT = "1.20.1";
    /**
     * The whole list is enabled together; there is no per-mixin choice.
     */
    private static final List<String> MIXINS = List.of(
            "PlayerModelPoseMixin",
            "LevelLoadingScreenMixin",
            "SoundEngineMixin",
            "SoundManagerMixin",
            "ClientPacketListenerMixin",
            "SoundEngineAccess");

    @Override
    public void onLoad(final String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(
            final String targetClassName,
            final String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(
            final Set<String> myTargets,
            final Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // These mixins target client-only game classes.
        final boolean client = MixinEnvironment.getCurrentEnvironment().getSide()
                == MixinEnvironment.Side.CLIENT;
        // Both checks must pass; on a non-client side the list is empty whatever the version.
        return client && MINECRAFT.equals(running()) ? MIXINS : List.of();
    }

    @Override
    public void preApply(
            final String targetClassName,
            final ClassNode targetClass,
            final String mixinClassName,
            final IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(
            final String targetClassName,
            final ClassNode targetClass,
            final String mixinClassName,
            final IMixinInfo mixinInfo) {
    }

    /** The running Minecraft version, or an empty string if the loader's version info can't be linked. */
    private static String running() {
        try {
            return FMLLoader.versionInfo().mcVersion();
        } catch (final LinkageError ignored) {
            return "";
        }
    }
}
