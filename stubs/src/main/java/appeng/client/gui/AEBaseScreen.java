// Stand-in for AE2's AEBaseScreen: a menu screen laid out by its style; init places the style's widgets, the left
// toolbar's buttons and the guide button; the toolbar is laid out before each render.
package appeng.client.gui;

import appeng.client.Point;
import appeng.client.gui.style.GeneratedBackground;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AE2Button;
import appeng.client.gui.widgets.VerticalButtonBar;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;

import guideme.PageAnchor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("ae2", "background");

    protected final ScreenStyle style;
    protected final WidgetContainer widgets;
    private final VerticalButtonBar verticalToolbar = new VerticalButtonBar();
    /** Opens the guide at getHelpTopic(); the stand-in has no guide to open. */
    private final AE2Button helpButton = new AE2Button(0, 0, 16, 16, Component.literal("?"), b -> {
    });

    public AEBaseScreen(T menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title);
        this.style = style;
        this.widgets = new WidgetContainer(style);
        GeneratedBackground background = style.getGeneratedBackground();
        if (background != null) {
            imageWidth = background.getWidth();
            imageHeight = background.getHeight();
        }
    }

    @Override
    protected void init() {
        super.init();
        widgets.populateScreen(this::addRenderableWidget, leftPos, topPos);
        verticalToolbar.populateScreen(this::addRenderableWidget);
        if (getHelpTopic() != null) {
            helpButton.setPosition(leftPos + imageWidth - 20, topPos + 4);
            addRenderableWidget(helpButton);
        }
    }

    protected final <B extends Button> B addToLeftToolbar(B button) {
        verticalToolbar.add(button);
        return button;
    }

    protected void updateBeforeRender() {
        verticalToolbar.layout(leftPos - 18, topPos + 8);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        updateBeforeRender();
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        drawBG(guiGraphics, leftPos, topPos, mouseX, mouseY, partialTick);
    }

    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
        GeneratedBackground background = style.getGeneratedBackground();
        if (background != null) {
            guiGraphics.blitSprite(BACKGROUND, offsetX, offsetY, background.getWidth(), background.getHeight());
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        widgets.drawForegroundLayer(guiGraphics, new Rect2i(leftPos, topPos, imageWidth, imageHeight),
                new Point(mouseX - leftPos, mouseY - topPos));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return widgets.onMouseWheel(new Point((int) mouseX - leftPos, (int) mouseY - topPos), scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Nullable
    protected PageAnchor getHelpTopic() {
        return new PageAnchor(ResourceLocation.fromNamespaceAndPath("ae2", "index.md"));
    }

    /** The stand-in menus have no slots, so there is nothing to hide. */
    public final void setSlotsHidden(SlotSemantic semantic, boolean hidden) {
    }

    /** Shows the screen without closing the menu. */
    public final void switchToScreen(AEBaseScreen<?> screen) {
        minecraft.setScreen(screen);
    }
}
