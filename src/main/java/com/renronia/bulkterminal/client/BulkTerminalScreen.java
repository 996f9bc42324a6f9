/*
 * Extends the AE2 ME storage terminal screen with two toolbar buttons: one opens the terminal
 * settings sub-screen and one opens the cell manage sub-screen. On each init it gets the private
 * button list of AE2's vertical toolbar through reflection, removes every ActionButton and the
 * view-mode toggle, and appends settings then manage. Each tick it checks that the two are still
 * the last two entries and visible, and restores them if not. If reflection fails, both buttons
 * are just added to the screen and the toolbar is left as it is. The help button is re-added last,
 * which places it at the end of the widget list.
 */
package com.renronia.bulkterminal.client;

import appeng.api.config.ActionItems;
import appeng.api.config.Settings;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.me.common.MEStorageScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.ActionButton;
import appeng.client.gui.widgets.SettingToggleButton;
import appeng.client.gui.widgets.VerticalButtonBar;

import com.renronia.bulkterminal.menu.BulkTerminalMenu;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bulk 终端屏幕：基于 AE2 MEStorageScreen，在工具栏末尾追加终端设置与细胞管理两按钮。
 */
public class BulkTerminalScreen extends MEStorageScreen<BulkTerminalMenu> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BulkTerminalScreen.class);

    /**
     * Both buttons are created once and reused across repeated init calls, so the identity checks
     * below can find them in the toolbar list.
     */
    private ActionButton settingsButton;
    private BulkManageButton manageButton;

    public BulkTerminalScreen(BulkTerminalMenu menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
    }

    @Override
    public void init() {
        super.init();
        if (settingsButton == null) {
            settingsButton = new ActionButton(ActionItems.TERMINAL_SETTINGS, this::openSettings);
        }
        if (manageButton == null) {
            manageButton = new BulkManageButton(this::openManage);
        }
        List<Button> toolbar = getToolbarButtons();
        // On this path the two buttons are added only if they are not already on the screen, since
        // init can run more than once.
        if (toolbar == null) {
            /* 反射失败：直接把两按钮加入屏幕，保留原工具栏布局 */
            if (!children().contains(settingsButton)) {
                addRenderableWidget(settingsButton);
            }
            if (!children().contains(manageButton)) {
                addRenderableWidget(manageButton);
            }
            raiseHelpButton();
            LOGGER.warn("无法访问 AE2 垂直按钮栏，保留原按钮布局");
            return;
        }
        /* 移除原有动作按钮、视图模式按钮及本屏按钮，随后按固定顺序重新追加 */
        for (Iterator<Button> it = toolbar.iterator(); it.hasNext(); ) {
            Button b = it.next();
            if (b == settingsButton || b == manageButton || shouldRemove(b)) {
                it.remove();
                removeWidget(b);
            }
        }
        // Appended in this order, so settings comes second to last and manage comes last.
        toolbar.add(settingsButton);
        toolbar.add(manageButton);
        if (!children().contains(manageButton)) {
            addRenderableWidget(manageButton);
        }
        if (!children().contains(settingsButton)) {
            addRenderableWidget(settingsButton);
        }
        raiseHelpButton();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Checked every tick because other code can reorder the toolbar or hide its buttons after
        // init.
        enforceToolbarLayout();
    }

    /** 保证终端设置与细胞管理按钮始终为工具栏最后两格且可见。 */
    private void enforceToolbarLayout() {
        List<Button> list = getToolbarButtons();
        if (list == null) {
            return;
        }
        int n = list.size();
        // Fast path: nothing is touched when the order and visibility are already right.
        if (n >= 2 && list.get(n - 2) == settingsButton && list.get(n - 1) == manageButton
                && settingsButton.visible && manageButton.visible) {
            return;
        }
        // Removing before re-adding moves each button to the end without leaving a copy behind.
        list.remove(settingsButton);
        list.remove(manageButton);
        list.add(settingsButton);
        list.add(manageButton);
        settingsButton.visible = true;
        manageButton.visible = true;
    }

    /** 将帮助按钮移除后重新加入，使其位于控件列表末尾、绘制在最上层。 */
    private void raiseHelpButton() {
        // Removing and re-adding the help button puts it after the toolbar buttons, which re-init
        // may have just added.
        AbstractWidget help = BTScreens.findHelpButton(this);
        if (help != null && children().contains(help)) {
            removeWidget(help);
            addRenderableWidget(help);
        }
    }

    private static boolean shouldRemove(Button b) {
        // Every ActionButton is dropped, plus the view-mode toggle, so the new settings entry
        // takes the place of AE2's own action buttons.
        if (b instanceof ActionButton) {
            return true;
        }
        if (b instanceof SettingToggleButton<?> toggle) {
            return toggle.getSetting() == Settings.VIEW_MODE;
        }
        return false;
    }

    @Nullable
    private List<Button> getToolbarButtons() {
        try {
            // Reads the AE2 fields verticalToolbar and buttons by name. The list returned is the
            // bar's own list, so edits made in init and enforceToolbarLayout change the bar
            // directly.
            Field field = AEBaseScreen.class.getDeclaredField("verticalToolbar");
            field.setAccessible(true);
            VerticalButtonBar bar = (VerticalButtonBar) field.get(this);
            Field listField = VerticalButtonBar.class.getDeclaredField("buttons");
            listField.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Button> buttons = (List<Button>) listField.get(bar);
            return buttons;
        } catch (Throwable t) {
            LOGGER.warn("访问 AE2 垂直按钮栏失败", t);
            return null;
        }
    }

    private void openSettings() {
        switchToScreen(new BTTerminalSettingsScreen(this));
    }

    private void openManage() {
        // A new instance is made on each open, so its one-time refresh request is sent again every
        // time the manage screen is opened.
        switchToScreen(new BulkCellManageScreen(this));
    }
}
