// Stand-in for AE2's AETextField: a text field that shows its placeholder while empty.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class AETextField extends EditBox {
    @Nullable
    private Component placeholder;

    public AETextField(Font font, int x, int y, int width, int height) {
        super(font, x, y, width, height, Component.literal(""));
    }

    public void setPlaceholder(Component placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // While empty with a placeholder, only the placeholder text is drawn, with no box or
        // cursor; AE2's field still draws its box under the placeholder.
        if (getValue().isEmpty() && placeholder != null) {
            guiGraphics.drawString(font, placeholder, getX() + 2, getY() + 2, 0x8A8A8A, false);
        } else {
            super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        }
    }
}
