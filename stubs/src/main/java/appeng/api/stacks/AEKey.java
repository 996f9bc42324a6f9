// Stand-in for AE2's AEKey: what a storage holds.
package appeng.api.stacks;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AEKey {
    public abstract ResourceLocation getId();

    public final Component getDisplayName() {
        return computeDisplayName();
    }

    protected abstract Component computeDisplayName();
}
