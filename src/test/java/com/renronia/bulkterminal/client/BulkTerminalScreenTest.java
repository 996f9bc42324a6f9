/*
 * Checks the Bulk terminal screen opened by right-clicking the part: its client menu pairs with
 * the server menu, its toolbar ends with the settings and manage buttons and keeps no duplicates
 * through re-init and ticks, and its list shows only bulk-cell contents. The static helpers are
 * shared with BulkCellManageScreenTest: toolbar and field read private AE2 fields by reflection,
 * frame turns one render pass into a searchable string, button finds a widget by its label, and
 * resetClient restores the shared client after each test.
 */
package com.renronia.bulkterminal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Settings;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.widgets.ActionButton;
import appeng.client.gui.widgets.SettingToggleButton;
import appeng.client.gui.widgets.VerticalButtonBar;

import com.renronia.bulkterminal.TestNetwork;
import com.renronia.bulkterminal.menu.BulkTerminalMenu;
import com.renronia.bulkterminal.net.PanelClientState;
import com.renronia.bulkterminal.net.PanelSnapshotPayload;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BulkTerminalScreenTest {
    static final Minecraft MC = Minecraft.getInstance();

    @AfterEach
    void reset() {
        resetClient();
    }

    @Test
    void rightClickShowsTerminalWhoseSettingsScreenGoesThereAndBack() {
        var player = new TestNetwork().openTerminal();
        var screen = assertInstanceOf(BulkTerminalScreen.class, MC.screen);
        var server = assertInstanceOf(BulkTerminalMenu.class, player.containerMenu);
        assertTrue(screen.getMenu().isClientSide());
        // The same container id on both sides shows that the client menu belongs to the server
        // menu just opened.
        assertEquals(server.containerId, screen.getMenu().containerId);
        assertToolbar(screen);

        // The second-to-last toolbar button opens the terminal settings screen.
        toolbar(screen).get(toolbar(screen).size() - 2).onPress();
        var settings = assertInstanceOf(BTTerminalSettingsScreen.class, MC.screen);
        assertTrue(settings.children().stream().noneMatch(c -> c instanceof SettingToggleButton));
        button("ME Bulk Terminal").onPress();
        assertSame(screen, MC.screen);
        assertToolbar(screen);
    }

    @Test
    void frameListsOnlyStacksOfBulkCells() {
        var net = new TestNetwork();
        net.store("cobblestone", 20);
        net.store("iron_ingot", 3);
        net.putIn64k("diamond", 5);
        net.openTerminal();
        String frame = frame();
        // Cobblestone and iron went through the terminal into bulk cells; the diamonds sit in the
        // 64k cell and must not be listed.
        assertTrue(frame.contains("|minecraft:cobblestone|20|") && frame.contains("|minecraft:iron_ingot|3|"), frame);
        assertFalse(frame.contains("diamond"), frame);
    }

    @Test
    void toolbarSurvivesResizeAndTickAndManageButtonOpensManageScreen() {
        new TestNetwork().openTerminal();
        var screen = (BulkTerminalScreen) MC.screen;
        // Re-running init must not duplicate toolbar buttons or children, which assertToolbar
        // checks.
        screen.init(MC, 640, 360);
        assertToolbar(screen);
        MC.tick();
        assertToolbar(screen);
        Button manage = toolbar(screen).getLast();
        assertEquals("Manage bulk cells", manage.getMessage().getString());
        manage.onPress();
        assertInstanceOf(BulkCellManageScreen.class, MC.screen);
    }

    private static void assertToolbar(BulkTerminalScreen screen) {
        List<Button> bar = toolbar(screen);
        assertInstanceOf(ActionButton.class, bar.get(bar.size() - 2));
        assertInstanceOf(BulkManageButton.class, bar.getLast());
        // The distinct count equals the size only when no button appears twice, as it would if a
        // second init added it again.
        assertEquals(bar.size(), bar.stream().distinct().count());
        assertEquals(1, bar.stream().filter(b -> b instanceof ActionButton).count());
        assertTrue(bar.stream().anyMatch(b -> b instanceof SettingToggleButton<?> t && t.getSetting() == Settings.SORT_BY));
        // Sorting stays available while the view-mode toggle is left out.
        assertTrue(bar.stream().noneMatch(b -> b instanceof SettingToggleButton<?> t && t.getSetting() == Settings.VIEW_MODE));
        bar.forEach(b -> assertEquals(1, Collections.frequency(screen.children(), b)));
        // The help button stays the last child, after the toolbar buttons.
        assertSame(field(AEBaseScreen.class, screen, "helpButton"), screen.children().getLast());
    }

    @SuppressWarnings("unchecked")
    static List<Button> toolbar(AEBaseScreen<?> screen) {
        // Reads AEBaseScreen.verticalToolbar, then its buttons list; the list returned is the one
        // the bar itself holds.
        return (List<Button>) field(VerticalButtonBar.class, field(AEBaseScreen.class, screen, "verticalToolbar"), "buttons");
    }

    private static Object field(Class<?> owner, Object target, String name) {
        try {
            var field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** The current screen's frame: its texts and item ids, each between bars. */
    static String frame() {
        var g = new GuiGraphics();
        MC.screen.render(g, 0, 0, 0);
        // Keeps only text and item draw lines, drops each line's first two space-separated tokens,
        // and joins the rest with bars, adding one at each end so that any entry can be matched as
        // "|entry|".
        return g.lines().stream().filter(l -> l.startsWith("text ") || l.startsWith("item "))
                .map(l -> l.substring(l.indexOf(' ', 5) + 1)).collect(Collectors.joining("|", "|", "|"));
    }

    static Button button(String message) {
        // First child whose label matches exactly; throws when none does.
        return MC.screen.children().stream().filter(c -> c instanceof Button b && b.getMessage().getString().equals(message))
                .map(c -> (Button) c).findFirst().orElseThrow();
    }

    static void resetClient() {
        Screen.shiftDown = false;
        // Closes any open menu so that the next test opens its own.
        if (MC.player != null) {
            MC.player.closeContainer();
        }
        // Replace the snapshot with EMPTY, then clear the update flag this may have set, so no
        // stale rows or flags carry over.
        PanelClientState.accept(PanelSnapshotPayload.EMPTY);
        PanelClientState.consumeUpdated();
    }
}
