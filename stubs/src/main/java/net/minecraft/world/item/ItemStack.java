// Stand-in for the host's class net.minecraft.world.item.ItemStack: only what the mod uses.
package net.minecraft.world.item;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Some count of one item, with damage and an optional tag. */
public final class ItemStack {
    /** the empty stack */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem (minecraft:air for the empty stack) */
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }

    /** is this item */
    public boolean m_150930_(Item other) { return !m_41619_() && item == other; }

    public int getCount() { return m_41619_() ? 0 : count; }

    public void setCount(int n) { count = n; }

    public void grow(int n) { count += n; }

    /** shrink */
    public void m_41774_(int n) { count -= n; }

    /** takes up to n from this stack into a new one */
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = m_41777_();
        out.count = k;
        count -= k;
        return out;
    }

    public int maxStackSize() { return item == null ? 64 : item.maxStackSize(); }

    // ---- damage (stored in the tag under "Damage") ----

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** setDamageValue */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** getMaxDamage */
    public int m_41776_() { return item == null ? 0 : item.maxDamage(); }

    /**
     * hurtAndBreak: wears the item by amount (not for players in creative mode); when the wear reaches
     * the durability, onBroken runs and one item is spent.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || amount <= 0) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- tag ----

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.keys().isEmpty(); }

    /** getTag, or null */
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void setTag(@Nullable CompoundTag t) { tag = t; }

    /** setHoverName: the custom name, as chat JSON under display.Name */
    public ItemStack m_41714_(@Nullable Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        if (name == null) display.m_128473_("Name");
        else display.m_128359_("Name", Component.Serializer.m_130703_(name));
        m_41784_().m_128365_("display", display);
        return this;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    // ---- the game's calls into the item (internal) ----

    /** uses the item on a block (Item.m_6225_) */
    public InteractionResult useOn(UseOnContext ctx) { return m_41619_() ? InteractionResult.PASS : item.m_6225_(ctx); }

    /** uses the item in the air (Item.m_7203_) */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return m_41619_() ? InteractionResultHolder.pass(this) : item.m_7203_(level, player, hand);
    }

    /** the held use ran its whole duration (Item.m_5922_) */
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return m_41619_() ? this : item.m_5922_(this, level, entity); }

    /** a tick in an entity's inventory (Item.m_6883_) */
    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) item.m_6883_(this, level, entity, slot, selected);
    }

    /** ticks the item can be held in use (Item.m_8105_) */
    public int useDuration() { return m_41619_() ? 0 : item.m_8105_(this); }

    /** same item, count and tag */
    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.item == b.item && a.count == b.count && java.util.Objects.equals(a.tag, b.tag);
    }

    /** the stack as NBT: id, Count and tag */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = item == null ? null : BuiltInRegistries.ITEM.getKey(item);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", getCount());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** the stack saved by save(); empty when its item is unknown */
    public static ItemStack of(CompoundTag in) {
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(in.m_128461_("id")));
        if (item == null || in.m_128451_("Count") <= 0) return f_41583_;
        ItemStack s = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
        return s;
    }

    @Override
    public String toString() { return getCount() + " " + (m_41619_() ? "air" : String.valueOf(item)); }
}
