/*
 * Hosts a Cordova web page inside an activity and connects it to native controls. onCreate wraps
 * the layout's SystemWebView in a Cordova engine and initialises it with the plugins and
 * preferences parsed from config.xml. It then installs the URL and chrome clients and loads the
 * URL passed in the launching intent. Lifecycle callbacks go to both the Android view and the
 * Cordova view. onActivityResult handles two flows: a canceled add-device screen, which fires a
 * page-side JS function on the next resume, and the file chooser, whose picked or photographed
 * image goes to the pending WebView upload callback.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.TitleMoreAdapter;
import com.ralsadex.smartdevice.common.BLBitmapUtils;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLSettings;
import com.ralsadex.smartdevice.plugin.data.NativeTitleInfo;
import com.ralsadex.smartdevice.plugin.data.TitleBtnInfo;
import com.ralsadex.smartdevice.view.BLAlert;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/****************************************************************************************
 * BaseCordovaActivity
 * @brief: cordova基类实现
 ***************************************************************************************/

public class  BaseCordovaActivity extends BaseActivity {

    protected final String TAG = BaseCordovaActivity.class.getSimpleName();

    /**
     * Cordova wrapper around mSystemWebView. It is created in findView, so every later step in
     * onCreate depends on findView running first, and onDestroy sets it to null.
     */
    private CordovaWebView cordovaWebView;

    /**
     * Filled from the intent extras "INTENT_ACTION" and "INTENT_URL" in initData; when mLoadUrl is
     * null, onCreate loads no page.
     */
    public String mClassName;
    public String mLoadUrl;
    /**
     * Title-bar description last pushed by the page through pushHander; back() and onResume read
     * it, and null means default back and title behaviour.
     */
    private NativeTitleInfo mCordovaBtnHandler;
    /**
     * Set by onActivityResult when the add-device request returns canceled, then read and cleared
     * on the next onResume, so the JS callback fires once per cancellation.
     */
    private boolean mAddDeviceCanceled = false;
    /**
     * Name of the page-side JS function to call after a canceled add-device flow; onResume skips
     * the call while this is null.
     */
    private String mAddDeviceCancelJSMethod;

    /**
     * Request code that onActivityResult matches for the add-device screen.
     */
    private static final int RESULTCODE_ADD_DEVICE = 11;

    private SystemWebView mSystemWebView;
    private FrameLayout mContentWebLayout;

    /**
     * Request code for the chooser that openChooser starts.
     */
    private final static int RESULTCODE_FILECHOOSER = 0x1006;

    /**
     * Single-Uri callback stored by the openFileChooser overloads; onActivityResult checks it
     * before mFilePathCallback.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Multi-Uri callback stored by onShowFileChooser; onActivityResult answers it only when
     * mUploadMessage is null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Each openChooser call points it at a new timestamped file, and onActivityResult falls back
     * to it when the result carries no usable Uri.
     */
    private Uri mCapturedImageURI = null;//拍照路径

    /**
     * Passes this activity to Cordova; the onMessage override only delegates to the default
     * handling.
     */
    protected CordovaInterfaceImpl mCordovaInterface = new CordovaInterfaceImpl(this) {

        @Override
        public Object onMessage(String id, Object data) {

            return super.onMessage(id, data);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_cordova);
        // findView must run before initData, which initialises cordovaWebView, and initCamera
        // needs that view's engine, so the URL is loaded last with all clients already in place.
        findView();
        initData();
        initCamera();
        if (mLoadUrl != null) {
            loadUrl(mLoadUrl);
        }

    }

    private void initData() {
        mClassName = getIntent().getStringExtra("INTENT_ACTION");
        mLoadUrl = getIntent().getStringExtra("INTENT_URL");
        // Reads the app's Cordova config for the plugin entries and preferences used to initialise
        // the web view; the isInitialized check stops init from running twice on the same view.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        if (!cordovaWebView.isInitialized()) {
            cordovaWebView.init(mCordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        }
    }

    protected void loadUrl(String url) {
        // Before the page loads, defines window._navigationBar_ for page scripts: the navigation
        // bar height from BLSettings when the on-screen bar is shown, otherwise 0.
        if (BLCommonUtils.checkNavigationBarShow(this, getWindow())) {
            cordovaWebView.loadUrl("javascript:window._navigationBar_ = " + BLSettings.NAVIGATION_HEIGHT);
        } else {
            cordovaWebView.loadUrl("javascript:window._navigationBar_ = 0");
        }

        cordovaWebView.loadUrlIntoView(url, true);
    }

