// Stand-in for the host's class net.minecraft.world.entity.player.Inventory: only what the mod uses.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 the hotbar), 4 armour slots and the off hand. */
public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    public final Player player;
    public int f_35977_;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelectedInternal() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** Adds the stack: first onto equal stacks, then into empty slots. True when it all went in (the stack is then emptied). */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size() && stack.getCount() > 0; i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && s.m_41763_()
                    && java.util.Objects.equals(s.m_41783_(), stack.m_41783_())) {
                int move = Math.min(stack.getCount(), s.maxStackSize() - s.getCount());
                if (move > 0) { s.grow(move); stack.m_41774_(move); }
            }
        }
        for (int i = 0; i < f_35974_.size() && stack.getCount() > 0; i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.setCount(0);
            }
        }
        m_6596_();
        return stack.getCount() <= 0;
    }

    /** Marks the inventory changed (nothing listens in the stand-in). */
    public void m_6596_() {}

    /** Each player tick: every stack's inventoryTick (selected only for the selected hotbar slot). */
    public void tick() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (!f_35974_.get(i).m_41619_()) f_35974_.get(i).inventoryTick(player.m_9236_(), player, i, i == f_35977_);
        }
        for (List<ItemStack> l : List.of(armor, f_35976_)) {
            for (int i = 0; i < l.size(); i++) if (!l.get(i).m_41619_()) l.get(i).inventoryTick(player.m_9236_(), player, i, false);
        }
    }

    /** Counts the items of this kind in every slot. */
    public int countInternal(net.minecraft.world.item.Item item) {
        int n = 0;
        for (List<ItemStack> l : List.of(f_35974_, armor, f_35976_))
            for (ItemStack s : l) if (s.m_150930_(item)) n += s.getCount();
        return n;
    }

    public CompoundTag saveInternal() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Selected", f_35977_);
        save(t, "main", f_35974_);
        save(t, "armor", armor);
        save(t, "offhand", f_35976_);
        return t;
    }

    private static void save(CompoundTag t, String prefix, List<ItemStack> slots) {
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).m_41619_()) t.m_128365_(prefix + i, slots.get(i).save(new CompoundTag()));
        }
    }

    public void loadInternal(CompoundTag t) {
        f_35977_ = t.m_128451_("Selected");
        load(t, "main", f_35974_);
        load(t, "armor", armor);
        load(t, "offhand", f_35976_);
    }

    private static void load(CompoundTag t, String prefix, List<ItemStack> slots) {
        for (int i = 0; i < slots.size(); i++) {
            slots.set(i, t.m_128441_(prefix + i) ? ItemStack.of(t.m_128469_(prefix + i)) : ItemStack.f_41583_);
        }
    }
}
