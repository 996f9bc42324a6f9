// Stand-in for AE2's IconButton: a 16x16 button drawn as its icon's sprite.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class IconButton extends Button {
    public IconButton(OnPress onPress) {
        super(0, 0, 16, 16, Component.literal(""), onPress, DEFAULT_NARRATION);
    }

    protected abstract Icon getIcon();

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws the icon alone, with no button background, unlike AE2's IconButton.
        guiGraphics.blitSprite(ResourceLocation.fromNamespaceAndPath("ae2", "icon/" + getIcon().name().toLowerCase(Locale.ROOT)),
                getX(), getY(), width, height);
    }
}
