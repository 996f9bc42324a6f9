// Stand-in for AE2's ItemDefinition: an item, reached once it is registered.
package appeng.core.definitions;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemDefinition<T extends Item> implements ItemLike, Supplier<T> {
    private final Supplier<T> item;

    public ItemDefinition(Supplier<T> item) {
        this.item = item;
    }

    @Override
    public T get() {
        return item.get();
    }

    @Override
    public T asItem() {
        return get();
    }

    public ItemStack stack() {
        return new ItemStack(get());
    }
}
