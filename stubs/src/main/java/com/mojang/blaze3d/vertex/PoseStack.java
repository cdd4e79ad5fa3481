// Stand-in for the host's class com.mojang.blaze3d.vertex.PoseStack: only what the mod uses.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static final class Pose {}
}
