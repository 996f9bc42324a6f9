// Stand-in for MEGA's MEGAItems: the MEGA items used, registered when this class loads, and the bulk cell's handler.
package gripe._90.megacells.definition;

import appeng.api.storage.StorageCells;
import appeng.core.definitions.AEItems;
import appeng.core.definitions.ItemDefinition;
import appeng.items.parts.PartItem;

import gripe._90.megacells.item.cell.BulkCellInventory;
import gripe._90.megacells.item.cell.BulkCellItem;
import gripe._90.megacells.item.part.CellDockPart;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class MEGAItems {
    public static final ItemDefinition<BulkCellItem> BULK_ITEM_CELL = item("bulk_item_cell", new BulkCellItem());
    public static final ItemDefinition<Item> COMPRESSION_CARD = item("compression_card", new Item());
    public static final ItemDefinition<PartItem<CellDockPart>> CELL_DOCK =
            item("cell_dock", new PartItem<CellDockPart>(CellDockPart::new));

    static {
        StorageCells.addCellHandler((stack, host) -> stack.getItem() instanceof BulkCellItem cell
                ? new BulkCellInventory(cell, stack, host) : null);
    }

    private static <T extends Item> ItemDefinition<T> item(String path, T item) {
        return AEItems.item(ResourceLocation.fromNamespaceAndPath("megacells", path), item);
    }
}
