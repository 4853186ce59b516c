/*
 * Shows the signed-in user's profile (nickname, group name, avatar and which third-party accounts
 * are linked) and lets the user change the avatar. The camera path captures into a timestamped
 * file under PHOTO_DIR. The gallery path either picks and crops in one step (before KitKat) or
 * opens a document that is then cropped. onActivityResult routes each request code to its next
 * step: capture or open results go to doCropPhoto, and crop results go to getImageToView.
 * getImageToView uploads the file at mImageFilePath through QiNiuUploader and then registers the
 * resulting URL with SparkClient. The steps share state through mImageFilePath and
 * mCurrentPhotoFile, the user loaded in onResume, and the static instance used as the callbacks'
 * context.
 */
package com.spark.word.controller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.User;
import com.spark.word.model.UserAuth;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.LogUtils;
import com.spark.word.utils.PhotoUtil;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.QiNiuUploader;
import com.spark.word.view.ActionSheet;
import com.spark.word.view.CircleImageView;
import com.spark.word.view.ConfirmAlertDialogView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_personal_details)
public class PersonalDetailsActivity extends BaseActivity {
    /**
     * Assigned in onCreate and used as the Context inside the upload callbacks; it always holds
     * the most recently created instance.
     */
    private  static PersonalDetailsActivity instance ;
    /**
     * Request codes that onActivityResult switches on; IMAGE_REQUEST_CODE and RESULT_REQUEST_CODE
     * both return cropped data and are handled by the same branch.
     */
    private final static int CAMERA_REQUEST_CODE = 2;
    private  static final int RESULT_REQUEST_CODE = 3;
    private final static int IMAGE_REQUEST_CODE = 0;
    private final static int IMAGE_REQUEST_CODE_KITKAT = 1;

