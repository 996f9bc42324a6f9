/*
 * Exercises the terminal's storage view: inserts go only into bulk cells, marking a free cell when
 * a new item arrives; listings and extractions cover only items that bulk cells hold; a
 * compression card widens a cell's claim to its item's chain; and cells in a cell dock count as
 * well. assertCell reads a bulk cell's filter, stored item and unit count straight from the stack,
 * and log captures the mod's log output while an action runs.
 */
package com.renronia.bulkterminal.storage;

import static com.renronia.bulkterminal.TestNetwork.key;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.KeyCounter;

import com.renronia.bulkterminal.TestNetwork;

import gripe._90.megacells.definition.MEGAComponents;
import gripe._90.megacells.definition.MEGAItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class BulkOnlyStorageTest {
    @Test
    void insertsMarkFreeCellsAndListingShowsOnlyBulkCells() {
        var n = new TestNetwork();
        // The first free bulk cell, slot 0, is marked for cobblestone; slot 1 stays untouched.
        assertEquals(10, n.store("cobblestone", 10));
        assertCell(n.cell(0), "cobblestone", 10);
        assertCell(n.cell(1), null, 0);
        assertEquals(10, n.store("cobblestone", 10));
        assertCell(n.cell(0), "cobblestone", 20);
        assertCell(n.cell(1), null, 0);
        // Iron goes to the next free cell and counts 27 units for 3 ingots, 9 per ingot, while
        // cobblestone counts one unit each.
        assertEquals(3, n.store("iron_ingot", 3));
        assertCell(n.cell(1), "iron_ingot", 27);
        // A simulated insert reports what would fit but leaves both cells as they were.
        assertEquals(5, n.terminal.getInventory().insert(key("cobblestone"), 5, Actionable.SIMULATE, n.src));
        assertCell(n.cell(0), "cobblestone", 20);
        assertCell(n.cell(1), "iron_ingot", 27);
        n.putIn64k("diamond", 5);
        var listed = new KeyCounter();
        n.terminal.getInventory().getAvailableStacks(listed);
        assertEquals(20, listed.get(key("cobblestone")));
        assertEquals(3, listed.get(key("iron_ingot")));
        // The diamonds in the 64k cell are left out of the terminal's listing.
        assertEquals(2, listed.keySet().size());
    }

    @Test
    void refusesWithoutFreeCellOrAutoMarkAndExtractsOnlyManagedKeys() throws Throwable {
        var n = new TestNetwork();
        n.store("cobblestone", 20);
        n.store("iron_ingot", 3);
        n.putIn64k("diamond", 5);
        // Both drive bulk cells are taken, so gold is refused and a message is logged.
        var log = log(() -> assertEquals(0, n.store("gold_ingot", 4)));
        assertTrue(log.contains("没有 canFitInsideCell 的空闲大宗盘"), log);
        assertCell(n.cell(0), "cobblestone", 20);
        assertCell(n.cell(1), "iron_ingot", 27);
        var storage = n.terminal.getInventory();
        assertEquals(15, storage.extract(key("cobblestone"), 15, Actionable.MODULATE, n.src));
        assertCell(n.cell(0), "cobblestone", 5);
        // A simulated extraction of 64 returns only the 5 left.
        assertEquals(5, storage.extract(key("cobblestone"), 64, Actionable.SIMULATE, n.src));
        // The diamonds lie outside every bulk cell, so none come out through the terminal.
        assertEquals(0, storage.extract(key("diamond"), 5, Actionable.MODULATE, n.src));

        n.terminal.setAutoMarkEnabled(false);
        n.drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        // With auto-mark off the new free cell in slot 3 stays unused, in a real or a simulated
        // insert.
        assertEquals(0, n.store("gold_ingot", 4));
        assertEquals(0, storage.insert(key("gold_ingot"), 4, Actionable.SIMULATE, n.src));
        assertCell(n.cell(3), null, 0);
        n.terminal.setAutoMarkEnabled(true);
        assertEquals(4, storage.insert(key("gold_ingot"), 4, Actionable.SIMULATE, n.src));
    }

    @Test
    void compressionCardExtendsTheClaimToTheChain() {
        var n = new TestNetwork();
        n.store("iron_ingot", 3);
        var storage = (BulkOnlyStorage) n.terminal.getInventory();
        // Without a card the iron cell claims only iron ingots, not iron blocks.
        assertFalse(storage.marker().isAlreadyMarkedOrStoring(storage.entries(), key("iron_block")));
        MEGAItems.BULK_ITEM_CELL.get().getUpgrades(n.cell(0)).addItems(MEGAItems.COMPRESSION_CARD.stack());
        assertTrue(storage.marker().isAlreadyMarkedOrStoring(storage.entries(), key("iron_block")));
        assertEquals(1, n.store("iron_nugget", 1));
        assertEquals(1, n.store("iron_block", 1));
        // The nugget and the block land in the iron cell as 1 and 81 units: 27 + 1 + 81 = 109.
        assertCell(n.cell(0), "iron_ingot", 27 + 1 + 81);
        assertCell(n.cell(1), null, 0);
    }

    @Test
    void cellInDockIsScannedAndMarkedWhenTheDriveHasNoFreeCell() {
        var n = new TestNetwork();
        n.store("cobblestone", 1);
        n.store("iron_ingot", 1);
        // The drive has no free bulk cell left, so the dock's cell is the only free one.
        var dock = PartHelper.setPart(n.level, n.cablePos2, Direction.WEST, null, MEGAItems.CELL_DOCK.get());
        dock.getCellInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        assertEquals(4, n.store("gold_ingot", 4));
        assertCell(dock.getCellInventory().getStackInSlot(0), "gold_ingot", 36);
        // Entries cover both drive cells and the dock's cell.
        assertEquals(3, ((BulkOnlyStorage) n.terminal.getInventory()).entries().size());
    }

    /** Filter, stored item and unit count of a bulk cell; item null: unmarked. */
    static void assertCell(ItemStack cell, String item, long units) {
        var k = item == null ? null : key(item);
        assertEquals(k, MEGAItems.BULK_ITEM_CELL.get().getConfigInventory(cell).getKey(0));
        // A marked but empty cell has no stored-item component, so 0 units expects null.
        assertEquals(units == 0 ? null : k, cell.get(MEGAComponents.BULK_CELL_ITEM));
        assertEquals(BigInteger.valueOf(units), BulkCellState.unitCount(cell));
    }

    /** What the mod logs (slf4j-simple writes to System.out) while the action runs. */
    static String log(Executable action) throws Throwable {
        var out = System.out;
        var buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            action.execute();
        } finally {
            // System.out is restored even when the action throws, so later output is not lost.
            System.setOut(out);
        }
        return buf.toString();
    }
}
