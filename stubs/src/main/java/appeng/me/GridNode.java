// Stand-in for AE2's GridNode / ManagedGridNode: creating or destroying one forms its level's grids again.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GridNode implements IGridNode, IManagedGridNode {
    private static final Map<Level, List<GridNode>> NODES = new HashMap<>();

    private final Object owner;
    @Nullable
    private final IGridNodeListener<Object> listener;
    private Level level;
    private BlockPos pos;
    @Nullable
    Grid grid;

    public GridNode(Object owner, @Nullable IGridNodeListener<Object> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void create(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
        List<GridNode> nodes = NODES.computeIfAbsent(level, l -> new ArrayList<>());
        nodes.add(this);
        Grid.form(nodes);
    }

    public void destroy() {
        List<GridNode> nodes = NODES.get(level);
        if (nodes != null && nodes.remove(this)) {
            grid = null;
            Grid.form(nodes);
        }
    }

    /** Nodes at one position (parts of one cable bus) or at adjacent positions are connected. */
    boolean isConnectedTo(GridNode other) {
        // Nodes link here by block distance alone; AE2 links nodes only through connections made
        // between their sides.
        return Math.abs(pos.getX() - other.pos.getX()) + Math.abs(pos.getY() - other.pos.getY())
                + Math.abs(pos.getZ() - other.pos.getZ()) <= 1;
    }

    void notifyStateChanged() {
        if (listener != null) {
            // Always reports GRID_BOOT in this stub; AE2 passes the state that changed, such as
            // POWER or CHANNEL.
            listener.onStateChanged(owner, this, IGridNodeListener.State.GRID_BOOT);
        }
    }

    @Nullable
    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.isInstance(owner) ? serviceClass.cast(owner) : null;
    }

    @Override
    public Object getOwner() {
        return owner;
    }

    @Nullable
    @Override
    public IGrid getGrid() {
        return grid;
    }

    /** Online while its grid has power. */
    @Override
    public boolean isOnline() {
        return grid != null && grid.getStoredPower() > 0;
    }
}
