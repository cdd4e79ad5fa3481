// Stand-in for the host's class net.minecraft.world.entity.EquipmentSlot: only what the mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;
}
