// Stand-in for the host's class net.minecraft.client.Camera: only what the mod uses.
package net.minecraft.client;

public class Camera {
}
