// Stand-in for AE2's WidgetContainer: a screen's widgets by id, placed where the screen's style says.
package appeng.client.gui;

import appeng.client.Point;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AETextField;
import appeng.client.gui.widgets.Scrollbar;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.Rect2i;

public class WidgetContainer {
    private final ScreenStyle style;
    private final Map<String, AbstractWidget> widgets = new LinkedHashMap<>();
    private final Map<String, ICompositeWidget> compositeWidgets = new LinkedHashMap<>();

    public WidgetContainer(ScreenStyle style) {
        this.style = style;
    }

    public void add(String id, AbstractWidget widget) {
        widgets.put(id, widget);
    }

    public void add(String id, ICompositeWidget widget) {
        compositeWidgets.put(id, widget);
    }

    public Scrollbar addScrollBar(String id, Scrollbar.Style style) {
        Scrollbar scrollbar = new Scrollbar(style);
        add(id, scrollbar);
        return scrollbar;
    }

    public AETextField addTextField(String id) {
        AETextField field = new AETextField(Minecraft.getInstance().font, 0, 0, 90, 12);
        add(id, field);
        return field;
    }

    /** Places every widget (fails for one the style does not place) and adds the plain ones to the screen. */
    public void populateScreen(Consumer<AbstractWidget> addWidget, int leftPos, int topPos) {
        widgets.forEach((id, widget) -> {
            ScreenStyle.WidgetStyle place = style.getWidget(id);
            widget.setPosition(leftPos + place.left(), topPos + place.top());
            addWidget.accept(widget);
        });
        compositeWidgets.forEach((id, widget) -> {
            ScreenStyle.WidgetStyle place = style.getWidget(id);
            widget.setPosition(new Point(place.left(), place.top()));
            widget.setSize(place.width(), place.height());
        });
    }

    public void drawForegroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
        for (ICompositeWidget widget : compositeWidgets.values()) {
            if (widget.isVisible()) {
                widget.drawForegroundLayer(guiGraphics, bounds, mouse);
            }
        }
    }

    public boolean onMouseWheel(Point mousePos, double delta) {
        for (ICompositeWidget widget : compositeWidgets.values()) {
            // Every visible composite widget is offered the wheel here, wherever the mouse is; AE2
            // offers it only to widgets under the mouse or to those that ask for every wheel
            // event, as its Scrollbar does.
            if (widget.isVisible() && widget.onMouseWheel(mousePos, delta)) {
                return true;
            }
        }
        return false;
    }
}
