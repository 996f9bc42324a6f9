// Stand-in for AE2's IManagedGridNode: the grid node a machine owns.
package appeng.api.networking;

import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    boolean isOnline();

    @Nullable
    IGrid getGrid();
}
