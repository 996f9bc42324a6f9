/*
 * Calls the server-side panel actions on the Bulk terminal menu directly and checks their effects:
 * the cells, what the 64k cell still holds, the chat lines sent to the player and the snapshot
 * that ends up in the client panel state. JUnit creates a new instance per test, so each test gets
 * a fresh TestNetwork. Most tests start with open, which stores cobblestone and iron, adds a
 * third, idle bulk cell in drive slot 3 and refreshes the panel. said checks chat lines with their
 * colour, so each check sees only the messages from the steps since the previous one.
 */
package com.renronia.bulkterminal.storage;

import static com.renronia.bulkterminal.TestNetwork.key;
import static com.renronia.bulkterminal.storage.BulkOnlyStorageTest.assertCell;
import static net.minecraft.ChatFormatting.GREEN;
import static net.minecraft.ChatFormatting.RED;
import static net.minecraft.ChatFormatting.YELLOW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.StorageCells;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.menu.AEBaseMenu;

import com.renronia.bulkterminal.TestNetwork;
import com.renronia.bulkterminal.menu.BulkTerminalMenu;
import com.renronia.bulkterminal.net.PanelClientState;
import com.renronia.bulkterminal.net.PanelSnapshotPayload;
import com.renronia.bulkterminal.net.PanelSnapshotPayload.Row;

