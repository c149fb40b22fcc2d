/*
 * Registers the spell item and the void floor's block item, then a mod creative tab, and also adds
 * the spell item to one vanilla tab when that tab is built. VoidFloor.BLOCK must already be set
 * when the item callback runs, since the block item wraps it; the tab's icon and contents read
 * SPELL_ITEM through lambdas, so they see the item assigned here.
 */
package cyou.rimuru.ton618.mc1201.registry;

import cyou.rimuru.ton618.mc1201.magic.SkillItem;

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

/** The spell item, the void floor block's item, and the mod's creative tab. */
public final class ModItems {

    private ModItems() {}

    private static ResourceLocation location(String path) {
        return new ResourceLocation("ton618", path);
    }

    public static Item SPELL_ITEM;
    public static Item VOID_FLOOR_ITEM;

    public static void registerItems(RegisterEvent event) {
        event.register(Registries.f_256913_, helper -> {
            // Reading SkillRegistry.TON_SKILL loads that class if needed, which runs its static
            // initializer and registers the skill set.
            SPELL_ITEM = new SkillItem(SkillRegistry.TON_SKILL,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
            VOID_FLOOR_ITEM = new BlockItem(VoidFloor.BLOCK, new Item.Properties());

            helper.register(location("ton_618"), SPELL_ITEM);
            helper.register(location("void_floor"), VOID_FLOOR_ITEM);
        });

        event.register(Registries.f_279569_, helper -> helper.register(
                location("ton618"),
                CreativeModeTab.builder()
                        .m_257941_(Component.m_237115_("itemGroup.ton618"))
                        .m_257737_(() -> new ItemStack(SPELL_ITEM))
                        .m_257501_((parameters, output) -> output.m_246326_(SPELL_ITEM))
                        .m_257652_()));
    }

    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is the same object as CreativeModeTabs.f_256797_ receives the
        // spell item; every other tab is left unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(SPELL_ITEM);
        }
    }
}
