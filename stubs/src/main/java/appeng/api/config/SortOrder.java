// Stand-in for AE2's SortOrder: how a terminal sorts its stacks.
package appeng.api.config;

public enum SortOrder {
    NAME, AMOUNT
}
