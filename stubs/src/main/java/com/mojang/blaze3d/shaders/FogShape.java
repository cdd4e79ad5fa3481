// Stand-in for the host's class com.mojang.blaze3d.shaders.FogShape: only what the mod uses.
package com.mojang.blaze3d.shaders;

public enum FogShape {
SPHERE, CYLINDER;
}
