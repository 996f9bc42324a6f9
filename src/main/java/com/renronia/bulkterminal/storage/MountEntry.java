package com.renronia.bulkterminal.storage;

import appeng.api.networking.IGridNode;
import appeng.api.storage.IStorageProvider;

import gripe._90.megacells.item.cell.BulkCellInventory;

/**
 * A mounted bulk cell that this terminal knows how to interact with.
 *
 * @param node     grid node of the storage provider holder
 * @param provider provider that exposes the cell
 * @param priority provider priority
 * @param cell     mounted MEGA bulk cell inventory
 */
public record MountEntry(IGridNode node, IStorageProvider provider, int priority, BulkCellInventory cell) {
}
