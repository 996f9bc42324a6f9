// Stand-in for Minecraft's BuiltInRegistries: the item, menu and creative-tab registries. The vanilla items are
// the ones the stand-in's minecraft lang file names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>();
    public static final Registry<Item> ITEM = add(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB);

    static {
        // Vanilla items are only those named under item.minecraft. in a loaded lang file, each a
        // plain Item, unlike Minecraft, which registers them all.
        for (String key : Language.getInstance().keys()) {
            if (key.startsWith("item.minecraft.")) {
                ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", key.substring(15)), new Item());
            }
        }
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key) {
        return REGISTRY.register(key.location(), new Registry<>());
    }
}
