/*
 * Profile screen fragment that shows the stored user icon and nickname and lets the user edit the
 * nickname through a dialog. The icon can be replaced by a camera shot or gallery pick, which is
 * cropped, resized to 160 by 160 and uploaded on an AsyncTask. Taps on the icon pass through
 * cameraPermission, which asks for runtime permissions on API 23 and later and resumes from
 * onRequestPermissionsResult. onActivityResult chains capture or pick into CropActivity and the
 * crop into the upload. Both tasks write the server's answer to BLUserInfoUnits and call initView
 * to redraw, while the settings, about and help rows start plain activities.
 */
package com.ralsadex.smartdevice.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.result.BLModifyUserIconResult;
import cn.com.broadlink.base.BLBaseResult;

import com.norvidor.lib.imageloader.core.listener.SimpleImageLoadingListener;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.AboutActivity;
import com.ralsadex.smartdevice.activity.CropActivity;
import com.ralsadex.smartdevice.activity.HelpActivity;
import com.ralsadex.smartdevice.activity.SettingActivity;
import com.ralsadex.smartdevice.common.BLBitmapUtils;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLFileUtils;
import com.ralsadex.smartdevice.common.BLImageLoaderUtils;
import com.ralsadex.smartdevice.common.app.BLConstants;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.ChoosePicPopwindow;

