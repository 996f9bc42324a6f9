// Stand-in for Minecraft's Items: the vanilla items the mod names, looked up in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item COBBLESTONE = get("cobblestone");
    public static final Item IRON_INGOT = get("iron_ingot");
    public static final Item IRON_BLOCK = get("iron_block");

    private static Item get(String name) {
        // Looked up, not registered as Minecraft's Items does; an absent id throws.
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("minecraft", name)).orElseThrow();
    }
}