import gripe._90.megacells.definition.MEGAComponents;
import gripe._90.megacells.definition.MEGAItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PanelOpsTest {
    private static final String IRON = "minecraft:iron_ingot";
    private static final String COBBLE = "minecraft:cobblestone";

    private final TestNetwork n = new TestNetwork();
    /**
     * Host label of the drive's cells, as rows and chat lines show it.
     */
    private final String host = "drive at " + n.drive.getBlockPos().toShortString();
    private ServerPlayer player;

    @AfterEach
    void reset() {
        // Clears the shared client panel state and screen so that snapshots from one test do not
        // reach the next.
        PanelClientState.accept(PanelSnapshotPayload.EMPTY);
        PanelClientState.consumeUpdated();
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void refreshInstallCardAndTransferOverThreshold() {
        var menu = open();
        var chain = List.of("minecraft:iron_nugget", IRON, "minecraft:iron_block");
        // Rows here: iron, cobblestone, then the idle cell with no filter and empty lists; the
        // iron row's chain has three steps, with the cutoff at index 2, iron_block.
        assertEquals(new PanelSnapshotPayload(0, true, 0, List.of(
                new Row(0, host, IRON, IRON, false, false, false, 2, chain, List.of(IRON + "|3"), 0),
                new Row(0, host, COBBLE, COBBLE, false, false, false, 0, List.of(), List.of(COBBLE + "|20"), 1),
                new Row(0, host, "", "", false, false, true, 0, List.of(), List.of(), 2))), PanelClientState.peek());

        addCard();
        // Row 0 is the iron cell in drive slot 1; the card comes from the network, leaving 0
        // cards.
        menu.panelInstallCard(0);
        said(GREEN, "Compression card installed: " + host);
        assertEquals(0, PanelClientState.peek().cards());
        assertTrue(row(0).hasCard());
        assertTrue(MEGAItems.BULK_ITEM_CELL.get().getUpgrades(n.cell(1)).isInstalled(MEGAItems.COMPRESSION_CARD));

        n.putIn64k("iron_ingot", 100);
        // 100 ingots held, threshold 50: 50 move, 27 + 50 × 9 = 477 units.
        menu.panelTransfer(50);
        assertCell(n.cell(1), "iron_ingot", 477);
        assertEquals(50, held("iron_ingot"));
        // Threshold 0 moves the other 50: 477 + 450 = 927 units.
        menu.panelTransfer(0);
        assertCell(n.cell(1), "iron_ingot", 927);
        assertEquals(0, held("iron_ingot"));
        // With the card, 927 units show as 11 blocks (891 units) and 4 ingots (36 units).
        assertEquals(List.of("minecraft:iron_block|11", IRON + "|4"), row(0).display());
    }

    @Test
    void cardAndCutoffErrorsWarnAndChangeNothing() {
        var menu = open();
        // No card is in the network yet.
        menu.panelInstallCard(0);
        said(YELLOW, "No compression card in the network.");
        assertFalse(row(0).hasCard());
        addCard();
        addCard();
        menu.panelInstallCard(0);
        // The second install on the same cell is refused, so one of the two cards stays in the
        // network.
        menu.panelInstallCard(0);
        said(YELLOW, "This cell already has a compression card.");
        assertEquals(1, PanelClientState.peek().cards());
        // Row 1 is cobblestone, which never had a card.
        menu.panelTakeCard(1);
        said(YELLOW, "This cell has no compression card.");
        var cell64k = n.cell(2);
        // Without the 64k cell the network has no room for the card, so taking it fails and the
        // card stays on the cell.
        n.drive.getInternalInventory().setItemDirect(2, ItemStack.EMPTY);
        menu.panelTakeCard(0);
        said(YELLOW, "The network has no room for the compression card.");
        assertTrue(row(0).hasCard());
        n.drive.getInternalInventory().setItemDirect(2, cell64k);
        // With the 64k cell back, the card returns to the network, making 2.
        menu.panelTakeCard(0);
        said(GREEN, "Compression card taken out: " + host);
        assertEquals(2, PanelClientState.peek().cards());
        assertFalse(row(0).hasCard());

        // A step of -1 from the chain's top moves the cutoff to index 1, iron ingot.
        menu.panelCycleCutoff(0, -1);
        said(GREEN, "Cutoff of " + host + " set to Iron Ingot");
        assertEquals(1, row(0).cutoff());
        menu.panelCycleCutoff(0, 1);
        assertEquals(2, row(0).cutoff());
        // At index 2 a further +1 leaves the cutoff where it is, as the cell's component shows.
        menu.panelCycleCutoff(0, 1);
        assertEquals(2, (int) n.cell(1).get(MEGAComponents.BULK_CELL_COMPRESSION_CUTOFF));
        // Cobblestone has no chain to step through.
        menu.panelCycleCutoff(1, -1);
        said(YELLOW, "This item has no compression chain.");

        // 圆石盘的标记改成钻石：存储物与标记不匹配
        MEGAItems.BULK_ITEM_CELL.get().getConfigInventory(n.cell(0)).setStack(0, new GenericStack(key("diamond"), 1));
        // A cell whose stored item differs from its filter refuses the card; the row is flagged
        // and the card count stays the same.
        menu.panelInstallCard(1);
        said(YELLOW, "The stored item does not match this cell's filter.");
        assertTrue(row(1).mismatch());
        assertEquals(2, PanelClientState.peek().cards());
    }

    @Test
    void transferWarnsAboutNoMarkedCellUnclaimedKeysAndThreshold() {
        player = n.openTerminal();
        var menu = (BulkTerminalMenu) player.localPlayer.containerMenu;
        // Before anything is stored, no bulk cell is marked.
        menu.panelTransfer(0);
        said(YELLOW, "No bulk cell is marked; nothing to transfer.");
        n.store("cobblestone", 20);
        n.putIn64k("cobblestone", 30);
        n.putIn64k("diamond", 5);
        // A second 64k cell in slot 3 also holds diamonds; together they still count as one
        // unclaimed item type.
        n.drive.getInternalInventory().addItems(AEItems.ITEM_CELL_64K.stack());
        StorageCells.getCellInventory(n.cell(3), null).insert(key("diamond"), 5, Actionable.MODULATE, n.src);
        // 铁锭盘的标记改成同链的铁块：不再收铁锭
        n.store("iron_ingot", 3);
        MEGAItems.BULK_ITEM_CELL.get().getConfigInventory(n.cell(1)).setStack(0, new GenericStack(key("iron_block"), 1));
        n.drive.getInternalInventory().setItemDirect(1, n.cell(1));
        // 40 ingots held, threshold 30: the 10 over are offered to the cell now marked for
        // iron_block, which refuses them, so all 40 stay.
        n.putIn64k("iron_ingot", 40);
        menu.panelTransfer(30);
        // Cobblestone at exactly the threshold does not move; only amounts over it do.
        said(YELLOW, "Cobblestone: 30 held, not over the threshold 30.", "1 item type(s) are claimed by no bulk cell.",
                "Iron Ingot: 10 refused by the bulk cell, put back into the network.");
        assertCell(n.cell(0), "cobblestone", 20);
        assertEquals(30, held("cobblestone"));
        assertEquals(40, held("iron_ingot"));
    }

    @Test
    void transferIntoACellDockHasTheDockSaved() {
        n.store("cobblestone", 1);
        n.store("iron_ingot", 1);
        var dock = PartHelper.setPart(n.level, n.cablePos2, Direction.WEST, null, MEGAItems.CELL_DOCK.get());
        dock.getCellInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        n.store("gold_ingot", 1);
        n.putIn64k("gold_ingot", 10);
        player = n.openTerminal();
        var bus = (CableBusBlockEntity) n.level.getBlockEntity(n.cablePos2);
        // Counts save requests on the cable bus that carries the dock, taken before the transfer.
        int saves = bus.saveRequests;
        ((BulkTerminalMenu) player.localPlayer.containerMenu).panelTransfer(0);
        // 1 gold stored earlier plus 10 moved at 9 units each: 9 + 90 = 99.
        assertCell(dock.getCellInventory().getStackInSlot(0), "gold_ingot", 99);
        assertTrue(bus.saveRequests > saves);
    }

    @Test
    void autoTransferMarksFreeCellsAndKeepsTwentyThousand() {
        var menu = open();
        // Auto transfer keeps 20000 of each type: 5000 cobblestone move (20 + 5000 = 5020), and
        // gold, claimed by no cell, marks the free slot-3 cell and moves 10000 (90000 units).
        n.putIn64k("cobblestone", 25_000);
        n.putIn64k("gold_ingot", 30_000);
        menu.panelTransferAuto();
        said(GREEN, "Auto-marked 1 bulk cell(s).");
        assertCell(n.cell(0), "cobblestone", 5_020);
        assertCell(n.cell(3), "gold_ingot", 90_000);
        assertEquals(20_000, held("cobblestone"));
        assertEquals(20_000, held("gold_ingot"));

        // Slot 3 now holds gold, so the diamonds find no free cell and all stay.
        n.putIn64k("diamond", 25_000);
        menu.panelTransferAuto();
        said(YELLOW, "No free bulk cell for Diamond.");
        assertEquals(25_000, held("diamond"));
        // Exactly 20000 is not over the limit, so nothing moves.
        n.cell64k().extract(key("diamond"), 5_000, Actionable.MODULATE, n.src);
        menu.panelTransferAuto();
        said(GREEN, "Nothing in ordinary cells is over 20000.");
    }

    @Test
    void failingActionIsReportedAndTheMenuKeepsWorking() throws Throwable {
        var menu = open();
        // Sends a client action by name with an argument that is not a number, reached through
        // reflection because the method is not accessible.
        var send = AEBaseMenu.class.getDeclaredMethod("sendClientAction", String.class, Object.class);
        send.setAccessible(true);
        var log = BulkOnlyStorageTest.log(() -> send.invoke(menu, "panelInstallCard", "x"));
        said(RED, "The action failed; see the log.");
        // The failure is logged with the action name and its cause, and the player gets a red line
        // while the menu stays usable.
        assertTrue(log.contains("处理界面动作 [panelInstallCard] 时发生异常") && log.contains("NumberFormatException"), log);

        var bus = (CableBusBlockEntity) n.level.getBlockEntity(n.cablePos2);
        int saves = bus.saveRequests;
        menu.panelSetAutoMark(false);
        menu.panelSetThreshold(64);
        assertFalse(n.terminal.isAutoMarkEnabled());
        assertEquals(64, n.terminal.getTransferThreshold());
        // Each setter requests one save of the cable bus that holds the terminal.
        assertEquals(saves + 2, bus.saveRequests);
        menu.panelRefresh();
        assertFalse(PanelClientState.peek().autoMark());
        assertEquals(64, PanelClientState.peek().threshold());
    }

    @Test
    void rowIdsStayWithTheirCellsUntilTheMenuCloses() {
        var menu = open();
        n.store("gold_ingot", 1); // 金锭盘在新排序中会排到圆石盘之前
        var dock = PartHelper.setPart(n.level, n.cablePos2, Direction.WEST, null, MEGAItems.CELL_DOCK.get());
        dock.getCellInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        // Emptying slot 0 removes the cobblestone cell and its row.
        n.drive.getInternalInventory().setItemDirect(0, ItemStack.EMPTY);
        // The cutoff action also refreshes the rows, taking in the removed cell and the new dock.
        menu.panelCycleCutoff(0, -1);
        // Iron keeps id 0 and gold keeps id 2 from the idle row whose cell it took; the dock's new
        // idle cell gets the next id, 3, and cobblestone's id 1 is not reused.
        assertEquals(List.of("0 " + IRON, "2 minecraft:gold_ingot", "3 "), ids());
        assertEquals("dock at " + n.cablePos2.toShortString(), row(3).host());

        // A new menu numbers its rows from 0 again.
        player.localPlayer.closeContainer();
        n.terminal.onUseWithoutItem(player);
        ((BulkTerminalMenu) player.localPlayer.containerMenu).panelCycleCutoff(1, -1);
        assertEquals(List.of("0 " + IRON, "1 minecraft:gold_ingot", "2 "), ids());
        // Id 1 now belongs to gold, so the step applied to gold's chain.
        assertEquals(1, row(1).cutoff());
    }

    /** Issue 4's network (cobblestone 20 and iron ingot 3 stored, a third empty bulk cell), terminal opened, refreshed. */
    private BulkTerminalMenu open() {
        n.store("cobblestone", 20);
        n.store("iron_ingot", 3);
        n.drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        player = n.openTerminal();
        var menu = (BulkTerminalMenu) player.localPlayer.containerMenu;
        menu.panelRefresh();
        return menu;
    }

    private void addCard() {
        n.cell64k().insert(AEItemKey.of(MEGAItems.COMPRESSION_CARD), 1, Actionable.MODULATE, n.src);
    }

    /**
     * A simulated extraction of everything reports the amount in the 64k cell without changing it.
     */
    private long held(String item) {
        return n.cell64k().extract(key(item), Long.MAX_VALUE, Actionable.SIMULATE, n.src);
    }

    private static Row row(int id) {
        return PanelClientState.peek().rows().stream().filter(r -> r.id() == id).findFirst().orElseThrow();
    }

    private static List<String> ids() {
        return PanelClientState.peek().rows().stream().map(r -> r.id() + " " + r.filterId()).toList();
    }

    /** The player got these chat lines in this colour; then forgets its messages. */
    private void said(ChatFormatting colour, String... lines) {
        for (var line : lines) {
            assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals(line)
                    && ((MutableComponent) m).getStyle() == colour), line + " in " + player.messages);
        }
        player.messages.clear();
    }
}
