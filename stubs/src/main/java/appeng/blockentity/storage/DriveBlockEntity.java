// Stand-in for AE2's DriveBlockEntity: ten cell slots, mounted while online; cell inventories kept until !isCached.
package appeng.blockentity.storage;

import appeng.api.inventories.InternalInventory;
import appeng.api.storage.IStorageMounts;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.StorageCells;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.blockentity.inventory.AppEngCellInventory;
import appeng.me.storage.DriveWatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DriveBlockEntity extends AENetworkedBlockEntity implements IStorageProvider {
    private final AppEngCellInventory inv = new AppEngCellInventory(10, this::onCellsChanged);
    private final List<DriveWatcher> watchers = new ArrayList<>();
    private boolean isCached;
    /** How many times the drive asked to be saved. */
    public int saveRequests;

    public DriveBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public InternalInventory getInternalInventory() {
        return inv;
    }

    public void saveChanges() {
        saveRequests++;
    }

    @Override
    public void mountInventories(IStorageMounts mounts) {
        if (!mainNode.isOnline()) {
            return;
        }
        if (!isCached) {
            watchers.clear();
            for (int i = 0; i < inv.size(); i++) {
                var cell = StorageCells.getCellInventory(inv.getStackInSlot(i), this::saveChanges);
                if (cell != null) {
                    watchers.add(new DriveWatcher(cell));
                }
            }
            isCached = true;
        }
        // Mounts every cell at priority 0; AE2's drive mounts them at its configurable priority.
        watchers.forEach(watcher -> mounts.mount(watcher, 0));
    }

    private void onCellsChanged() {
        isCached = false;
        saveChanges();
        IStorageProvider.requestUpdate(mainNode);
    }
}
