// Stand-in for AE2's VerticalButtonBar: the screen's left toolbar; its list lays the visible buttons out top to
// bottom.
package appeng.client.gui.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;

public class VerticalButtonBar {
    private final List<Button> buttons = new ArrayList<>();

    public void add(Button button) {
        buttons.add(button);
    }

    public void populateScreen(Consumer<AbstractWidget> addWidget) {
        buttons.forEach(addWidget);
    }

    /** Places the visible buttons from (x, y) downwards, 2 px apart. */
    public void layout(int x, int y) {
        for (Button button : buttons) {
            if (button.visible) {
                button.setPosition(x, y);
                y += button.getHeight() + 2;
            }
        }
    }
}
