// Stand-in for the host's class net.minecraft.client.gui.screens.inventory.InventoryScreen: only what the mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public class InventoryScreen {
    /** Draws an entity into the GUI; the stand-in records the draw. */
    public static void m_280432_(GuiGraphics graphics, int x, int y, int scale, Quaternionf pose,
                                 Quaternionf cameraOrientation, LivingEntity entity) {
        graphics.recordDraw(new GuiGraphics.Draw("entity", null, entity == null ? null : entity.getClass().getSimpleName(),
                x, y, x, y, scale));
    }
}
