// Stand-in for the host's class net.minecraft.world.item.Item: only what the mod uses.
package net.minecraft.world.item;

public class Item {
    public static class Properties {}
}
