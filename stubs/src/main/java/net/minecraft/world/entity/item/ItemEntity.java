// Stand-in for the host's class net.minecraft.world.entity.item.ItemEntity: only what the mod uses.
package net.minecraft.world.entity.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An item stack lying in the world: it falls, and a player touching it picks it up. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    public static final EntityType<ItemEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            new ResourceLocation("minecraft", "item"),
            EntityType.Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item"));

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // The motion is a fixed straight-up 0.2 here, where Minecraft's constructor adds a small
        // random sideways push.
        this(level, x, y, z, stack, 0, 0.2, 0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(TYPE, level);
        m_6021_(x, y, z);
        m_20334_(dx, dy, dz);
        this.item = stack;
    }

    public ItemStack getItemInternal() { return item; }
    public void setItemInternal(ItemStack stack) { this.item = stack; }
    public void setPickUpDelayInternal(int ticks) { this.pickupDelay = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item == null || item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0) pickupDelay--;
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_, m.f_82480_ - 0.04, m.f_82481_);
        m_6478_(MoverType.SELF, m_20184_());
        double f = m_20096_() ? 0.6 * 0.98 : 0.98;
        m = m_20184_();
        m_20334_(m.f_82479_ * f, m.f_82480_ * 0.98, m.f_82481_ * f);
        if (++age >= 6000) { m_146870_(); return; }
        // Unlike Minecraft's item entity, this one never merges with nearby stacks of the same
        // item.
        Level level = m_9236_();
        if (pickupDelay == 0 && level != null && !level.f_46443_) {
            for (Player p : level.m_6907_()) {
                if (!p.m_6084_() || p.m_5833_()) continue;
                if (p.m_20191_().m_82400_(1.0).intersects(m_20191_()) && p.m_150109_().m_36054_(item)) {
                    m_146870_();
                    return;
                }
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (item != null && !item.m_41619_()) tag.m_128365_("Item", item.save(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Item")) item = ItemStack.of(tag.m_128469_("Item"));
    }
}
