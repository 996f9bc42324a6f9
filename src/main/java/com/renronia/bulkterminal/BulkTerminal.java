/*
 * Mod entry point: NeoForge builds it with the mod event bus, and it attaches the item, menu and
 * creative tab deferred registers to that bus, then logs that setup finished.
 */
package com.renronia.bulkterminal;

import com.renronia.bulkterminal.definition.BTCreativeTab;
import com.renronia.bulkterminal.definition.BTItems;
import com.renronia.bulkterminal.definition.BTMenus;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(BulkTerminal.MOD_ID)
public class BulkTerminal {
    public static final String MOD_ID = "bulkterminal";
    public static final Logger LOGGER = LoggerFactory.getLogger("BulkTerminal");

    public BulkTerminal(IEventBus modBus) {
        // Each DR must be attached here, during mod construction, so that it receives the bus's
        // registry events.
        BTItems.DR.register(modBus);
        BTMenus.DR.register(modBus);
        BTCreativeTab.DR.register(modBus);

        LOGGER.info("Bulk Terminal 初始化完成");
    }

    /**
     * Puts a path under MOD_ID, e.g. makeId("textures/gui/a.png") gives
     * bulkterminal:textures/gui/a.png.
     */
    public static ResourceLocation makeId(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
