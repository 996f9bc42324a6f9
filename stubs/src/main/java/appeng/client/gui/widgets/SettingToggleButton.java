// Stand-in for AE2's SettingToggleButton: an icon button showing a setting's value; each press cycles the value.
package appeng.client.gui.widgets;

import appeng.api.config.Setting;
import appeng.client.gui.Icon;

public class SettingToggleButton<T extends Enum<T>> extends IconButton {
    private final Setting<T> setting;
    private T currentValue;

    public SettingToggleButton(Setting<T> setting, T value) {
        super(b -> ((SettingToggleButton<?>) b).cycle());
        this.setting = setting;
        this.currentValue = value;
    }

    private void cycle() {
        T[] values = currentValue.getDeclaringClass().getEnumConstants();
        // Steps through all enum constants, unlike AE2, which uses only the setting's allowed
        // values.
        currentValue = values[(currentValue.ordinal() + 1) % values.length];
    }

    public Setting<T> getSetting() {
        return setting;
    }

    @Override
    protected Icon getIcon() {
        return Icon.valueOf(setting.name() + "_" + currentValue.name());
    }
}
