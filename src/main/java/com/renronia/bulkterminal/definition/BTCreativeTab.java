/*
 * Registers one creative tab under the mod id. Its title comes from TRANSLATION_KEY, its icon is
 * the bulk terminal item, and its contents are every definition returned by BTItems.getItems, in
 * that order. The static block runs only when the class is loaded, so DR must be reached before
 * registration happens.
 */
package com.renronia.bulkterminal.definition;

import appeng.core.definitions.ItemDefinition;

import com.renronia.bulkterminal.BulkTerminal;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BTCreativeTab {
    public static final DeferredRegister<CreativeModeTab> DR =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, BulkTerminal.MOD_ID);

    public static final String TRANSLATION_KEY = "itemGroup.bulkterminal";

    static {
        // Everything is built lazily: the tab inside the supplier, the icon through a method
        // reference, and the item list through a callback.
        DR.register("tab", () -> CreativeModeTab.builder()
                .title(Component.translatable(TRANSLATION_KEY))
                .icon(BTItems.BULK_TERMINAL::stack)
                .displayItems(BTCreativeTab::populateTab)
                .build());
    }

    private static void populateTab(CreativeModeTab.ItemDisplayParameters params,
                                    CreativeModeTab.Output output) {
        // No filtering is applied here, so the tab shows exactly what BTItems.getItems yields.
        for (ItemDefinition<?> itemDef : BTItems.getItems()) {
            output.accept(itemDef);
        }
    }
}
