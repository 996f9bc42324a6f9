// Stand-in for AE2's IGrid: connected grid nodes and their services.
package appeng.api.networking;

import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    Iterable<IGridNode> getNodes();

    IStorageService getStorageService();

    IEnergyService getEnergyService();

    int size();
}
