/*
 * Drives the bulk cell manage screen through its buttons, scroll wheel and text fields and reads
 * the outcome from the rendered frame, the part and the network. Each test first calls open, which
 * builds the network, opens the terminal, presses the manage button at the end of its toolbar and
 * ticks once so that the panel snapshot is applied. The after-each hook resets the shared client
 * so that no screen or snapshot leaks into the next test.
 */
package com.renronia.bulkterminal.client;

import static com.renronia.bulkterminal.client.BulkTerminalScreenTest.MC;
import static com.renronia.bulkterminal.client.BulkTerminalScreenTest.button;
import static com.renronia.bulkterminal.client.BulkTerminalScreenTest.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.client.gui.widgets.AETextField;

import com.renronia.bulkterminal.TestNetwork;
import com.renronia.bulkterminal.net.PanelClientState;

import gripe._90.megacells.definition.MEGAItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BulkCellManageScreenTest {
    /**
     * Frame entries of the iron row: filter id, display name, then the cutoff item, which starts
     * at the top of the chain.
     */
    private static final String IRON = "minecraft:iron_ingot|Iron Ingot|minecraft:iron_block|";

    private TestNetwork net;
    private ServerPlayer player;
    private BulkTerminalScreen terminal;
    private String host;
    private String rows;

    @AfterEach
    void reset() {
        BulkTerminalScreenTest.resetClient();
    }

    /** Six rows (iron, cobblestone, four idle), a card in the 64k cell; the manage screen opened and ticked. */
    private void open() {
        net = new TestNetwork();
        net.store("cobblestone", 20);
        net.store("iron_ingot", 3);
        net.cell64k().insert(AEItemKey.of(MEGAItems.COMPRESSION_CARD), 1, Actionable.MODULATE, net.src);
        // Four more bulk cells make six rows, more than the four the screen shows at once.
        for (int i = 0; i < 4; i++) {
            net.drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        }
        player = net.openTerminal();
        terminal = (BulkTerminalScreen) MC.screen;
        host = "drive at " + net.drive.getBlockPos().toShortString();
        BulkTerminalScreenTest.toolbar(terminal).getLast().onPress();
        assertInstanceOf(BulkCellManageScreen.class, MC.screen);
        assertFalse(frame().contains("|#1 "));
        // Before this tick no row is drawn; the tick applies the snapshot and consumes the update
        // flag, which the next line checks.
        MC.tick();
        assertFalse(PanelClientState.consumeUpdated());
        // Rows are numbered from 1 on screen, and idle cells show "Idle" where a filter would be.
        rows = row(1) + IRON + row(2) + "minecraft:cobblestone|Cobblestone|" + row(3) + "Idle|" + row(4) + "Idle|";
    }

    @Test
    void manageScreenListsRowsAndInstallsCardThroughRowButton() {
        open();
        // The frame lists the controls first (card count, the iron row's cutoff arrows, one
        // Install per visible row), then Threshold, then the rows.
        assertTrue(frame().contains("|Cards: 1|<|>|Install|Install|Install|Install|Threshold|" + rows), frame());

        // button picks the first match, which is the iron row's Install.
        button("Install").onPress();
        assertEquals("Compression card installed: " + host, last());
        MC.tick();
        String f = frame();
        assertTrue(f.contains("|Cards: 0|<|>|Take|Install|Install|Install|Threshold|" + row(1)
                + "minecraft:iron_ingot|Iron Ingot [card]|minecraft:iron_block|" + row(2)), f);
        // With no card left, the next row's Install is inactive.
        assertFalse(button("Install").active);
        button("Take").onPress();
        MC.tick();
        assertTrue(frame().contains("|Cards: 1|<|>|Install|"), frame());
    }

    @Test
    void fourRowsShowAndScrollAndSearchFiltersByNameAndNumber() {
        open();
        assertFalse(frame().contains("|#5 "));
        for (int i = 0; i < 3; i++) {
            // Three steps down, but six rows with four visible allow an offset of only two, so
            // rows 3 to 6 show.
            MC.screen.mouseScrolled(0, 0, 0, -1);
        }
        MC.tick();
        // The cutoff arrows are gone, because the iron row is scrolled out of view.
        assertTrue(frame().endsWith("|Cards: 1|Install|Install|Install|Install|Threshold|" + row(3) + "Idle|" + row(4)
                + "Idle|" + row(5) + "Idle|" + row(6) + "Idle|"), frame());

        // The search field is the text field whose value is empty; the threshold field holds "0".
        var search = field("");
        search.setValue("iron");
        assertTrue(frame().endsWith("|Threshold|" + row(1) + IRON), frame());
        // "#2" matches the row number, not text in a name.
        search.setValue("#2");
        assertTrue(frame().endsWith("|Threshold|" + row(2) + "minecraft:cobblestone|Cobblestone|"), frame());
        search.setValue("zzz");
        assertTrue(frame().endsWith("|Threshold|No cell matches.|"), frame());
        // Clearing the search shows the placeholder again and the list from row 1.
        search.setValue("");
        assertTrue(frame().contains("|Search|"));
        assertTrue(frame().endsWith("|Threshold|" + rows), frame());
    }

    @Test
    void cutoffButtonsStepTheIronChainWithinItsEnds() {
        open();
        // The iron cutoff starts at iron_block, the top of the chain, so only "<" is active.
        assertTrue(button("<").active);
        assertFalse(button(">").active);
        button("<").onPress();
        MC.tick();
        assertTrue(frame().contains("|Iron Ingot|minecraft:iron_ingot|" + row(2)), frame());
        assertTrue(button(">").active);
        button("<").onPress();
        MC.tick();
        // At iron_nugget, the bottom end, "<" turns inactive.
        assertTrue(frame().contains("|Iron Ingot|minecraft:iron_nugget|" + row(2)), frame());
        assertFalse(button("<").active);
        button(">").onPress();
        MC.tick();
        assertTrue(frame().contains("|Iron Ingot|minecraft:iron_ingot|" + row(2)), frame());
    }

    @Test
    void autoMarkThresholdTransferAndBackButtonsDriveThePart() {
        open();
        // The label shows the current state and flips with each press.
        button("Auto-mark: On").onPress();
        assertFalse(net.terminal.isAutoMarkEnabled());
        button("Auto-mark: Off").onPress();
        assertTrue(net.terminal.isAutoMarkEnabled());

        var threshold = field("0");
        // Non-numeric input leaves the threshold at 0.
        threshold.setValue("abc");
        assertEquals(0, net.terminal.getTransferThreshold());
        threshold.setValue("64");
        assertEquals(64, net.terminal.getTransferThreshold());

        net.putIn64k("iron_ingot", 100);
        // 100 ingots held with a threshold of 64: 36 move into the bulk cell and 64 stay in the
        // 64k cell.
        var transfer = (TransferButton) button("Transfer");
        // Without shift the transfer button has no tooltip.
        assertEquals(List.of(), transfer.getTooltipMessage());
        transfer.onPress();
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals("Moved Iron Ingot x36 into " + host)));
        var counter = new KeyCounter();
        net.cell64k().getAvailableStacks(counter);
        assertEquals(64, counter.get(TestNetwork.key("iron_ingot")));

        Screen.shiftDown = true;
        assertEquals("Shift-click: auto transfer (mark free cells, keep 20,000)",
                transfer.getTooltipMessage().getFirst().getString());
        transfer.onPress();
        Screen.shiftDown = false;
        // The 64k cell holds 64 ingots, far below 20000, so the auto transfer finds nothing to
        // move.
        assertEquals("Nothing in ordinary cells is over 20000.", last());

        // Returns to the very terminal screen instance, not to a new one.
        button("ME Bulk Terminal").onPress();
        assertSame(terminal, MC.screen);
    }

    /**
     * Expected frame label of on-screen row n, built from the drive host set in open.
     */
    private String row(int n) {
        return "#" + n + " " + host + " · P0|";
    }

    private String last() {
        // Checks that the line is green before returning its text.
        var message = (MutableComponent) player.messages.getLast();
        assertEquals(ChatFormatting.GREEN, message.getStyle());
        return message.getString();
    }

    /**
     * Finds a text field by its current value; the first match in child order wins.
     */
    private static AETextField field(String value) {
        return MC.screen.children().stream().filter(c -> c instanceof AETextField t && t.getValue().equals(value))
                .map(c -> (AETextField) c).findFirst().orElseThrow();
    }
}
