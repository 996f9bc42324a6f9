// Stand-in for AE2's IStorageProvider: a grid node owner that mounts storages into the network.
package appeng.api.storage;

import appeng.api.networking.IGridNode;

public interface IStorageProvider {
    void mountInventories(IStorageMounts mounts);

    /** Asks the node's grid, if it has one, to mount the provider's storages again. */
    static void requestUpdate(IGridNode node) {
        var grid = node.getGrid();
        if (grid != null) {
            grid.getStorageService().refreshNodeStorageProvider(node);
        }
    }
}
