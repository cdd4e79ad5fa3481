// Stand-in for the host's class net.minecraft.world.item.ItemCooldowns: only what the mod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** A player's per-item cooldowns, counted in ticks. */
public class ItemCooldowns {
    private final Map<Item, int[]> ends = new HashMap<>();
    private int tickCount;

    public ItemCooldowns() {}

    /** addCooldown: the item can't be used for the next ticks ticks */
    public void m_41524_(Item item, int ticks) {
        if (ticks > 0) ends.put(item, new int[]{tickCount, tickCount + ticks});
        else ends.remove(item);
    }

    /** isOnCooldown */
    public boolean m_41519_(Item item) { return remaining(item) > 0; }

    /** ticks left, 0 when none */
    public int remaining(Item item) {
        int[] e = ends.get(item);
        return e == null ? 0 : Math.max(0, e[1] - tickCount);
    }

    /** fraction of the cooldown left, 0 to 1 */
    public float percent(Item item) {
        int[] e = ends.get(item);
        if (e == null || e[1] <= e[0]) return 0;
        return Math.max(0, (e[1] - tickCount) / (float) (e[1] - e[0]));
    }

    /** advances one tick (the player's tick calls this) */
    public void tick() {
        tickCount++;
        ends.values().removeIf(e -> e[1] <= tickCount);
    }
}
