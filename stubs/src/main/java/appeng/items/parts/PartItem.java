// Stand-in for AE2's PartItem: an item that makes its part.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;

import java.util.function.Function;

import net.minecraft.world.item.Item;

public class PartItem<T extends IPart> extends Item implements IPartItem<T> {
    private final Function<IPartItem<T>, T> factory;

    public PartItem(Function<IPartItem<T>, T> factory) {
        this.factory = factory;
    }

    @Override
    public T createPart() {
        return factory.apply(this);
    }
}
