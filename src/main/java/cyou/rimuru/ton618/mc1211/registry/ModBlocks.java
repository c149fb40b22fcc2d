/*
 * Builds and registers the void floor block during Forge's RegisterEvent. The block is an
 * invisible, unbreakable, silent block with no loot, built from a fixed chain of property setters.
 * voidFloorBlock stays null until the BLOCK registration callback runs, which Forge fires before
 * the ITEM one, so ModItems can wrap it in its block item.
 */
package cyou.rimuru.ton618.mc1211.registry;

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

public final class ModBlocks {

    /** Null until registerBlocks' callback assigns it; the one instance registered as ton618:void_floor. */
    public static Block voidFloorBlock;

    /** Silent: every sound slot plays the empty event. */
    private static final SoundType SILENT = new SoundType(0.0F, 1.0F,
            SoundEvents.EMPTY, SoundEvents.EMPTY, SoundEvents.EMPTY, SoundEvents.EMPTY, SoundEvents.EMPTY);

    private ModBlocks() {
    }

    /** Renders nothing, lets sky light through and casts no shade. */
    public static final class VoidFloorBlock extends Block {
        public VoidFloorBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
            return true;
        }

        @Override
        public RenderShape getRenderShape(BlockState state) {
            return RenderShape.INVISIBLE;
        }

        @Override
        public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
            return 1.0F;
        }
    }

    public static void registerBlocks(RegisterEvent event) {
        // The block is built inside the callback, so it exists only once the event fires.
        event.register(Registries.BLOCK, helper -> {
            voidFloorBlock = new VoidFloorBlock(BlockBehaviour.Properties.of()
                    .strength(-1.0F, 3600000.8F)
                    .mapColor(MapColor.NONE)
                    .sound(SILENT)
                    .noLootTable()
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, type) -> false)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)
                    .pushReaction(PushReaction.BLOCK));
            helper.register(ResourceLocation.fromNamespaceAndPath("ton618", "void_floor"), voidFloorBlock);
        });
    }
}
