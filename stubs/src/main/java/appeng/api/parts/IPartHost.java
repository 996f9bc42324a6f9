// Stand-in for AE2's IPartHost: what holds parts.
package appeng.api.parts;

import appeng.api.util.DimensionalBlockPos;

public interface IPartHost {
    void markForSave();

    DimensionalBlockPos getLocation();
}
