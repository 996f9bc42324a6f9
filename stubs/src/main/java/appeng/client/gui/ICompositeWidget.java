// Stand-in for AE2's ICompositeWidget: a widget the screen's WidgetContainer places and draws in the foreground.
package appeng.client.gui;

import appeng.client.Point;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

public interface ICompositeWidget {
    boolean isVisible();

    /** Position relative to the screen's leftPos and topPos. */
    void setPosition(Point position);

    void setSize(int width, int height);

    Rect2i getBounds();

    void drawForegroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse);

    default boolean onMouseWheel(Point mousePos, double delta) {
        return false;
    }
}
