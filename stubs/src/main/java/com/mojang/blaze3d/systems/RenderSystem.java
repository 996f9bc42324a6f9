// Stand-in for Mojang's RenderSystem: the stand-in renderer blends nothing, so enabling blending changes nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Empty here, while Minecraft's RenderSystem turns on OpenGL blending.
     */
    public static void enableBlend() {
    }
}