    private void findView() {
        mContentWebLayout = (FrameLayout) findViewById(R.id.content_web_layout);
        mSystemWebView = (SystemWebView) findViewById(R.id.cordovaWebView);
        // JavaScript must be on for the Cordova bridge and for the javascript: URLs this class
        // loads.
        mSystemWebView.getSettings().setJavaScriptEnabled(true);
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(mSystemWebView));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSystemWebView != null) {
            mSystemWebView.onPause();
        }
        if (cordovaWebView != null) {
            // Passes true as Cordova's keep-running flag after pausing the WebView itself.
            cordovaWebView.handlePause(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSystemWebView.onResume();
        if (cordovaWebView != null) {
            cordovaWebView.handleResume(true);
        }

        // Fires the page's cancel handler once after an add-device cancel; with method
        // "onAddCancel" this loads "javascript:onAddCancel()".
        if (mAddDeviceCancelJSMethod != null) {
            if (mAddDeviceCanceled) {
                mAddDeviceCanceled = false;
                cordovaWebView.loadUrl(String.format("javascript:%s()", mAddDeviceCancelJSMethod));
            }
        }
        // Falls back to defaultTitle() when the page has pushed no title bar or an empty title; in
        // this class defaultTitle returns null.
        if (mCordovaBtnHandler == null || mCordovaBtnHandler.getTitleBar()==null || TextUtils.isEmpty(mCordovaBtnHandler.getTitleBar().getTitle())) {
            setTitle(defaultTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: Cordova is destroyed first, then the view is detached from
        // mContentWebLayout, its children are removed and the WebView is destroyed, and only then
        // are both references nulled.
        cordovaWebView.clearHistory();
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
        mContentWebLayout.removeView(mSystemWebView);
        mSystemWebView.removeAllViews();
        mSystemWebView.destroy();
        mSystemWebView = null;
        cordovaWebView = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cordovaWebView != null) {
            cordovaWebView.handleStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cordovaWebView != null) {
            cordovaWebView.handleStop();
        }

    }

    /**
     * Returns null here; onResume passes this value to setTitle when the page supplied no title.
     */
    public String defaultTitle() {
        return null;
    }

    /**
     * Base folder that parseJSDrableIcon uses to resolve relative icon paths; returns null in this
     * class.
     */
    public String h5FolderBasePath() {
        return null;
    }

    @Override
    protected void back() {
        // Back runs the JS handler of the page's left title button when one was pushed; with no
        // button or handler it falls back to appBack.
        if (mCordovaBtnHandler != null && mCordovaBtnHandler.getLeftButton() != null && mCordovaBtnHandler.getLeftButton().getHandler() != null) {
            postJSHander(mCordovaBtnHandler.getLeftButton().getHandler());
        } else {
            appBack();
        }
    }

    private void appBack() {
        // Goes back in the WebView's history while it can, and leaves through the base back() only
        // when no earlier page remains.
        if (mSystemWebView.canGoBack()) {
            mSystemWebView.goBack();
        } else {
            super.back();
        }
    }

    private void initCamera() {
        final SystemWebViewEngine engine = (SystemWebViewEngine) cordovaWebView.getEngine();
        // A "tel:" URL opens the dialer with the number filled in, and returning true keeps the
        // WebView from loading it; every other URL goes to Cordova's client.
        mSystemWebView.setWebViewClient(new SystemWebViewClient(engine) {
            //shouldoverrideurlloading方法也可以拦截一些请求，，达到原生和WEB交互
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断url是不是拨打电话
                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    //返回true我们就终止这个请求
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        mSystemWebView.setWebChromeClient(new SystemWebChromeClient(engine) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A JS alert() becomes a long toast; confirm() lets the script continue at once,
                // and returning true tells the WebView that the alert was handled.
                Toast.makeText(mSystemWebView.getContext(), message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }

            private void openChooser(ValueCallback<?> uploadFile, String... acceptTypes) {
                // Prepares the camera output file in the public Pictures folder under
                // "AndroidExampleFolder", creating directories as needed and naming it "IMG_" plus
                // the current time in milliseconds plus ".jpg".
                File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                mCapturedImageURI = Uri.fromFile(file);

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (acceptTypes.length > 0) {
                    i.setType(TextUtils.isEmpty(acceptTypes[0]) ? "*/*" : acceptTypes[0]);
                }
                Intent chooser = Intent.createChooser(i, getString(R.string.str_common_get));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                startActivityForResult(chooser, RESULTCODE_FILECHOOSER);
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // Older WebView entry points hand over a single-Uri callback, which is kept for
                // onActivityResult.
                mUploadMessage = uploadFile;
                openChooser(uploadFile);
            }

            @Override
            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                mUploadMessage = uploadFile;
                openChooser(uploadFile, acceptType);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadMessage = uploadFile;
                openChooser(uploadFile, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // When the camera check fails, an alert is shown and false is returned without
                // storing the callback or opening a chooser.
                if (!BLCommonUtils.isCameraUseable()) {
                    displayFrameworkBugMessageAndExit();
                    return false;
                }
                mFilePathCallback = filePathCallback;
                // On API 21 and later it returns true, so this class must answer filePathCallback
                // in onActivityResult; below that it returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openChooser(filePathCallback, fileChooserParams.getAcceptTypes());
                    return true;
                }
                return false;
            }

        });
    }

    private void displayFrameworkBugMessageAndExit() {
       // Shows the camera error alert with one confirm button; it does not finish the activity.
       BLAlert.showDilog(BaseCordovaActivity.this, getString(R.string.app_name), getString(R.string.str_camera_error), getString(R.string.str_common_confirm), null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a canceled add-device result is recorded; onResume acts on it.
        if (RESULTCODE_ADD_DEVICE == requestCode) {
            if (resultCode == RESULT_CANCELED) {
                mAddDeviceCanceled = true;
            }
        } else if (requestCode == RESULTCODE_FILECHOOSER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(data.getData());
                        mUploadMessage = null;
                    } else if (mFilePathCallback != null) {
                        Uri[] results = null;
                        try {
                            // A single data Uri wins; otherwise, on API 16 and later, each
                            // ClipData item becomes one entry, so two selected images give an
                            // array of two Uris.
                            if (data.getDataString() != null) {
                                results = new Uri[]{Uri.parse(data.getDataString())};
                            } else if (Build.VERSION.SDK_INT >= 16) {
                                if (data.getClipData() != null) {
                                    final int numSelectedFiles = data.getClipData().getItemCount();
                                    results = new Uri[numSelectedFiles];
                                    for (int i = 0; i < numSelectedFiles; i++) {
                                        results[i] = data.getClipData().getItemAt(i).getUri();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // When the result holds no Uri, the camera file prepared by openChooser is
                        // returned instead.
                        if (results == null && mCapturedImageURI != null) {
                            results = new Uri[]{mCapturedImageURI};
                        }
                        mFilePathCallback.onReceiveValue(results);
                        mFilePathCallback = null;
                    }
                } else if (mCapturedImageURI != null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(mCapturedImageURI);
                    } else if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{mCapturedImageURI});
                    }
                }
            } else {
                // On cancel or failure, null is delivered so the WebView's pending chooser
                // completes, and that callback is cleared.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        }
    }

    /**
     * Empty in this class; postJSHander calls it with null for "appProperty".
     */
    public void openAppPropertyPage(CallbackContext callbackContext) {

    }

    /**
     * Stores the title info pushed from the page for back() and onResume; the posted Runnable has
     * an empty body.
     */
    public void pushHander(NativeTitleInfo jsonTitleInfo) {
        mCordovaBtnHandler = jsonTitleInfo;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Converts a string such as "#FF0000" with Color.parseColor; empty input, or a format it
     * cannot parse (which is logged), gives 0.
     */
    private int parseColor(String hexColor) {
        int color = 0;
        if (!TextUtils.isEmpty(hexColor)) {
            try {
                color = Color.parseColor(hexColor);
            } catch (Exception e) {
                BLLog.e(TAG, "titleColor format err:" + hexColor);
                BLLog.e(TAG, e.getMessage(), e);
            }
        }
        return color;
    }

    /**
     * Two reserved names map to bundled drawables; any other name is loaded as a bitmap under
     * h5FolderBasePath, adding a slash only when missing, so base "/h5" with "img/a.png" or
     * "/img/a.png" both gives "/h5/img/a.png". Returns null for an empty name or an unreadable
     * file.
     */
    private Drawable parseJSDrableIcon(String jsIconStr) {
        Drawable drawble = null;
        if (!TextUtils.isEmpty(jsIconStr)) {
            if (jsIconStr.equals("appBackIcon")) {
                drawble = getResources().getDrawable(R.drawable.arrow_left_white);//h5 return button
            } else if (jsIconStr.equals("appPropertyIcon")) {
                drawble = getResources().getDrawable(R.drawable.icon_set_white);//h5 setting button
            } else {
                String iconPath = h5FolderBasePath() + (jsIconStr.startsWith("/") ? "" : "/") + jsIconStr;
                Bitmap bm = BLBitmapUtils.getBitmapFromFile(new File(iconPath));
                if (bm != null)
                    drawble = new BitmapDrawable(getResources(), bm);
            }

        }
        return drawble;
    }

    /**
     * Reserved names: null or "appClose" finish, "appBack" steps back in web history and
     * "appProperty" opens the property page; any other string is called as a global JS function
     * with no arguments.
     */
    private void postJSHander(String jsHandler) {
        if (jsHandler == null || jsHandler.equals("appClose")) {
            finish();
        } else if (jsHandler.equals("appBack")) {
            appBack();
        } else if (jsHandler.equals("appProperty")) {
            openAppPropertyPage(null);
        } else {
            cordovaWebView.loadUrl(String.format("javascript:%s()", jsHandler));
        }

    }

    /**
     * Adapter for the title bar's "more" items; each row shows the icon resolved by
     * parseJSDrableIcon and the item text.
     */
    private class MoreAdapter extends TitleMoreAdapter {

        private List<TitleBtnInfo> list;

        public MoreAdapter(Context context, List<TitleBtnInfo> list) {
            super(context);
            this.list = list;

        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void getView(int i, TitleViewHolder viewHolder) {
            viewHolder.moreIconView.setImageDrawable(parseJSDrableIcon(list.get(i).getIcon()));
            viewHolder.moreTextView.setText(list.get(i).getText());
        }
    }

}
