// Stand-in for the host's class net.minecraft.network.syncher.EntityDataSerializers: only what the mod uses.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
