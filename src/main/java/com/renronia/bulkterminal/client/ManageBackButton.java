/*
 * Draws a back button from three picture layers: a 20×20 frame when unfocused, or a 22×22
 * highlight frame one pixel larger on every side when focused, with a 16×16 arrow on top. The size
 * is fixed in the constructor, and drawing uses the texture and blitTexture helpers inherited from
 * BTPictureButton.
 */
package com.renronia.bulkterminal.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 返回按钮：20×20 底图 + 居中 16×16 返回箭头。
 * - 未聚焦：20×20 底框；
 * - 聚焦：22×22 高光框（向四边外扩一像素）。
 */
public class ManageBackButton extends BTPictureButton {

    /** 非焦点背景，20×20。 */
    private static final ResourceLocation BG =
            texture("manage_back_bg.png");
    /** 焦点背景，22×22（向四边外扩一像素）。 */
    private static final ResourceLocation BG_FOCUS =
            texture("manage_back_bg_focus.png");
    /** 返回箭头，16×16。 */
    private static final ResourceLocation ARROW =
            texture("manage_back_arrow.png");

    public ManageBackButton(Component label, Button.OnPress onPress) {
        super(label, onPress);
        // The 20×20 box matches the unfocused frame, so the extra pixel of the focus frame lies
        // outside the widget's own bounds.
        this.width = 20;
        this.height = 20;
    }

    @Override
    public void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        if (isFocused()) {
            // 向四边外扩一像素。
            blitTexture(gfx, BG_FOCUS, 22, 22, getX() - 1, getY() - 1);
        } else {
            blitTexture(gfx, BG, 20, 20, getX(), getY());
        }
        // The arrow is drawn after either frame so it stays on top. The offset of 2 centres it,
        // since (20 − 16) / 2 = 2, and because the focus frame grows outward the arrow does not
        // move.
        blitTexture(gfx, ARROW, 16, 16, getX() + 2, getY() + 2);
    }
}
