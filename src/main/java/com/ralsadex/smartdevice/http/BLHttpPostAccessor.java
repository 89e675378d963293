/*
 * Does the same for POST requests, but recognises two result types: the app's BaseResult, which
 * fails on a non-zero error, and the SDK's BLBaseResult, which fails when succeed() is false. A
 * failure with code -2014 (BaseResult error or BLBaseResult status) never toasts, though the
 * result is still returned. A null result or an exception posts the generic network-error toast
 * through mHandler, unless setToastError(false) was called.
 */
package com.ralsadex.smartdevice.http;

import android.content.Context;
import android.widget.Toast;

import cn.com.broadlink.base.BLBaseResult;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.http.data.BaseResult;

public class BLHttpPostAccessor extends HttpAccessor {

    private boolean mToastError = true;

    public BLHttpPostAccessor(Context context) {
        super(context, METHOD_POST);
    }

    @Override
    public <T> T execute(String url, Object header, final Object param,
                         Class<T> tClass) {
        Object result = super.execute(url, header, param, tClass);
        if (result != null)
        {
            if (result instanceof BaseResult)
            {
                final BaseResult resultDto = (BaseResult) result;
                if (resultDto != null && resultDto.getError() != 0) {
                    if (mToastError && resultDto.getError() != -2014) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The status is checked when the posted runnable runs, so a
                                // BaseResult with status -14054 is returned but shows no toast.
                                if (resultDto.getStatus() != -14054)
                                    Toast.makeText(mContext, ((BaseResult) result).getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return (T) result;
                }
            }
            else if (result instanceof BLBaseResult)
            {
                final BLBaseResult resultDto = (BLBaseResult) result;
                // A failing BLBaseResult toasts its message unless its status is -2014; it is
                // returned early, so the null branch below never runs for it.
                if (resultDto != null && !resultDto.succeed()) {
                    if (mToastError && resultDto.getStatus() != -2014) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, resultDto.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return (T) result;
                }
            }
        }

        // Reached by successful results, by types of neither class, and by null; only null
        // triggers a toast.
        if (null == result)
        {
            if (mToastError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.str_error_network, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        return (T) result;
    }

    @Override
    protected void onException(Exception e) {
        // After the base handling, the network-error toast is posted only when toasts are on and a
        // context exists.
        super.onException(e);
        if (!mToastError) {
            return;
        }
        if (mContext != null)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.str_error_network, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setToastError(boolean toastError) {
        this.mToastError = toastError;
    }
}
