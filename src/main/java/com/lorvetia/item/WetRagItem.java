package com.lorvetia.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Wet rag. Held over the face in either hand, it keeps a vent's steam from
 * scalding the bearer (see VentBlock). It is never used up.
 */
public class WetRagItem extends Item {
    public WetRagItem(Properties props) { super(props); }

    /**
     * True when the player holds a wet rag in the main hand or the offhand. A rag carried
     * elsewhere in the inventory does not count.
     */
    public static boolean protects(Player player) {
        return player.m_21205_().m_41720_() instanceof WetRagItem
                || player.m_21206_().m_41720_() instanceof WetRagItem;
    }
}
