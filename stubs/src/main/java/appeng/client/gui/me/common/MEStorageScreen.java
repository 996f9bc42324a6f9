// Stand-in for AE2's MEStorageScreen: the terminal screen; its toolbar holds the sort and view toggles and the
// terminal-settings button; it draws its title and the stacks of its menu's storage view with their amounts.
package appeng.client.gui.me.common;

import appeng.api.config.ActionItems;
import appeng.api.config.Settings;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.ActionButton;
import appeng.client.gui.widgets.SettingToggleButton;
import appeng.menu.me.common.MEStorageMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MEStorageScreen<C extends MEStorageMenu> extends AEBaseScreen<C> {
    public MEStorageScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        addToLeftToolbar(new SettingToggleButton<>(Settings.SORT_BY, SortOrder.NAME));
        addToLeftToolbar(new SettingToggleButton<>(Settings.VIEW_MODE, ViewItems.ALL));
        addToLeftToolbar(new ActionButton(ActionItems.TERMINAL_SETTINGS, () -> switchToScreen(new TerminalSettingsScreen<>(this))));
    }

    /** The stacks go 9 a row from (9, 18), 18 px apart, each amount under its item. */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderLabels(guiGraphics, mouseX, mouseY);
        guiGraphics.drawString(font, title, 8, 6, 0x404040, false);
        KeyCounter stacks = new KeyCounter();
        menu.getStorage().getAvailableStacks(stacks);
        int i = 0;
        for (var entry : stacks) {
            // Unlike AE2's terminal, this stub draws only item keys, and shows amounts as raw
            // numbers without abbreviating them.
            if (entry.getKey() instanceof AEItemKey item) {
                int x = 9 + i % 9 * 18;
                int y = 18 + i / 9 * 18;
                guiGraphics.renderItem(item.toStack(), x, y);
                guiGraphics.drawString(font, Component.literal(Long.toString(entry.getLongValue())), x, y + 9, 0xFFFFFF, true);
                i++;
            }
        }
    }
}
