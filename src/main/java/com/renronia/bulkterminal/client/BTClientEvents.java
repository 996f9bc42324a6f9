/*
 * Client-only listener on the mod bus that links the bulk terminal menu type to its screen when
 * the game collects menu screens. AE2's InitScreens helper gets the style JSON path, and the
 * screen factory receives the resulting style along with the menu, inventory and title.
 */
package com.renronia.bulkterminal.client;

import appeng.init.client.InitScreens;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.definition.BTMenus;
import com.renronia.bulkterminal.menu.BulkTerminalMenu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * 客户端事件：菜单屏幕注册。
 *
 * <p>把 {@link BulkTerminalMenu} 对应的 {@link BulkTerminalScreen} 与
 * style JSON 路径一起注册。
 */
@EventBusSubscriber(modid = BulkTerminal.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BTClientEvents {

    /** 屏幕样式 JSON 路径。 */
    private static final String TERMINAL_STYLE = "/screens/terminals/bulkterminal_terminal.json";

    /**
     * Never instantiated; only the static handler is used.
     */
    private BTClientEvents() {
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // get() needs the menu type to be registered already through BTMenus.DR, otherwise the
        // holder cannot resolve.
        InitScreens.register(event,
                BTMenus.BULK_TERMINAL.get(),
                (menu, playerInventory, title, style) ->
                        new BulkTerminalScreen(menu, playerInventory, title, style),
                TERMINAL_STYLE);
    }
}
