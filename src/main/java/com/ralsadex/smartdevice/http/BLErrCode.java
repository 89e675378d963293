/*
 * Maps an int error code to a localized string from the app's resources through a switch. The five
 * not-logged-in codes share one message, a few specific codes get their own, and any other code
 * falls to a generic server message.
 */
package com.ralsadex.smartdevice.http;

import android.content.Context;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.app.BLConstants;

/**
 * Turns an error code of the account, family or device services into a message for the user.
 */
public class BLErrCode {

    public static String getErrorMsg(Context context, int errorCode) {
        switch (errorCode) {
            case BLConstants.LoginErrorCode.NOLOGIN_CODE4:
            case BLConstants.LoginErrorCode.NOLOGIN_CODE3:
            case BLConstants.LoginErrorCode.NOLOGIN_CODE2:
            case BLConstants.LoginErrorCode.NOLOGIN_CODE1:
            case BLConstants.LoginErrorCode.NOLOGIN_CODE5:
                return context.getString(R.string.str_err_not_login);
            case -1005:
                return context.getString(R.string.str_err_account_not_exist);
            case -1006:
                return context.getString(R.string.str_err_password);
            case -1007:
                return context.getString(R.string.str_err_account_exist);
            case -1008:
                return context.getString(R.string.str_err_vcode);
            case -2045:
                return context.getString(R.string.str_share_joined);
            // These three codes all show the network error message.
            case -3:
            case -4000:
            case -4013:
                return context.getString(R.string.str_error_network);
            default:
                // Any unlisted code is passed as a format argument to the server error string.
                return context.getString(R.string.str_err_server, errorCode);
        }
    }
}
