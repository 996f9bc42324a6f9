// Stand-in for AE2's Blitter: draws a region (the whole texture unless src is given) of a texture at a position.
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class Blitter {
    private final ResourceLocation texture;
    private final int referenceWidth;
    private final int referenceHeight;
    private int srcX;
    private int srcY;
    private int srcWidth;
    private int srcHeight;
    private int destX;
    private int destY;

    private Blitter(ResourceLocation texture, int referenceWidth, int referenceHeight) {
        this.texture = texture;
        this.referenceWidth = srcWidth = referenceWidth;
        this.referenceHeight = srcHeight = referenceHeight;
    }

    public static Blitter texture(ResourceLocation texture, int referenceWidth, int referenceHeight) {
        return new Blitter(texture, referenceWidth, referenceHeight);
    }

    public Blitter src(int x, int y, int width, int height) {
        srcX = x;
        srcY = y;
        srcWidth = width;
        srcHeight = height;
        return this;
    }

    public Blitter dest(int x, int y) {
        destX = x;
        destY = y;
        return this;
    }

    public void blit(GuiGraphics guiGraphics) {
        guiGraphics.blit(texture, destX, destY, srcX, srcY, srcWidth, srcHeight, referenceWidth, referenceHeight);
    }
}
