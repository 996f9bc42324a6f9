// Stand-in for AE2's MEStorageMenu: the terminal menu; it takes its host's getInventory() as its storage view
// when it is built.
package appeng.menu.me.common;

import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.menu.AEBaseMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class MEStorageMenu extends AEBaseMenu {
    private final ITerminalHost host;
    private final MEStorage storage;

    public MEStorageMenu(MenuType<?> menuType, int id, Inventory playerInventory, ITerminalHost host) {
        super(menuType, id, playerInventory, host);
        this.host = host;
        this.storage = host.getInventory();
    }

    public ITerminalHost getHost() {
        return host;
    }

    /** The storage this terminal shows. */
    public MEStorage getStorage() {
        return storage;
    }

    public boolean canConfigureTypeFilter() {
        return true;
    }
}
