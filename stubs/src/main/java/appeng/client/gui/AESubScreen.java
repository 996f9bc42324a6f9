// Stand-in for AE2's AESubScreen: a screen over its parent's menu, with its own style; it can show the parent again.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;

public class AESubScreen<C extends AEBaseMenu, P extends AEBaseScreen<C>> extends AEBaseScreen<C> {
    private final P parent;

    public AESubScreen(P parent, String stylePath) {
        super(parent.getMenu(), parent.getMenu().getPlayer().getInventory(), parent.getTitle(), ScreenStyle.load(stylePath));
        this.parent = parent;
    }

    protected final void returnToParent() {
        switchToScreen(parent);
    }
}
