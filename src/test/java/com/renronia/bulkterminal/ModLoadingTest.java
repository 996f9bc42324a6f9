/*
 * Checks that loading the mod fills the item, menu and creative-tab registries under one shared
 * bulk_terminal id, registers a screen for the menu, and that a panel snapshot sent to a player
 * arrives unchanged in the client-side panel state. Constructing a TestNetwork is what loads the
 * mod, through its static initialiser.
 */
package com.renronia.bulkterminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronia.bulkterminal.definition.BTItems;
import com.renronia.bulkterminal.definition.BTMenus;
import com.renronia.bulkterminal.net.PanelClientState;
import com.renronia.bulkterminal.net.PanelSnapshotPayload;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loadingRegistersItemMenuTabPayloadAndScreen() {
        // Built without an energy cell; what matters here is that its class initialisation loads
        // the mod before any registry is read.
        new TestNetwork(false);
        var id = BulkTerminal.makeId("bulk_terminal");
        assertSame(BTItems.BULK_TERMINAL.get(), BuiltInRegistries.ITEM.getOptional(id).orElseThrow());
        var menuType = BuiltInRegistries.MENU.getOptional(id).orElseThrow();
        assertSame(BTMenus.BULK_TERMINAL.get(), menuType);
        assertNotNull(MenuScreens.getConstructor(menuType));
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(BulkTerminal.makeId("tab")).orElseThrow();
        assertTrue(tab.getDisplayItems().stream().anyMatch(s -> s.is(BTItems.BULK_TERMINAL.get())));

        // 快照经注册的编解码器编码、解码后交给客户端 handler
        var row = new PanelSnapshotPayload.Row(3, "drive at 1, 2, 3", "minecraft:iron_ingot", "", true, false, false,
                1, List.of("minecraft:iron_nugget", "minecraft:iron_ingot"), List.of("minecraft:iron_ingot|300"), 7);
        // The long field carries a value beyond int range, so the codec must keep all 64 bits for
        // the equality below to hold.
        var payload = new PanelSnapshotPayload(2, false, 70_000_000_000L, List.of(row));
        // Clears any update flag left by an earlier send, so the next assertion proves that this
        // send set it.
        PanelClientState.consumeUpdated();
        PacketDistributor.sendToPlayer(new ServerPlayer(new ServerLevel()), payload);
        assertTrue(PanelClientState.consumeUpdated());
        assertEquals(payload, PanelClientState.peek());
    }
}
