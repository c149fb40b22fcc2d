/*
 * An item bound to one SkillSet, which SkillCaster requires in hand before any cast. Its use
 * action, tooltip hint and client extensions come from public static hooks that default to doing
 * nothing, so other code must assign them for anything to happen. The item itself only forwards to
 * these hooks.
 */
package cyou.rimuru.ton618.mc1201.magic;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillHolder;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * A player-held item that wields one {@link SkillSet}. Its hooks are static
 * and default to doing nothing, so client-only code is only reached once it
 * has been hooked in.
 */
public class SkillItem extends Item implements SkillHolder {
    /**
     * Called on the client when the item is used.
     */
    public static BiConsumer<Player, SkillItem> onUse = (player, item) -> {};

    /**
     * A skill's description text; empty until hooked in.
     */
    public static Function<Skill, String> describe = skill -> "";

    /**
	 * Text filled into the tooltip's hint line; "?" until hooked in.
	 */
    public static Supplier<String> hint = () -> "?";

    /**
	 * Allows a mod to hook into this item to register client extensions.
     */
    public static Consumer<Consumer<IClientItemExtensions>> clientExtensions = consumer -> {};

    /** The skills this item wields. */
	public final SkillSet skillSet;

    public SkillItem(SkillSet skillSet, Item.Properties properties) {
        super(properties);
        this.skillSet = skillSet;
    }

    @Override
    public SkillSet skillSet() {
        return skillSet;
    }

    /**
	 * Whether the player holds an item of this skill set in either hand.
     */
    public static boolean holdsSkill(Player player, SkillSet skillSet) {
        // A match needs the very same SkillSet instance in the main hand or the off hand; a null
        // player never matches.
        return player != null && ((player.m_21205_().m_41720_() instanceof SkillItem main && main.skillSet == skillSet) ||
				(player.m_21206_().m_41720_() instanceof SkillItem off && off.skillSet == skillSet));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Client extensions are registered only through the hook, which ignores the consumer by
        // default.
        clientExtensions.accept(consumer);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The use hook runs only on the client side; on both sides the call returns the stack in
        // the used hand.
        if (level.m_5776_()) onUse.accept(player, this);
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both tooltip lines are translation keys built from m_5524_() with .lore and .hint
        // appended, and the hint line gets hint.get() as its argument.
        tooltip.add(Component.m_237115_(m_5524_() + ".lore").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237110_(m_5524_() + ".hint", hint.get()).m_130940_(ChatFormatting.GRAY));
    }
}
