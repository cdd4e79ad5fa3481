// Stand-in for the host's class com.mojang.blaze3d.platform.NativeImage: only what the mod uses.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
