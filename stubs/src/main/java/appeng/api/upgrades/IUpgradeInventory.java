// Stand-in for AE2's IUpgradeInventory: the upgrade slots of a machine or cell.
package appeng.api.upgrades;

import appeng.api.inventories.InternalInventory;

import net.minecraft.world.level.ItemLike;

public interface IUpgradeInventory extends InternalInventory {
    default boolean isInstalled(ItemLike upgrade) {
        for (int i = 0; i < size(); i++) {
            if (getStackInSlot(i).is(upgrade.asItem())) {
                return true;
            }
        }
        return false;
    }
}
