// Stand-in for the host's class net.minecraft.client.gui.screens.inventory.InventoryScreen: only what the mod uses.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen {
}
