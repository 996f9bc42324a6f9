/*
 * Toolbar icon button that runs the given action when pressed, showing the view-all icon with a
 * manage tooltip.
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.Icon;
import appeng.client.gui.widgets.IconButton;

import net.minecraft.network.chat.Component;

/** 工具栏细胞管理按钮。 */
public class BulkManageButton extends IconButton {

    public BulkManageButton(Runnable onPress) {
        super(b -> onPress.run());
        setMessage(Component.translatable("gui.bulkterminal.manage_open"));
    }

    @Override
    protected Icon getIcon() {
        return Icon.VIEW_MODE_ALL;
    }
}
