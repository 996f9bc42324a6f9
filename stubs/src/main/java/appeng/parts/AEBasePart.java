// Stand-in for AE2's AEBasePart: a part with a grid node, which joins the grid when the part is added to its host.
package appeng.parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.me.GridNode;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class AEBasePart implements IPart, IActionHost {
    private final IPartItem<?> partItem;
    private final GridNode mainNode = new GridNode(this, (owner, node, state) -> onMainNodeStateChanged(state));
    @Nullable
    private IPartHost host;

    public AEBasePart(IPartItem<?> partItem) {
        this.partItem = partItem;
    }

    public IPartItem<?> getPartItem() {
        return partItem;
    }

    @Nullable
    public IPartHost getHost() {
        return host;
    }

    public IGridNode getGridNode() {
        return mainNode;
    }

    @Nullable
    public Level getLevel() {
        return host == null ? null : host.getLocation().getLevel();
    }

    public boolean isPowered() {
        return mainNode.isOnline();
    }

    public boolean isActive() {
        // Same test as isPowered in this stub; in AE2 an active node also needs a channel.
        return mainNode.isOnline();
    }

    /** Called each time the grid of this part's node is formed. */
    protected void onMainNodeStateChanged(IGridNodeListener.State reason) {
    }

    /**
     * Writes nothing in this stub; AE2's part saves its grid node's data into this tag.
     */
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
    }

    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
    }

    @Override
    public void setPartHostInfo(IPartHost host) {
        this.host = host;
    }

    @Override
    public void addToWorld() {
        mainNode.create(getLevel(), host.getLocation().getPos());
    }

    @Override
    public void removeFromWorld() {
        mainNode.destroy();
    }
}
