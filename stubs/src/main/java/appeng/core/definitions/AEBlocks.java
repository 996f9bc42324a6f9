// Stand-in for AE2's AEBlocks: the AE2 blocks that make block entities.
package appeng.core.definitions;

import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.blockentity.networking.CreativeEnergyCellBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;

import net.minecraft.world.level.block.Block;

public final class AEBlocks {
    public static final BlockDefinition<Block> DRIVE = new BlockDefinition<>(new Block("ae2:drive", DriveBlockEntity::new));
    public static final BlockDefinition<Block> CREATIVE_ENERGY_CELL =
            new BlockDefinition<>(new Block("ae2:creative_energy_cell", CreativeEnergyCellBlockEntity::new));
    public static final BlockDefinition<Block> CABLE_BUS =
            new BlockDefinition<>(new Block("ae2:cable_bus", CableBusBlockEntity::new));
}
