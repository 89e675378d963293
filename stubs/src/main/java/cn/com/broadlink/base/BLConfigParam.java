// Stand-in for the device SDK's configuration map (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.base;

import java.util.HashMap;

/**
 * SDK options by name, such as CONTROLLER_LOCAL_TIMEOUT or CONTROLLER_SCRIPT_PATH.
 */
public class BLConfigParam extends HashMap<String, String> {
}
