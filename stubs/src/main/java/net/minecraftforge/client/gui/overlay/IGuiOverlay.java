// Stand-in for the host's class net.minecraftforge.client.gui.overlay.IGuiOverlay: only what the mod uses.
package net.minecraftforge.client.gui.overlay;

public interface IGuiOverlay {
}
