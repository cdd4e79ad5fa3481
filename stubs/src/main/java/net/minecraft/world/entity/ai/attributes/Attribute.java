// Stand-in for the host's class net.minecraft.world.entity.ai.attributes.Attribute: only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
