// Stand-in for AE2's AENetworkedBlockEntity: its grid node is made on load and destroyed on removal.
package appeng.blockentity.grid;

import appeng.api.networking.IManagedGridNode;
import appeng.me.GridNode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AENetworkedBlockEntity extends BlockEntity {
    protected final GridNode mainNode = new GridNode(this, null);

    public AENetworkedBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public IManagedGridNode getMainNode() {
        return mainNode;
    }

    @Override
    public void onLoad() {
        mainNode.create(level, getBlockPos());
    }

    @Override
    public void setRemoved() {
        // Skips super.setRemoved(), so isRemoved() stays false here, unlike in AE2.
        mainNode.destroy();
    }
}
