/*
 * Gives AE2's terminal settings screen the open Bulk terminal screen as its parent, the screen it
 * returns to.
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.me.common.TerminalSettingsScreen;

import com.renronia.bulkterminal.menu.BulkTerminalMenu;

/** Bulk 终端的终端设置子界面：沿用 AE2 终端设置屏幕（菜单已关闭类型过滤）。 */
public class BTTerminalSettingsScreen extends TerminalSettingsScreen<BulkTerminalMenu> {

    public BTTerminalSettingsScreen(BulkTerminalScreen parent) {
        super(parent);
    }
}
