// Stand-in for AE2's AE2Button: a button with AE2's text placement.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AE2Button extends Button {
    public AE2Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }

    /** Draws the text centred in the box, moved down by yOffset. */
    public static void renderButtonText(GuiGraphics guiGraphics, Font font, Component text, int minX, int minY, int maxX,
            int maxY, int yOffset, int color) {
        guiGraphics.drawString(font, text, (minX + maxX - font.width(text.getString())) / 2,
                (minY + maxY - font.lineHeight) / 2 + yOffset, color, true);
    }
}
