// Stand-in for AE2's Grid and its energy and storage services: connected nodes, powered by creative energy cells.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;
import appeng.blockentity.networking.CreativeEnergyCellBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Grid implements IGrid, IEnergyService, IStorageService {
    private final List<GridNode> nodes;
    private final Map<IGridNode, List<Mount>> mounts = new LinkedHashMap<>();
    private final MEStorage inventory = new NetworkStorage();

    private Grid(List<GridNode> nodes) {
        this.nodes = nodes;
        nodes.forEach(node -> node.grid = this);
        nodes.forEach(this::refreshNodeStorageProvider);
    }

    /** Forms new grids over a level's nodes, one per connected group, then tells every node. */
    static void form(List<GridNode> levelNodes) {
        // Rebuilds every grid at once by scanning the node list for connected groups; AE2 instead
        // grows and merges grids as single connections form.
        var left = new ArrayList<>(levelNodes);
        while (!left.isEmpty()) {
            var members = new ArrayList<GridNode>();
            members.add(left.removeFirst());
            for (int i = 0; i < members.size(); i++) {
                var linked = left.stream().filter(members.get(i)::isConnectedTo).toList();
                members.addAll(linked);
                left.removeAll(linked);
            }
            new Grid(members);
        }
        levelNodes.forEach(GridNode::notifyStateChanged);
    }

    @Override
    public Iterable<IGridNode> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    @Override
    public IStorageService getStorageService() {
        return this;
    }

    @Override
    public IEnergyService getEnergyService() {
        return this;
    }

    @Override
    public int size() {
        return nodes.size();
    }

    @Override
    public double getStoredPower() {
        // Counts only creative energy cells, each worth POWER; AE2 sums the stored power of every
        // energy provider on the grid.
        return nodes.stream().filter(node -> node.getOwner() instanceof CreativeEnergyCellBlockEntity).count()
                * CreativeEnergyCellBlockEntity.POWER;
    }

    /** Creative cells are always full. */
    @Override
    public double getMaxStoredPower() {
        return getStoredPower();
    }

    @Override
    public MEStorage getInventory() {
        return inventory;
    }

    @Override
    public KeyCounter getCachedInventory() {
        // Builds a fresh count on each call; AE2's storage service returns a copy it refreshes
        // each tick.
        var counter = new KeyCounter();
        inventory.getAvailableStacks(counter);
        return counter;
    }

    @Override
    public void refreshNodeStorageProvider(IGridNode node) {
        var provider = node.getService(IStorageProvider.class);
        if (provider != null) {
            var mounted = new ArrayList<Mount>();
            provider.mountInventories((storage, priority) -> mounted.add(new Mount(storage, priority)));
            mounts.put(node, mounted);
        }
    }

    private List<MEStorage> storages() {
        return mounts.values().stream().flatMap(List::stream)
                .sorted(Comparator.comparingInt(Mount::priority).reversed()).map(Mount::storage).toList();
    }

    private record Mount(MEStorage storage, int priority) {
    }

    /** Inserts into the storages that prefer the key first, then into the rest; extracts from all. */
    private final class NetworkStorage implements MEStorage {
        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            long left = amount;
            for (boolean preferred : new boolean[] {true, false}) {
                for (MEStorage storage : storages()) {
                    if (left > 0 && storage.isPreferredStorageFor(what, source) == preferred) {
                        left -= storage.insert(what, left, mode, source);
                    }
                }
            }
            return amount - left;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            long left = amount;
            for (MEStorage storage : storages()) {
                if (left > 0) {
                    left -= storage.extract(what, left, mode, source);
                }
            }
            return amount - left;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            storages().forEach(storage -> storage.getAvailableStacks(out));
        }

        @Override
        public Component getDescription() {
            return Component.literal("ME Network");
        }
    }
}