import java.io.File;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes 0 and 1, whose results carry file paths in the extra named result. Code 1 is
     * also matched as a permission request code, where a grant shows the picture picker.
     */
    public static final int REQUEST_LIST_CODE = 0;
    public static final int REQUEST_CAMERA_CODE = 1;
    /**
     * Request code for asking for CAMERA and WRITE_EXTERNAL_STORAGE together in cameraPermission.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final String TAG = "MeFragment";
    private LinearLayout userNameLayout;
    private LinearLayout settingLayout;
    private LinearLayout aboutLayout;
    private LinearLayout helpLayout;
    private ImageView userIconImageView;
    private TextView userNameTextView;
    private BLImageLoaderUtils mBlImageLoaderUtils;
    /**
     * Built on first use with this fragment as its listener and reused afterwards. onClick also
     * handles the choose_camera_btn and choose_gallery_btn ids.
     */
    private ChoosePicPopwindow popupWindow;
    /**
     * Set only after onCreateView binds the views, because setUserVisibleHint can arrive before
     * that and initView would then touch null views.
     */
    private boolean hasCreate = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // The loader must exist before initView below displays the icon.
        mBlImageLoaderUtils = BLImageLoaderUtils.getInstence(getContext());
        findview(view);
        setListener();
        initView();
        hasCreate = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the icon and name each time the fragment becomes visible once its views exist,
        // so updates to BLUserInfoUnits made while it was hidden appear.
        if (hasCreate && isVisibleToUser) {
            initView();
        }
    }

    private void findview(View view) {
        userNameLayout = (LinearLayout) view.findViewById(R.id.userName_layout);
        userIconImageView = (ImageView) view.findViewById(R.id.user_icon_iv);
        userNameTextView = (TextView) view.findViewById(R.id.user_name_tv);
        settingLayout = (LinearLayout) view.findViewById(R.id.setting_layout);
        aboutLayout = (LinearLayout) view.findViewById(R.id.about_layout);
        helpLayout = (LinearLayout) view.findViewById(R.id.help_layout);
    }

    /**
     * The icon and every row route to onClick, which dispatches on the view id.
     */
    private void setListener() {
        userNameLayout.setOnClickListener(this);
        userIconImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    /**
     * The icon loads asynchronously: a null bitmap shows the default me_icon, and any other bitmap
     * is clipped to a circle. The name is set at once from the same BLUserInfoUnits instance.
     */
    private void initView() {
        mBlImageLoaderUtils.displayImage(BLUserInfoUnits.getInstance().getIconpath(), userIconImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    ((ImageView) view).setImageResource(R.drawable.me_icon);
                } else {
                    ((ImageView) view).setImageBitmap(BLBitmapUtils.toImageCircle(bitmap));
                }
            }
        });
        userNameTextView.setText(BLUserInfoUnits.getInstance().getNickname());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userName_layout:
                // An empty entry only shows a toast. Otherwise SaveNickNameTask runs on the shared
                // FULL_TASK_EXECUTOR, and cancelling does nothing.
                BLAlert.BLEditDialogOnClickListener listener = new BLAlert.BLEditDialogOnClickListener() {
                    @Override
                    public void onClick(String text) {
                        if (TextUtils.isEmpty(text)) {
                            BLCommonUtils.toastShow(getContext(), R.string.str_me_empty_name);
                            return;
                        }
                        new SaveNickNameTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, text, BLUserInfoUnits.getInstance().getIconpath());
                    }

                    @Override
                    public void onClickCancel(String text) {

                    }
                };

                // The edit dialog opens prefilled with the current nickname.
                BLAlert.showEditAlert(getContext(), "", Gravity.TOP | Gravity.CENTER_HORIZONTAL, getString(R.string.str_me_edit_name),
                        getString(R.string.str_common_confirm),getString(R.string.str_common_cancel), BLUserInfoUnits.getInstance().getNickname(), listener);
                break;
            case R.id.user_icon_iv:
                // The picker popup is shown only after the checks in cameraPermission succeed.
                cameraPermission();
                break;
            case R.id.choose_camera_btn:
                // The camera writes to CACHE_PATH/takeicon_tmp.png, the same file that
                // onActivityResult hands to CropActivity.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(BLStorageUtils.CACHE_PATH, "takeicon_tmp.png"))), BLConstants.REQUESTCODE_FROMCAMERA);
                break;
            case R.id.choose_gallery_btn:
                // Picks from external image storage; the result arrives as
                // REQUESTCODE_FROMGALLERY.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), BLConstants.REQUESTCODE_FROMGALLERY);
                break;
            case R.id.setting_layout:
                toActivity(SettingActivity.class);
                break;
            case R.id.about_layout:
                toActivity(AboutActivity.class);
                break;
            case R.id.help_layout:
                toActivity(HelpActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera shot starts cropping from the fixed temp file in the cache folder; the crop
        // result comes back as REQUESTCODE_CROPIMAGE.
        if (requestCode == BLConstants.REQUESTCODE_FROMCAMERA && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_TAKEPHOTO_TMP", BLStorageUtils.CACHE_PATH + File.separator + "takeicon_tmp.png");
            intent.setClass(getActivity(), CropActivity.class);
            startActivityForResult(intent, BLConstants.REQUESTCODE_CROPIMAGE);
        } else if (requestCode == BLConstants.REQUESTCODE_CROPIMAGE && resultCode == Activity.RESULT_OK) {
            // An empty crop path shows a toast and returns before super.onActivityResult is
            // reached.
            String imagePath = data.getStringExtra("INTENT_CROPPHOTOPATH");
            if (TextUtils.isEmpty(imagePath)) {
                BLCommonUtils.toastShow(getContext(), R.string.str_me_invalid_pic);
                return;
            }
            Bitmap bitmap = BLBitmapUtils.getBitmapFromFile( new File(imagePath));
            // The crop is scaled to 160 by 160 and saved over takeicon_tmp.png. Saving must finish
            // before the task starts, because the task uploads that file by its path.
            Bitmap iconBitmap = BLBitmapUtils.changBitmapSize(bitmap, 160, 160);
            String path = BLStorageUtils.CACHE_PATH + File.separator + "takeicon_tmp.png";
            BLFileUtils.saveBitmapToFile(iconBitmap, BLStorageUtils.CACHE_PATH, "takeicon_tmp.png");

            new UpdateUserIconTask().execute(path);
        } else if (requestCode == BLConstants.REQUESTCODE_FROMGALLERY && resultCode == Activity.RESULT_OK) {
            // The content URI is turned into a file path, and both go to CropActivity under the
            // crop request code, so the result rejoins the crop branch above.
            Uri uri = data.getData();
            String path = BLCommonUtils.getPath(getContext(), uri);
            Intent intent = new Intent();
            intent.putExtra("INTENT_TAKEPHOTO_TMP", path);
            intent.setData(uri);
            intent.setClass(getContext(), CropActivity.class);
            startActivityForResult(intent, BLConstants.REQUESTCODE_CROPIMAGE);
        }
        // The list and camera codes 0 and 1 are handled after the superclass call, apart from the
        // camera, gallery and crop codes above.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Only the first selected path is uploaded; a null or empty list uploads nothing.
                List<String> mSelectPath = data.getStringArrayListExtra("result");
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    String path = mSelectPath.get(0);
                    new UpdateUserIconTask().execute(path);
                }

            }
        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The single path in result goes to the upload task unchanged.
                String results = data.getStringExtra("result");
                new UpdateUserIconTask().execute(results);
            }
        }
    }

    /**
     * On API 23 and later, a missing CAMERA or storage grant requests both and returns, and the
     * grant callback calls this method again. The method then needs an activity that can handle
     * image capture. Before API 23 it relies on isCameraUseable instead and, when that check
     * fails, offers the app's settings page.
     */
    private void cameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, CAMERA_REQUEST_CODE);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                BLCommonUtils.toastShow(getContext(), R.string.str_camera_error);
                return;
            }
            // Showing the popup only when it is not already showing keeps repeated taps from
            // opening it twice.
            if (popupWindow == null){
                popupWindow = new ChoosePicPopwindow(getActivity(), this);
                popupWindow.showWindow(getActivity().getWindow().getDecorView(), null);
            }else if(!popupWindow.isShowing()){
                popupWindow.showWindow(getActivity().getWindow().getDecorView(), null);
            }
        } else {
            // Pre-Android 6 workflow
            if (BLCommonUtils.isCameraUseable()) {
                if (popupWindow == null){
                    popupWindow = new ChoosePicPopwindow(getActivity(), this);
                    popupWindow.showWindow(getActivity().getWindow().getDecorView(), null);
                }else if(!popupWindow.isShowing()){
                    popupWindow.showWindow(getActivity().getWindow().getDecorView(), null);
                }
            } else {
                BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int index) {
                        // Only index 0 opens the app's details page in system settings; other
                        // indexes do nothing here.
                        if (index == 0) {
                            Intent localIntent = new Intent();
                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", getContext().getPackageName(),
                                    null));
                            startActivity(localIntent);
                        }
                    }
                };
                BLAlert.showCustomeAlert(getContext(), "", getString(R.string.str_camera_error), getString(R.string.str_common_confirm), "", listener);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // Both grants are required, and fewer than two results, as from an interrupted
                // request, count as refusal. On success, cameraPermission runs again and now gets
                // past the permission check.
                if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    BLCommonUtils.toastShow(getContext(), R.string.str_camera_error);
                    break;
                }
                cameraPermission();
                break;

            case REQUEST_CAMERA_CODE:
                // Code 1 needs only the first grant before it shows the picker.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (popupWindow == null){
                        popupWindow = new ChoosePicPopwindow(getActivity(), this);
                        popupWindow.showWindow(getActivity().getWindow().getDecorView(), null);
                    }else if(!popupWindow.isShowing()){
                        popupWindow.showWindow(getActivity().getWindow().getDecorView(), null);
                    }
                } else {
                    BLCommonUtils.toastShow(getContext(), R.string.str_camera_error);
                }
                break;
        }
        // The superclass runs after the fragment's own handling, for every code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uploads the image file at params[0], with a progress dialog shown from onPreExecute until
     * onPostExecute dismisses it on every outcome. Error 0 stores the returned icon with the
     * current nickname and redraws. Any other error shows its mapped message, and a null result
     * shows the network error toast.
     */
    private class UpdateUserIconTask extends AsyncTask<String, Void, BLModifyUserIconResult> {

        BLProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(getContext(), "");
            progressDialog.show();
        }

        @Override
        protected BLModifyUserIconResult doInBackground(String... params) {
            return BLAccount.modifyUserIcon(new File(params[0]));
        }

        @Override
        protected void onPostExecute(BLModifyUserIconResult blModifyUserIconResult) {
            super.onPostExecute(blModifyUserIconResult);
            progressDialog.dismiss();
            if (blModifyUserIconResult != null && blModifyUserIconResult.getError() == 0) {
                BLUserInfoUnits.getInstance().updateUserInfo(BLUserInfoUnits.getInstance().getNickname(), blModifyUserIconResult.getIcon());
                initView();
            } else if (blModifyUserIconResult != null) {
                BLCommonUtils.toastShow(getContext(), BLErrCode.getErrorMsg(getContext(), blModifyUserIconResult.getError()));
            } else {
                BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
            }
        }
    }

    /**
     * Renames the user on the server. newName is set in doInBackground and read in onPostExecute,
     * which AsyncTask runs afterwards, so on success the stored nickname becomes that value while
     * the icon path stays the same. Failures show toasts as in UpdateUserIconTask.
     */
    private class SaveNickNameTask extends AsyncTask<String, Void, BLBaseResult> {

        private String newName;
        BLProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(getContext(), null);
            progressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            newName = params[0];
            return BLAccount.modifyUserNickname(newName);
        }

        @Override
        protected void onPostExecute(BLBaseResult blBaseResult) {
            super.onPostExecute(blBaseResult);
            progressDialog.dismiss();
            if (blBaseResult != null && blBaseResult.getError() == 0) {
                BLUserInfoUnits.getInstance().updateUserInfo(newName, BLUserInfoUnits.getInstance().getIconpath());
                initView();
            } else if (blBaseResult != null) {
                BLCommonUtils.toastShow(getContext(), BLErrCode.getErrorMsg(getContext(), blBaseResult.getError()));
            } else {
                BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
            }
        }
    }

    /**
     * Starts the given activity from the host activity, with no extras.
     */
    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}
