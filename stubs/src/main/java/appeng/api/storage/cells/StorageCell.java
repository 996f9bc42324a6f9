// Stand-in for AE2's StorageCell: the storage of one cell item.
package appeng.api.storage.cells;

import appeng.api.storage.MEStorage;

public interface StorageCell extends MEStorage {
    /** Whether the cell may go inside another cell: it holds nothing. */
    boolean canFitInsideCell();
}
