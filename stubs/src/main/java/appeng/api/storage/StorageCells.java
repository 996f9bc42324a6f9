// Stand-in for AE2's StorageCells: finds the inventory of a cell item through the registered cell handlers.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new ArrayList<>();

    public static void addCellHandler(ICellHandler handler) {
        HANDLERS.add(handler);
    }

    @Nullable
    public static StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
        for (ICellHandler handler : HANDLERS) {
            StorageCell cell = handler.getCellInventory(stack, host);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }
}
