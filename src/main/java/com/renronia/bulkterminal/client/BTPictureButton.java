/*
 * Base for icon buttons with a fixed 16x16 size that also serve as AE2 tooltip sources. The
 * tooltip covers the button's current rectangle, shows only while the button is visible, and shows
 * the button message as its single line. Subclasses build texture ids with texture() and draw them
 * with blitTexture().
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.style.Blitter;
import appeng.client.gui.widgets.ITooltip;

import com.renronia.bulkterminal.BulkTerminal;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** 图片按钮基类 —— 16x16 图标 + tooltip。 */
abstract class BTPictureButton extends Button implements ITooltip {

    protected BTPictureButton(Component message, OnPress onPress) {
        // Starts at 0,0; the tooltip area reads getX and getY each time it is asked, so it follows
        // the button when it is moved later.
        super(0, 0, 16, 16, message, onPress, Button.DEFAULT_NARRATION);
    }

    /**
     * For example, texture("a.png") resolves to bulkterminal:textures/gui/a.png.
     */
    protected static ResourceLocation texture(String name) {
        return BulkTerminal.makeId("textures/gui/" + name);
    }

    protected static void blitTexture(GuiGraphics guiGraphics, ResourceLocation texture,
                                      int texWidth, int texHeight, int x, int y) {
        // texWidth and texHeight give the size of the whole texture; dest(x, y) sets only the
        // top-left corner where it is drawn.
        Blitter.texture(texture, texWidth, texHeight).dest(x, y).blit(guiGraphics);
    }

    @Override
    public Rect2i getTooltipArea() {
        return new Rect2i(getX(), getY(), width, height);
    }

    @Override
    public boolean isTooltipAreaVisible() {
        return visible;
    }

    @Override
    public List<Component> getTooltipMessage() {
        return Collections.singletonList(getMessage());
    }
}
