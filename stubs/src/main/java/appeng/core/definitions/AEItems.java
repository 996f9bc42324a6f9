// Stand-in for AE2's AEItems: the AE2 items used, registered when this class loads, and the 64k cell's handler.
package appeng.core.definitions;

import appeng.api.storage.StorageCells;
import appeng.core.AppEng;
import appeng.me.cells.BasicCellInventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AEItems {
    public static final ItemDefinition<Item> ITEM_CELL_64K = item(AppEng.makeId("item_storage_cell_64k"), new Item());

    static {
        StorageCells.addCellHandler(BasicCellInventory::createInventory);
    }

    /** Registers the item under that id now and wraps it. */
    public static <T extends Item> ItemDefinition<T> item(ResourceLocation id, T item) {
        T registered = BuiltInRegistries.ITEM.register(id, item);
        return new ItemDefinition<>(() -> registered);
    }
}
