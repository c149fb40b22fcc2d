/*
 * Builds and registers the void floor block: createBlock assembles an InvisibleBlock from a fixed
 * chain of property setters and the silent sound type, and register stores the result in BLOCK
 * inside the block registry callback. BLOCK stays null until that callback runs, so anything
 * reading it, such as the block item in ModItems, must run afterwards.
 */
package cyou.rimuru.ton618.mc1201.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The void floor: an unbreakable, invisible, silent block with no loot.
 */
public final class VoidFloor {

    /**
     * Public and mutable; null until register's callback runs, then the one instance registered as
     * ton618:void_floor.
     */
    public static Block BLOCK;

    /** Silent: every sound slot plays the empty event. */
    private static final SoundType FLOOR_SOUND = new SoundType(
            0f, 1f,
            SoundEvents.f_271165_, SoundEvents.f_271165_, SoundEvents.f_271165_,
            SoundEvents.f_271165_, SoundEvents.f_271165_);

    /**
     * Renders nothing, lets sky light pass through and casts no shade.
     */
    public static final class InvisibleBlock extends Block {
        public InvisibleBlock(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        public boolean m_7420_(BlockState self, BlockGetter level, BlockPos pos) {
            return true;
        }

        @Override
        public RenderShape m_7514_(BlockState self) {
            return RenderShape.INVISIBLE;
        }

        @Override
        public float m_7749_(BlockState self, BlockGetter level, BlockPos pos) {
            return 1f;
        }
    }

    private static Block createBlock() {
        // The four lambdas ignore their arguments and always return false, for every state, level
        // and position.
        return new InvisibleBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(-1f, 3600000.8f)
                .m_284180_(MapColor.f_283808_)
                .m_60918_(FLOOR_SOUND)
                .m_222994_()
                .m_60955_()
                .m_60922_((s, l, p, t) -> false)
                .m_60924_((s, l, p) -> false)
                .m_60960_((s, l, p) -> false)
                .m_60971_((s, l, p) -> false)
                .m_278166_(PushReaction.BLOCK));
    }

    private VoidFloor() {}

    public static void register(RegisterEvent event) {
        // The block is constructed inside the callback, so it only exists once the registry event
        // fires, not when this class loads.
        event.register(Registries.f_256747_, helper -> {
            BLOCK = createBlock();
            helper.register(new ResourceLocation("ton618", "void_floor"), BLOCK);
        });
    }
}
