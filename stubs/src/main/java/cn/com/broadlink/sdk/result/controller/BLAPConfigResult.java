// Stand-in for the device SDK's access-point setup result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLAPConfigResult extends BLBaseResult {
}
