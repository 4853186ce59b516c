// Stand-in for the Umeng social SDK (not available here): the callbacks of sharing, sign-in and
// the platform user's data.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        /**
         * value holds "uid" and "access_token".
         */
        void onComplete(Bundle value, SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void onStart();

        /**
         * info holds "uid" and "screen_name".
         */
        void onComplete(int status, Map<String, Object> info);
    }
}
