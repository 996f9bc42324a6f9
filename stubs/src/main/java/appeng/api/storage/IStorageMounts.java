// Stand-in for AE2's IStorageMounts: where a provider mounts its storages.
package appeng.api.storage;

public interface IStorageMounts {
    void mount(MEStorage inventory, int priority);
}
