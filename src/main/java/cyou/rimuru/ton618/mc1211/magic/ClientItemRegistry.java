/*
 * The TON 618 item: bound to one SkillSet, which MagicFeedback requires in hand before any cast.
 * Its use action, tooltip hint, skill label and client extensions come from public static hooks
 * that default to doing nothing; Ton618Client and HeldHoleRenderer fill them in on the client.
 * The item itself only forwards to these hooks.
 */
package cyou.rimuru.ton618.mc1211.magic;

import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillHolder;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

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
 * A player-held item that wields one {@link SkillSet}. Its hooks are static and do nothing until
 * client code hooks in.
 */
public class ClientItemRegistry extends Item implements SkillHolder {
    /** Called on the client when the item is used. */
    public static BiConsumer<Player, ClientItemRegistry> onUse = (player, item) -> {};
    /** A skill's label; empty until hooked in. */
    public static Function<Skill, String> labelOf = skill -> "";
    /** The menu key's name, filled into the tooltip's hint line; "?" until hooked in. */
    public static Supplier<String> menuName = () -> "?";
    /**
     * Registers the item's client extensions; the {@link #initializeClient(Consumer)} override
     * forwards to it.
     */
    public static Consumer<Consumer<IClientItemExtensions>> initializeClient = consumer -> {};

    /** The skills this item wields. */
    public final SkillSet skillSet;

    public ClientItemRegistry(SkillSet skillSet, Item.Properties properties) {
        super(properties);
        this.skillSet = skillSet;
    }

    @Override
    public SkillSet skillSet() {
        return skillSet;
    }

    /** Whether the player holds an item of this very skill set in either hand. */
    public static boolean holdsSkill(Player player, SkillSet skillSet) {
        return player != null
                && ((player.getMainHandItem().getItem() instanceof ClientItemRegistry main && main.skillSet == skillSet)
                || (player.getOffhandItem().getItem() instanceof ClientItemRegistry off && off.skillSet == skillSet));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        initializeClient.accept(consumer);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The hook runs only on the client; both sides return the stack in the used hand.
        if (level.isClientSide()) onUse.accept(player, this);
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(getDescriptionId() + ".lore").withStyle(ChatFormatting.WHITE));
        tooltip.add(Component.translatable(getDescriptionId() + ".hint", menuName.get()).withStyle(ChatFormatting.GRAY));
    }
}
