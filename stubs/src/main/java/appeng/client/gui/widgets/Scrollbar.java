// Stand-in for AE2's Scrollbar: a scroll position kept in its range; the wheel moves it one step a notch; drawn as
// its handle's sprite.
package appeng.client.gui.widgets;

import appeng.client.Point;
import appeng.client.gui.ICompositeWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

public class Scrollbar implements ICompositeWidget {
    public static final Style BIG = new Style(12, 15);
    private static final ResourceLocation SPRITE = ResourceLocation.fromNamespaceAndPath("ae2", "scrollbar");

    private final Style style;
    private int x;
    private int y;
    private int height;
    private int minScroll;
    private int maxScroll;
    private int currentScroll;

    public Scrollbar(Style style) {
        this.style = style;
    }

    public int getCurrentScroll() {
        return currentScroll;
    }

    public void setCurrentScroll(int currentScroll) {
        this.currentScroll = Math.clamp(currentScroll, minScroll, maxScroll);
    }

    public Scrollbar setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * pageSize is ignored in this stub; AE2's Scrollbar keeps it as its page step.
     */
    public void setRange(int min, int max, int pageSize) {
        minScroll = min;
        maxScroll = Math.max(min, max);
        setCurrentScroll(currentScroll);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setPosition(Point position) {
        x = position.x();
        y = position.y();
    }

    @Override
    public void setSize(int width, int height) {
        this.height = height;
    }

    @Override
    public Rect2i getBounds() {
        return new Rect2i(x, y, style.handleWidth(), height);
    }

    @Override
    public void drawForegroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
        int range = maxScroll - minScroll;
        int offset = range == 0 ? 0 : (currentScroll - minScroll) * (height - style.handleHeight()) / range;
        guiGraphics.blitSprite(SPRITE, x, y + offset, style.handleWidth(), style.handleHeight());
    }

    /** Wheel up (delta > 0) scrolls back one step, wheel down forward one step. */
    @Override
    public boolean onMouseWheel(Point mousePos, double delta) {
        int before = currentScroll;
        setCurrentScroll(currentScroll - (int) Math.signum(delta));
        return currentScroll != before;
    }

    public record Style(int handleWidth, int handleHeight) {
    }
}
