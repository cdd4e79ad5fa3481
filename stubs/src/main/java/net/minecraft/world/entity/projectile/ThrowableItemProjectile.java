// Stand-in for the host's class net.minecraft.world.entity.projectile.ThrowableItemProjectile: only what the mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown item (shown as its item). */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    /**
     * A plain field here, unlike the game, which keeps the stack in synced entity data.
     */
    private ItemStack item;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) {
        super(type, x, y, z, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level) {
        super(type, owner, level);
    }

    protected abstract Item m_7881_();

    public void setItemInternal(ItemStack stack) { this.item = stack; }

    public ItemStack itemInternal() { return item != null ? item : new ItemStack(m_7881_()); }
}
