package com.spark.word.controller;

import android.view.View;

import com.spark.word.R;
import com.spark.word.utils.ShareUtil;
import com.spark.word.view.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Base of the screens that can share a text (congratulation, PK, PK result): the share dialog
 * posts the text to the platform of the tapped button through the Umeng share service.
 */
public class ShareActivity extends BaseActivity {

    /**
     * The dialog shown last; the default listener dismisses this one.
     */
    protected ShareDialog shareDialog;

    public void showShareDialog(String text) {
        final UMSocialService umSocialService = ShareUtil.getUMSocialService();
        // The handlers and the share text are set again each time the dialog is shown; every
        // button posts this same text.
        ShareUtil.addSSOHandler(this);
        ShareUtil.addSinaSsoHandler(umSocialService);
        umSocialService.setShareContent(text);

        shareDialog = new ShareDialog(this, "分享到") {
            @Override
            public void shareButtonClick(View v) {
                SHARE_MEDIA platform;
                switch (v.getId()) {
                    case R.id.share_pengyouquan:
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case R.id.share_qq:
                        platform = SHARE_MEDIA.QQ;
                        break;
                    case R.id.share_weibo:
                        platform = SHARE_MEDIA.SINA;
                        break;
                    // Every other button of the dialog posts to WEIXIN.
                    default:
                        platform = SHARE_MEDIA.WEIXIN;
                        break;
                }
                umSocialService.postShare(ShareActivity.this, platform, getSocializeListeners());
            }
        };
        shareDialog.show();
    }

    /**
     * Listener of a share; the default one closes the dialog once the share is done.
     */
    protected SocializeListeners.SnsPostListener getSocializeListeners() {
        // Subclasses override this to react to the result; an override that does not dismiss
        // leaves the dialog open.
        return new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Dismissed for any stCode, whether the share succeeded or not.
                shareDialog.dismiss();
            }
        };
    }
}
