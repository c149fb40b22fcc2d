/*
 * Acts as a Mixin config plugin whose only real decision is which client mixins to list. getMixins
 * returns the fixed list only when Mixin reports the client side and the loader reports exactly
 * 1.21.1; otherwise it returns an empty list. shouldApplyMixin accepts everything, and the other
 * hooks do nothing.
 */
package cyou.rimuru.ton618.mc1211.client;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies the client mixins only on the client and only on 1.21.1.
 */
public final class MixinGate implements IMixinConfigPlugin {
    private static final String MINECRAFT = "1.21.1";

    /**
     * Mixin class names relative to the config's mixin package.
     */
    private static final List<String> MIXINS = List.of(
            "GuiMixin", "PlayerModelPoseMixin",
            "LevelLoadingScreenMixin", "SoundEngineMixin", "SoundManagerMixin",
            "ClientPacketListenerMixin", "SoundEngineAccess");

    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        boolean client = MixinEnvironment.getCurrentEnvironment().getSide() == MixinEnvironment.Side.CLIENT;
        // Both checks must pass. On a server, or on any other game version, no mixin from this
        // list is applied.
        return client && MINECRAFT.equals(running()) ? MIXINS : List.of();
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    /** The Minecraft version actually running, without asking {@code Minecraft} yet. */
    private static String running() {
        try {
            // If the loader class cannot be linked, the empty string returned below never equals
            // 1.21.1, so the mixins are skipped.
            return FMLLoader.versionInfo().mcVersion();
        } catch (LinkageError unavailable) {
            return "";
        }
    }
}
