/*
 * Checks that the terminal's second static model is the on model with the creative energy cell in
 * the network and the off model without it, and that its auto-mark and transfer-threshold settings
 * round-trip through NBT into a freshly created part.
 */
package com.renronia.bulkterminal.part;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.TestNetwork;
import com.renronia.bulkterminal.definition.BTItems;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class BulkTerminalPartTest {
    @Test
    void modelFollowsPowerAndSettingsSurviveSaving() {
        var powered = new TestNetwork().terminal.getStaticModels().getModels();
        assertEquals(BulkTerminal.makeId("part/bulk_terminal_on"), powered.get(1));
        var part = new TestNetwork(false).terminal;
        assertEquals(BulkTerminal.makeId("part/bulk_terminal_off"), part.getStaticModels().getModels().get(1));

        part.setAutoMarkEnabled(false);
        part.setTransferThreshold(64);
        var tag = new CompoundTag();
        part.writeToNBT(tag, null);
        var loaded = BTItems.BULK_TERMINAL.get().createPart();
        loaded.readFromNBT(tag, null);
        assertFalse(loaded.isAutoMarkEnabled());
        assertEquals(64, loaded.getTransferThreshold());
        // An empty tag restores the defaults: auto-mark on, threshold 0.
        part.readFromNBT(new CompoundTag(), null);
        assertTrue(part.isAutoMarkEnabled());
        assertEquals(0, part.getTransferThreshold());
        // A negative threshold is stored as 0.
        part.setTransferThreshold(-5);
        assertEquals(0, part.getTransferThreshold());
    }
}
