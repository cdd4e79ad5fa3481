// Stand-in for the host's class net.minecraft.world.item.Item: only what the mod uses.
package net.minecraft.world.item;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of item; its hooks have neutral defaults that items override. */
public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    /** the most a stack of this item holds */
    public int maxStackSize() { return maxStackSize; }

    /** durability; 0 when the item doesn't wear */
    public int maxDamage() { return maxDamage; }

    public Rarity rarity() { return rarity; }

    public boolean fireResistant() { return fireResistant; }

    /** the registered id, or null */
    public ResourceLocation id() { return BuiltInRegistries.ITEM.getKey(this); }

    // ---- hooks the game calls ----

    /** use in the air: passes by default */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** use on a block: passes by default */
    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }

    /** called when the use duration runs out; returns the stack left in the hand */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    /** called each tick for a stack in an entity's inventory */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    /** how many ticks the item can be held in use; 0 for none */
    public int m_8105_(ItemStack stack) { return 0; }

    /** the held-use animation */
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    /** tooltip lines under the name */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** whether the item glints */
    public boolean m_5812_(ItemStack stack) { return false; }

    /** whether the durability bar shows: a damageable stack with some damage */
    public boolean m_142522_(ItemStack stack) { return stack.m_41763_() && stack.m_41773_() > 0; }

    /** mining speed against a block */
    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; }

    /** Forge: whether swapping between these stacks replays the equip animation */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.matches(oldStack, newStack);
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? super.toString() : id.toString();
    }

    /** The settings an item is built with. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties() {}

        /** stacksTo */
        public Properties m_41487_(int n) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = n;
            return this;
        }

        /** durability (also makes the stack size 1) */
        public Properties m_41503_(int n) {
            maxDamage = n;
            maxStackSize = 1;
            return this;
        }

        public Properties m_41497_(Rarity r) {
            rarity = r;
            return this;
        }

        /** fireResistant */
        public Properties m_41486_() {
            fireResistant = true;
            return this;
        }
    }
}
