// Stand-in for AE2's IStorageProvider: a grid node owner that mounts storages into the network.
package appeng.api.storage;

public interface IStorageProvider {
    void mountInventories(IStorageMounts mounts);
}
