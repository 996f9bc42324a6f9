// Stand-in for Minecraft's Button: a widget that runs its OnPress when pressed; drawn as a sprite and its message.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class Button extends AbstractWidget {
    protected static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    private static final ResourceLocation SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "widget/button");

    protected final OnPress onPress;

    /**
     * The narration argument is dropped here; Minecraft keeps it for the narrator.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        // Always the plain sprite here; Minecraft switches to disabled or highlighted sprites.
        guiGraphics.blitSprite(SPRITE, getX(), getY(), width, height);
        guiGraphics.drawString(font, getMessage(), getX() + (width - font.width(getMessage().getString())) / 2,
                getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0, true);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }
}
