// Stand-in for MEGA's CellDockPart: a part with one cell slot, mounted like a drive's.
package gripe._90.megacells.item.part;

import appeng.api.parts.IPartItem;
import appeng.api.storage.IStorageMounts;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.StorageCells;
import appeng.blockentity.inventory.AppEngCellInventory;
import appeng.me.storage.DriveWatcher;
import appeng.parts.AEBasePart;

import org.jetbrains.annotations.Nullable;

public class CellDockPart extends AEBasePart implements IStorageProvider {
    private final AppEngCellInventory cellInventory = new AppEngCellInventory(1, this::onCellChanged);
    @Nullable
    private DriveWatcher watcher;
    private boolean isCached;

    public CellDockPart(IPartItem<?> partItem) {
        super(partItem);
    }

    public AppEngCellInventory getCellInventory() {
        return cellInventory;
    }

    @Override
    public void mountInventories(IStorageMounts mounts) {
        if (!isPowered()) {
            return;
        }
        if (!isCached) {
            var cell = StorageCells.getCellInventory(cellInventory.getStackInSlot(0), this::saveChanges);
            watcher = cell == null ? null : new DriveWatcher(cell);
            isCached = true;
        }
        if (watcher != null) {
            mounts.mount(watcher, 0);
        }
    }

    private void saveChanges() {
        if (getHost() != null) {
            getHost().markForSave();
        }
    }

    private void onCellChanged() {
        isCached = false;
        saveChanges();
        IStorageProvider.requestUpdate(getGridNode());
    }
}
