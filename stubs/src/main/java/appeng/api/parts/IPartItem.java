// Stand-in for AE2's IPartItem: an item that makes a part.
package appeng.api.parts;

import net.minecraft.world.level.ItemLike;

public interface IPartItem<P extends IPart> extends ItemLike {
    P createPart();
}
