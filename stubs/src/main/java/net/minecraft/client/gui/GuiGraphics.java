// Stand-in for the host's class net.minecraft.client.gui.GuiGraphics: only what the mod uses.
package net.minecraft.client.gui;

public class GuiGraphics {
}
