// Stand-in for AE2's ITerminalHost: what a terminal menu shows and the icon of its host.
package appeng.api.storage;

import net.minecraft.world.item.ItemStack;

public interface ITerminalHost {
    MEStorage getInventory();

    ItemStack getMainMenuIcon();
}
