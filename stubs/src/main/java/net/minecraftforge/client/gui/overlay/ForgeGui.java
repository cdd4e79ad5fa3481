// Stand-in for the host's class net.minecraftforge.client.gui.overlay.ForgeGui: only what the mod uses.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui extends net.minecraft.client.gui.Gui {
}
