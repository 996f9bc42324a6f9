// Stand-in for AE2's AppEng: ids in the ae2 namespace.
package appeng.core;

import net.minecraft.resources.ResourceLocation;

public interface AppEng {
    static ResourceLocation makeId(String path) {
        return ResourceLocation.fromNamespaceAndPath("ae2", path);
    }
}
