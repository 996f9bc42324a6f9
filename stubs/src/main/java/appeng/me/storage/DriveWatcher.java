// Stand-in for AE2's DriveWatcher: the storage a drive mounts for one cell; it passes everything to the cell.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.cells.StorageCell;

import net.minecraft.network.chat.Component;

public class DriveWatcher implements MEStorage {
    private final StorageCell cell;

    public DriveWatcher(StorageCell cell) {
        this.cell = cell;
    }

    public StorageCell getCell() {
        return cell;
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Passes the call straight through; AE2's watcher also rechecks the cell's status after a
        // change so its drive can update.
        return cell.insert(what, amount, mode, source);
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return cell.extract(what, amount, mode, source);
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        return cell.isPreferredStorageFor(what, source);
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        cell.getAvailableStacks(out);
    }

    @Override
    public Component getDescription() {
        return cell.getDescription();
    }
}