    /**
     * The Spark directory on external storage, for camera shots and crops.
     */
    private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "Spark");
    /**
     * Set by the camera path before capture and by the KitKat path from the returned URI, then
     * handed to doCropPhoto as the crop source.
     */
    private File mCurrentPhotoFile; // Photo file from camera or gallery
    /**
     * Dialog returned by ActionSheet.showSheet; the action sheet listener dismisses it after every
     * button, including ids it does not handle.
     */
    private Dialog mActionSheet;
    @ViewById(R.id.personal_details_head1)
    CircleImageView headIcon;
    private Bitmap mAvatar; // Cropped avatar bitmap

    @ViewById(R.id.personal_details_name)
    TextView nameView;//用户名
    @ViewById(R.id.personal_details_grade)
    TextView grade;//等级
    @ViewById(R.id.personal_details_qq)
    ImageView qq;
    @ViewById(R.id.personal_details_weixin)
    ImageView weixin;
    @ViewById(R.id.personal_details_weibo)
    ImageView weibo;
    @ViewById(R.id.personal_details_change_name)
    RelativeLayout changename;
    @ViewById(R.id.change_photo)RelativeLayout changephoto;
    @ViewById(R.id.personal_details_level)
    RelativeLayout level;//用户等级
    @ViewById(R.id.personal_details_bind)
    LinearLayout bind;
    /**
     * Reloaded in every onResume; the upload success callback sets the new avatar URL on it and
     * saves it.
     */
    private User user;
    @Click(R.id.personal_details_level)
    void tolevel(){
        Intent intent = new Intent();
        intent.setClass(this, IntegrateActivity_.class);
        startActivity(intent);
    }

    private Boolean isChangedInfo = false;

    /**
     * Output file of the latest crop or camera intent. getImageToView decodes and uploads this
     * path, so it must be set before the result arrives; each crop intent replaces it with a new
     * timestamped path.
     */
    private String mImageFilePath = null;

    private Boolean isChangedImage = false;
    //点击更改名字
    @Click(R.id.personal_details_change_name)
    void changeName(){
        Intent intent=new Intent(this,ChangeNameActivity_.class);
        startActivity(intent);
    }
    //点击更改头像
    @Click(R.id.change_photo)
    void changePhoto(){
        showAvatarDialog();
    }

    private void showAvatarDialog() {
        mActionSheet = ActionSheet.showSheet(this, R.layout.actionsheet_person_setting_avatar,
                getOnActionSheetClicked(), null);
    }

    /**
     * Forwards the clicked view's id to a fresh listener from getOnActionSheetClicked, so the same
     * switch handles it.
     */
    public void OnActionSheetSelected(View view) {
        getOnActionSheetClicked().onClick(view.getId());
    }
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked(){
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case R.id.actionsheet_avatar_photo:
                        // Only the camera path checks for mounted external storage, because the
                        // capture is written straight into PHOTO_DIR.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            choosePhotoFromTakePhoto();
                        } else {
                            Toast.makeText(PersonalDetailsActivity.this, "没有sd卡", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case R.id.actionsheet_avatar_local:
                        choosePhotoFromGallery();
                        break;
                    default:
                        break;
                }
                mActionSheet.dismiss();
            }
        };
    }
    /**
     * Get the intent for pick photo from gallery.
     *
     * @return intent for pick photo
     */
    private Intent getPhotoPickIntent() {
        // Pre-KitKat picker: ACTION_GET_CONTENT carries the crop extras, so choosing and cropping
        // happen in one step and the cropped result returns under IMAGE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return getCropIntent(intent);
    }

    /**
     * get photo name
     */
    private String getPhotoName() {
        // The name is the current time in milliseconds plus ".jpg", so two calls within the same
        // millisecond produce the same name.
        Calendar c = Calendar.getInstance();
        long timeInMillis = c.getTimeInMillis();
        return timeInMillis + ".jpg";
    }

    /**
     * Get the intent for crop photo.
     */
    private Intent getCropIntent(Intent intent) {

        // Requests a 1:1 crop scaled to 320x320 and asks for the bitmap in the result's "data"
        // extra, in addition to the EXTRA_OUTPUT file set below.
        intent.putExtra("crop", "true");  //发送裁剪信号
        intent.putExtra("aspectX", 1); //X方向上的比例
        intent.putExtra("aspectY", 1); //Y方向上的比例
        intent.putExtra("outputX", 320); //裁剪区的宽
        intent.putExtra("outputY", 320); //裁剪区的高
        intent.putExtra("return-data", true); //是否将数据保留在Bitmap中返回

        mImageFilePath = new File(PHOTO_DIR, getPhotoName()).toString();
        isChangedImage = true;
        File file = new File(mImageFilePath);
        if (!PHOTO_DIR.exists()) {
            // mkdir creates only the last directory level, so this relies on the external storage
            // directory already existing.
            PHOTO_DIR.mkdir();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));
        intent.putExtra("outputFormat", "JPEG");

        // The caller receives the chooser intent, which wraps the configured one.
        return Intent.createChooser(intent, "选择图片");
    }

    /**
     * Choose photo from gallery.
     */
    private void choosePhotoFromGallery() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        // Below KitKat, one intent picks and crops. From KitKat on, ACTION_OPEN_DOCUMENT returns
        // only a URI, and the crop is started afterwards from onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = getPhotoPickIntent();
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, IMAGE_REQUEST_CODE_KITKAT);
        }
    }
    /**
     * Get the intent for taking a photo.
     */
    private static Intent getTakePickIntent(File f) {
        // The camera writes the full-size image into f and returns no crop, so the
        // CAMERA_REQUEST_CODE branch crops mCurrentPhotoFile next.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
    /**
     * Rebuilt on each getImageToView call so that it captures the current mAvatar and upload key.
     */
    UpCompletionHandler upCompletionHandler ;

    /**
     * get the bitmap from the crop result and upload the photo file as avatar
     */
    private void getImageToView(Intent data) {
        // The bitmap is used only for display; the upload always sends the file at mImageFilePath.
        Bundle extras = data.getExtras();
        // A crop app may return no extras and write only the output file: the handler is built
        // for every result, and the avatar shown is then read from that file.
        this.mAvatar = extras != null ? (Bitmap) extras.getParcelable("data") : null;
        if (this.mAvatar == null) {
            this.mAvatar = BitmapFactory.decodeFile(mImageFilePath);
        }
        upCompletionHandler   = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtils.d(info);
                if (info.isOK()) {
                    // The public URL is the fixed base plus the upload key. The avatar is shown
                    // and the user saved only after the server accepts that URL; a server failure
                    // leaves the old avatar in place.
                    SparkClient.tryUploadAvatar("http://res.wordcdn.example/" + key, new HttpResponseHandler() {
                        @Override
                        public void success(Object data) {
                            LoadingUtils.dismiss();
                            headIcon.setImageBitmap(mAvatar);
                            user.setAvatar("http://res.wordcdn.example/" + key);
                            UserInfoManager.saveUserInfo(user, instance);
                        }

                        @Override
                        public void failure(Object error) {
                            LoadingUtils.dismiss();
                            PromptUtils.show(instance, "网络异常，请检查");
                        }
                    }, instance);
                } else {
                    LoadingUtils.dismiss();
                    PromptUtils.show(instance, "上传失败");
                }
            }
        };
        // The loading indicator shown here is dismissed in each of the three callback outcomes.
        LoadingUtils.show(this);
        QiNiuUploader.uploadFile(new File(mImageFilePath), upCompletionHandler, this);
    }

    private void doCropPhoto(File f) {
        // getCropIntent assigns a new mImageFilePath, so the crop is written to a different file
        // from its source f, and the cropped result returns under RESULT_REQUEST_CODE.
        Intent intent = getCropImageIntent(Uri.fromFile(f));
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Get the intent for cropping photo
     */
    private Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");

        return getCropIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cancelled results are skipped; any other result code is processed.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:    // similar to case RESULT_REQUEST_CODE
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        isChangedImage = true;
                        getImageToView(data);
                    }
                    break;
                case IMAGE_REQUEST_CODE_KITKAT:
                    // PhotoUtil.getPath turns the returned content URI into a file path so the
                    // crop intent can be given a file URI.
                    mCurrentPhotoFile = new File(
                            PhotoUtil.getPath(this, data.getData()));
                    doCropPhoto(mCurrentPhotoFile);
                    break;
                case CAMERA_REQUEST_CODE:
                    doCropPhoto(mCurrentPhotoFile);
                    break;
                case ActivityUtils.REQUEST_EDITNAME:
                    // The new nickname comes back in the "userName" extra and is shown directly.
                    String  name=data.getExtras().getString("userName");
                    setUserName(name);
                    break;
            }
        }
    }
    public  void  setUserName(String name)
    {
        this.nameView.setText(name);
    }

    /**
     * Choose photo from camera.
     */
    private void choosePhotoFromTakePhoto() {
        // mkdirs also creates missing parent directories, unlike the mkdir call in getCropIntent.
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }
        mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoName());

        Log.i("URI", mCurrentPhotoFile.toString());
        isChangedImage = true;
        // Points at the camera file for now; doCropPhoto later replaces it with the crop output
        // path, which is the file that gets uploaded.
        mImageFilePath = mCurrentPhotoFile.toString();
        Intent intent = getTakePickIntent(mCurrentPhotoFile);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
    //点击退出
    @Click(R.id.personal_details_sign_out)
    public  void signOut()
    {
        new ConfirmAlertDialogView(this,R.string.signOut_confirm){
            @Override
            public void confirmListener(View v) {
                //退出登陆
                ActivityUtils.logout(PersonalDetailsActivity.this);
            }
        }.show();
    }

    @Click(R.id.personal_details_bind)
    void  toBinding(){
        Intent intent = new Intent();
        intent.setClass(this,BindingActivity_.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar,R.id.title,R.id.title_back,R.id.title_menu);
        setTitle(getString(R.string.person_details));
        // Set only after the action bar is initialised; the upload callbacks read this static
        // reference.
        instance = this ;
    }
    public void onBackClicked(View view) {
        finish();
    }
    @Override
    protected  void onResume(){
        super.onResume();
        // Re-read on every resume, so values saved while this screen was in the background appear
        // on return.
        user=UserInfoManager.getUser(this);
        nameView.setText(user.getNickname());
        grade.setText(user.getLevelAndGroupObject().getGroupName());
        //第三方验证
        Drawable dra=qq.getDrawable();
        dra.setAlpha(38);
        qq.setImageDrawable(dra);
        dra=weixin.getDrawable();
        dra.setAlpha(38);
        weixin.setImageDrawable(dra);
        dra=weibo.getDrawable();
        dra.setAlpha(38);
        weibo.setImageDrawable(dra);
        //设置头像
        getImageLoaderService().displayImage(user.getAvatar(),headIcon,R.drawable.icon_touxian,null);
        //第三方验证
        List<UserAuth> userAuthList = user.getUserAuthList();
        // The auth type "sina" lights the weibo icon; any other unlisted type changes nothing.
        for (UserAuth userAuth : userAuthList) {
            switch (userAuth.getAuthType()) {
                case "qq":
                    dra = qq.getDrawable();
                    dra.setAlpha(255);
                    qq.setImageDrawable(dra);
                    break;
                case "sina":
                    dra = weibo.getDrawable();
                    dra.setAlpha(255);
                    weibo.setImageDrawable(dra);
                    break;
                case "weixin":
                    dra = weixin.getDrawable();
                    dra.setAlpha(255);
                    weixin.setImageDrawable(dra);
                    break;
            }
        }
    }
}
