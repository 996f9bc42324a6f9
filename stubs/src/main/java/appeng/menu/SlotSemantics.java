// Stand-in for AE2's SlotSemantics: the slot groups a screen may hide.
package appeng.menu;

public final class SlotSemantics {
    public static final SlotSemantic TOOLBOX = new SlotSemantic("TOOLBOX");

    private SlotSemantics() {
    }
}
