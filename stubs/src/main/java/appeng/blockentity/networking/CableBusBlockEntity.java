// Stand-in for AE2's CableBusBlockEntity: the parts at one position, by side.
package appeng.blockentity.networking;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.util.DimensionalBlockPos;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CableBusBlockEntity extends BlockEntity implements IPartHost {
    private final Map<Direction, IPart> parts = new HashMap<>();
    /** How many times a part asked the bus to be saved. */
    public int saveRequests;

    public CableBusBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Nullable
    public IPart getPart(@Nullable Direction side) {
        return parts.get(side);
    }

    /** Puts a new part on that side (null: the center), replacing the old one. */
    public <T extends IPart> T addPart(IPartItem<T> partItem, @Nullable Direction side) {
        T part = partItem.createPart();
        // Replaces a part already on that side, unlike AE2, which refuses and gives null.
        IPart old = parts.put(side, part);
        if (old != null) {
            old.removeFromWorld();
        }
        part.setPartHostInfo(this);
        part.addToWorld();
        return part;
    }

    @Override
    public void markForSave() {
        saveRequests++;
    }

    @Override
    public DimensionalBlockPos getLocation() {
        return new DimensionalBlockPos(level, getBlockPos());
    }

    @Override
    public void setRemoved() {
        parts.values().forEach(IPart::removeFromWorld);
    }
}
