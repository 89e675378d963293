// Stand-in for the device SDK's third-party sign-in result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLOauthResult extends BLBaseResult {
}
