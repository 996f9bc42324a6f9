/*
 * Wraps a draw callback as an AE2 composite widget so that a screen can paint extra content in the
 * foreground layer. It is always visible, ignores position and size changes, and reports a fixed
 * zero-size rectangle at the origin.
 */
package com.renronia.bulkterminal.client;

import appeng.client.Point;
import appeng.client.gui.ICompositeWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

class BTScreenForeground implements ICompositeWidget {
    private final Drawer drawer;
    private final Rect2i bounds = new Rect2i(0, 0, 0, 0);

    BTScreenForeground(Drawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setPosition(Point position) {
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public Rect2i getBounds() {
        return bounds;
    }

    @Override
    public void drawForegroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
        // The bounds and mouse arguments are dropped; the drawer only receives the graphics
        // context.
        drawer.draw(guiGraphics);
    }

    interface Drawer {
        void draw(GuiGraphics graphics);
    }
}
