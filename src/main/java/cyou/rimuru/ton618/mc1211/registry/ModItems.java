/*
 * Registers the mod's two items and its creative tab during Forge's RegisterEvent, and adds the
 * main item to the vanilla combat tab. The item fields stay null until the ITEM registration
 * callback runs, and the tab reads them lazily through lambdas.
 */
package cyou.rimuru.ton618.mc1211.registry;

import cyou.rimuru.ton618.mc1211.magic.ClientItemRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class ModItems {

    /**
     * Null until the ITEM callback in registerContents assigns it; read later by the tab lambdas
     * and by addToCombatTab.
     */
    public static Item ton618Item;
    public static Item voidFloorItem;

    private ModItems() {
    }

    private static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath("ton618", path);
    }

    public static void registerContents(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Reading ModSkills.skillSet here loads ModSkills if needed, which registers the skill
            // set before the item uses it.
            ton618Item = new ClientItemRegistry(ModSkills.skillSet,
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());
            // ModBlocks.voidFloorBlock must already be assigned when this callback runs; Forge
            // fires block registration before item registration.
            voidFloorItem = new BlockItem(ModBlocks.voidFloorBlock, new Item.Properties());
            helper.register(location("ton_618"), ton618Item);
            helper.register(location("void_floor"), voidFloorItem);
        });
        event.register(Registries.CREATIVE_MODE_TAB, helper -> helper.register(location("ton618"),
                CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.ton618"))
                        .icon(() -> new ItemStack(ton618Item))
                        .displayItems((parameters, output) -> output.accept(ton618Item))
                        .build()
        ));
    }

    public static void addToCombatTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(ton618Item);
        }
    }

}
