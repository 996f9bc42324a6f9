/*
 * Display-only badge styled like an AE2 button: pressing it does nothing. Rendering stretches
 * AE2's button sprite over the badge's width and a fixed height of 16. It then draws the message
 * as light text inset 2 pixels on each side.
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.widgets.AE2Button;
import appeng.core.AppEng;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

class BTStatBadge extends Button {
    private static final ResourceLocation SPRITE = AppEng.makeId("button");

    BTStatBadge(Component message, int x, int y, int width) {
        super(x, y, width, 16, message, b -> {
        }, DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Enables blending before the sprite is drawn so that its transparent pixels blend with
        // what lies beneath.
        RenderSystem.enableBlend();
        guiGraphics.blitSprite(SPRITE, getX(), getY(), width, height);
        // Text spans x+2 to x+width-2 across the full height; 0xFFF2F2F2 is an opaque near-white
        // ARGB colour.
        AE2Button.renderButtonText(guiGraphics, Minecraft.getInstance().font, getMessage(),
                getX() + 2, getY(), getX() + getWidth() - 2, getY() + getHeight(), 1, 0xFFF2F2F2);
    }
}
