// Stand-in for AE2's IGridNode: one owner's place on a grid.
package appeng.api.networking;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
    /** The owner, when it provides that service. */
    @Nullable
    <T> T getService(Class<T> serviceClass);

    Object getOwner();

    @Nullable
    IGrid getGrid();

    boolean isOnline();
}
