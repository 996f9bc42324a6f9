// Stand-in for AE2's ICellHandler: makes the inventory of the cell items it knows.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface ICellHandler {
    /** The cell's inventory over that stack, or null when the stack is not one of its cells. */
    @Nullable
    StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host);
}
