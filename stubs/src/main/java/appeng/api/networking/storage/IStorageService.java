// Stand-in for AE2's IStorageService: the storage of a grid.
package appeng.api.networking.storage;

import appeng.api.networking.IGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();

    KeyCounter getCachedInventory();

    void refreshNodeStorageProvider(IGridNode node);
}
