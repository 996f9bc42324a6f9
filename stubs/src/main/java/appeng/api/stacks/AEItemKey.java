// Stand-in for AE2's AEItemKey: an item type as a storage key.
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final Item item;

    private AEItemKey(Item item) {
        this.item = item;
    }

    public static AEItemKey of(ItemLike item) {
        return new AEItemKey(item.asItem());
    }

    @Nullable
    public static AEItemKey of(ItemStack stack) {
        // Only the item is kept, so stacks of one item with different components give equal keys,
        // unlike AE2, whose keys keep components.
        return stack.isEmpty() ? null : new AEItemKey(stack.getItem());
    }

    public Item getItem() {
        return item;
    }

    public ItemStack toStack() {
        return new ItemStack(item);
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    @Override
    protected Component computeDisplayName() {
        return toStack().getHoverName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey other && other.item == item;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(item);
    }

    @Override
    public String toString() {
        return String.valueOf(getId());
    }
}
