// Stand-in for AE2's ConfigInventory: here one filter slot, kept in a data component of an item stack.
package appeng.util;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ConfigInventory {
    private final ItemStack stack;
    private final DataComponentType<GenericStack> component;

    public ConfigInventory(ItemStack stack, DataComponentType<GenericStack> component) {
        this.stack = stack;
        this.component = component;
    }

    @Nullable
    public GenericStack getStack(int slot) {
        // Only slot 0 exists here; AE2's config inventory holds as many slots as it is created
        // with.
        Objects.checkIndex(slot, 1);
        return stack.get(component);
    }

    @Nullable
    public AEKey getKey(int slot) {
        GenericStack filter = getStack(slot);
        return filter == null ? null : filter.what();
    }

    public void setStack(int slot, @Nullable GenericStack filter) {
        Objects.checkIndex(slot, 1);
        stack.set(component, filter);
    }
}
