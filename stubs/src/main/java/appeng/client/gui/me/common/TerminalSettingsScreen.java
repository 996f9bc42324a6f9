// Stand-in for AE2's TerminalSettingsScreen: a sub-screen with a back button (labelled with the terminal's item), and
// a type-filter toggle where the menu allows configuring it.
package appeng.client.gui.me.common;

import appeng.api.config.Settings;
import appeng.api.config.TypeFilter;
import appeng.client.gui.AESubScreen;
import appeng.client.gui.widgets.AE2Button;
import appeng.client.gui.widgets.SettingToggleButton;
import appeng.menu.me.common.MEStorageMenu;

public class TerminalSettingsScreen<C extends MEStorageMenu> extends AESubScreen<C, MEStorageScreen<C>> {
    public TerminalSettingsScreen(MEStorageScreen<C> parent) {
        super(parent, "/screens/terminals/terminal_settings.json");
        widgets.add("back", new AE2Button(0, 0, 40, 16, menu.getHost().getMainMenuIcon().getHoverName(),
                b -> returnToParent()));
        if (menu.canConfigureTypeFilter()) {
            widgets.add("typeFilter", new SettingToggleButton<>(Settings.TYPE_FILTER, TypeFilter.ALL));
        }
    }
}
