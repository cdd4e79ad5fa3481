// Stand-in for the host's class net.minecraft.client.renderer.entity.ThrownItemRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity> extends EntityRenderer<T> {
}
