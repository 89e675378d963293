/*
 * Wraps the base GET request so that failures show a short toast: a BaseResult with a non-zero
 * error shows its own message, while a null result or an exception shows the generic network-error
 * string. Toasts are posted through mHandler, so a request running on another thread can still
 * show them. setToastError(false) turns off all three toasts, and the result is returned unchanged
 * in every case.
 */
package com.ralsadex.smartdevice.http;

import android.content.Context;
import android.widget.Toast;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.http.data.BaseResult;

/**
 * 对http get方式请求的一次封装
 */
public class BLHttpGetAccessor extends HttpAccessor {

    private boolean mToastError = true;

    public BLHttpGetAccessor(Context context) {
        super(context, METHOD_GET);
    }

    @Override
    public <T> T execute(String url, Object param, Class<T> tClass) {
        // The form without a header forwards a null header to the full overload.
        return execute(url, null, param, tClass);
    }

    @Override
    public <T> T execute(String url, Object header, final Object param,
                         Class<T> tClass) {
        Object obj = super.execute(url, header, param, tClass);
        // Only BaseResult responses are checked for an error code; other non-null types are
        // returned without any toast.
        if (obj != null && obj instanceof BaseResult) {
           final BaseResult resultDto = (BaseResult) obj;
            if (resultDto != null && resultDto.getError() != 0) {
                if (mToastError) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, resultDto.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Returning here keeps an error result from also reaching the null branch below.
                return (T) obj;
            }
        }

        if(obj == null){
            if (mToastError && null != mContext) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.str_error_network, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        return (T) obj;
    }

    @Override
    protected void onException(Exception e) {
        // Base exception handling runs first; the toast only follows when toasts are on and a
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
