// Stand-in for the host's class com.mojang.blaze3d.systems.RenderSystem: only what the mod uses.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
