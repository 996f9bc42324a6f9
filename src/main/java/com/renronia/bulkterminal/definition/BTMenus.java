/*
 * Declares the menu type for the bulk terminal. It opens a BulkTerminalMenu for any host
 * implementing ITerminalHost, and the title lambda ignores the host, so every terminal gets the
 * same translated title. The built type is registered under the same bulk_terminal name that is
 * passed to makeId.
 */
package com.renronia.bulkterminal.definition;

import appeng.api.storage.ITerminalHost;
import appeng.menu.implementations.MenuTypeBuilder;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.menu.BulkTerminalMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * MenuType 注册：MenuTypeBuilder 用 buildUnregistered 构建，再经 DeferredRegister 注册。
 */
public final class BTMenus {
    public static final DeferredRegister<MenuType<?>> DR =
            DeferredRegister.create(Registries.MENU, BulkTerminal.MOD_ID);

    /**
     * BULK_TERMINAL is a supplier, so get, which the menu constructor calls, only works after the
     * menu registry has been filled.
     */
    public static final Supplier<MenuType<BulkTerminalMenu>> BULK_TERMINAL =
            DR.register("bulk_terminal", () -> MenuTypeBuilder
                    .create(BulkTerminalMenu::new, ITerminalHost.class)
                    .withMenuTitle(host -> Component.translatable("bulkterminal.menu.title"))
                    .buildUnregistered(BulkTerminal.makeId("bulk_terminal")));
}
