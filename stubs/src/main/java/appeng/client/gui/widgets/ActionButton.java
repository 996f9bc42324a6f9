// Stand-in for AE2's ActionButton: an icon button for an action, running it when pressed.
package appeng.client.gui.widgets;

import appeng.api.config.ActionItems;
import appeng.client.gui.Icon;

public class ActionButton extends IconButton {
    private final ActionItems action;

    public ActionButton(ActionItems action, Runnable onPress) {
        super(b -> onPress.run());
        this.action = action;
    }

    @Override
    protected Icon getIcon() {
        return Icon.valueOf(action.name());
    }
}
