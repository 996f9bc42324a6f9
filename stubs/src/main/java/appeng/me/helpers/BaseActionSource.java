// Stand-in for AE2's BaseActionSource: an action done for nobody in particular.
package appeng.me.helpers;

import appeng.api.networking.security.IActionSource;

public class BaseActionSource implements IActionSource {
}
