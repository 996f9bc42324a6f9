// Stand-in for AE2's ISaveProvider: told when a cell's contents change.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
