// Stand-in for AE2's ColoredItemDefinition: one item per color.
package appeng.core.definitions;

import appeng.api.util.AEColor;

import java.util.Map;

import net.minecraft.world.item.Item;

public record ColoredItemDefinition<T extends Item>(Map<AEColor, ItemDefinition<T>> items) {
    public T item(AEColor color) {
        return items.get(color).get();
    }
}
