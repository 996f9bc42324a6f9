// Stand-in for AE2's ActionItems: the actions of ActionButtons.
package appeng.api.config;

public enum ActionItems {
    TERMINAL_SETTINGS
}
