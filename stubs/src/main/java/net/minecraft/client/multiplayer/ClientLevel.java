// Stand-in for the host's class net.minecraft.client.multiplayer.ClientLevel: only what the mod uses.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
