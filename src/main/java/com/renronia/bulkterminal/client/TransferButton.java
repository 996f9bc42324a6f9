/*
 * An AE2 button that also supplies its own tooltip, which has a single hint line shown only while
 * Shift is held, covers the button's current bounds, and is active only while the button is
 * visible.
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.widgets.AE2Button;
import appeng.client.gui.widgets.ITooltip;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

/**
 * 终端"传送"按钮 = AE2 按钮 + ITooltip 接口，仅在按住 Shift 时提供提示。
 */
public class TransferButton extends AE2Button implements ITooltip {

    public TransferButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }

    /** 无 Shift：返回空列表；有 Shift：返回提示行。 */
    @Override
    public List<Component> getTooltipMessage() {
        // Shift is checked on every tooltip query, so the hint appears and disappears as the key
        // changes without rebuilding the button.
        return Screen.hasShiftDown()
                ? List.of(Component.translatable("gui.bulkterminal.transfer_shift_hint"))
                : List.of();
    }

    /** 提示的悬停区域：按钮本体。 */
    @Override
    public Rect2i getTooltipArea() {
        // The rectangle is rebuilt on each call from the current position and size, so it follows
        // the button if it is moved or resized.
        return new Rect2i(getX(), getY(), getWidth(), getHeight());
    }

    /** 可见性：跟随按钮的 visible。 */
    @Override
    public boolean isTooltipAreaVisible() {
        return this.visible;
    }
}
