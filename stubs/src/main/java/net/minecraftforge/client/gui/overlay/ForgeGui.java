// Stand-in for the host's class net.minecraftforge.client.gui.overlay.ForgeGui: only what the mod uses.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }
}
