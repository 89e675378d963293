// Part of the stand-ins for the device SDK's cloud services and controller: how they fill in the
// status and message of a result.
package standin;

import cn.com.broadlink.base.BLBaseResult;

public class Results {

    public static <T extends BLBaseResult> T result(T result, int status, String msg) {
        result.setStatus(status);
        result.setMsg(msg);
        return result;
    }

    public static BLBaseResult result(int status, String msg) {
        return result(new BLBaseResult(), status, msg);
    }
}
