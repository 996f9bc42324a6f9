/*
 * Registers the mod's single item, a part item whose factory creates a BulkTerminalPart, and hands
 * it to the creative tab through getItems.
 */
package com.renronia.bulkterminal.definition;

import appeng.core.definitions.ItemDefinition;
import appeng.items.parts.PartItem;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.part.BulkTerminalPart;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 物品注册：部件物品经 DeferredRegister 注册，包装为 AE2 的 ItemDefinition。
 */
public final class BTItems {
    public static final DeferredRegister<Item> DR =
            DeferredRegister.create(Registries.ITEM, BulkTerminal.MOD_ID);

    /**
     * get() resolves the deferred entry, which exists only once the item registry event has run.
     */
    public static final ItemDefinition<PartItem<BulkTerminalPart>> BULK_TERMINAL =
            new ItemDefinition<>(DR.register("bulk_terminal", () -> new PartItem<>(BulkTerminalPart::new)));

    /** 创造标签页列出的物品。 */
    public static List<ItemDefinition<?>> getItems() {
        return List.of(BULK_TERMINAL);
    }
}
