/*
 * Builds one Binding row per platform from the saved user and shows them in a list. Tapping an
 * unbound row runs a platform sign-in, and the openid, token and nickname it returns go to the
 * server bind call. On success the row is marked bound and a new auth is appended to the saved
 * user, so a later visit builds that row as bound without asking the server.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.dao.BindingAdapter;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.Binding;
import com.spark.word.model.User;
import com.spark.word.model.UserAuth;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 账号绑定: lists QQ, WeChat and Weibo; tapping an unbound one signs in on that platform and binds
 * it to the user. The stored user's userAuthList is updated, so the profile shows it on return.
 */
@EActivity(R.layout.activity_binding)
public class BindingActivity extends BaseActivity {
    @ViewById(R.id.binding_list)
    ListView bindingListView;

    private UMSocialService mController;
    private User user;
    private List<Binding> bindingList = new ArrayList<>();
    private BindingAdapter bindingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("账号绑定");
        // The social service and its single sign-on handlers are set up before any tap, since
        // onBindingClicked hands mController to getPlatformUser.
        mController = ShareUtil.getUMSocialService();
        ShareUtil.addSSOHandler(this);
        ShareUtil.addSinaSsoHandler(mController);
    }

    @AfterViews
    void init() {
        // The user is read before the rows are built, because newBinding checks each platform
        // against this user's auth list.
        user = UserInfoManager.getUser(this);
        bindingList.add(newBinding(R.drawable.binding_qq, "QQ", SHARE_MEDIA.QQ));
        bindingList.add(newBinding(R.drawable.binding_weixin, "微信", SHARE_MEDIA.WEIXIN));
        bindingList.add(newBinding(R.drawable.binding_weibo, "新浪微博", SHARE_MEDIA.SINA));
        bindingAdapter = new BindingAdapter(this, bindingList);
        bindingListView.setAdapter(bindingAdapter);
    }

    /**
     * A platform counts as bound when the user has an auth of its type ("qq", "weixin", "sina").
     */
    private Binding newBinding(int iconId, String name, SHARE_MEDIA platform) {
        Binding binding = new Binding(ResourceUtils.getResourcesDrawable(this, iconId), name, platform);
        // Every auth is checked, so a duplicate entry still leaves the row bound, and an empty
        // list leaves every row unbound. The comparison uses the platform's toString, so stored
        // auth types must match that text exactly.
        for (UserAuth userAuth : user.getUserAuthList()) {
            if (platform.toString().equals(userAuth.getAuthType())) {
                binding.setIsBind(true);
            }
        }
        return binding;
    }

    @ItemClick(R.id.binding_list)
    void onBindingClicked(final Binding binding) {
        // A bound row only shows a prompt; nothing here unbinds.
        if (binding.isBind()) {
            PromptUtils.show(this, "已绑定" + binding.getBindingName());
            return;
        }
        ShareUtil.getPlatformUser(this, mController, binding.getShare_media(), new ShareUtil.PlatformUserListener() {
            @Override
            public void onPlatformUser(SHARE_MEDIA platform, String openid, String token, String nickName) {
                bind(binding, openid, token, nickName);
            }
        });
    }

    private void bind(final Binding binding, String openid, String token, String nickName) {
        LoadingUtils.show(this);
        // The same platform string is sent to the server and stored as the new auth type, which
        // keeps it in step with the check in newBinding.
        final String platform = binding.getShare_media().toString();
        // No picture comes with the account, so the avatar is sent empty.
        SparkClient.trySocializeBind(openid, token, platform, nickName, "", new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                // This runs only on success, so a failed bind leaves the saved user and the row
                // unchanged. The auth is appended and saved before the row is marked, and
                // notifyDataSetChanged then redraws the list.
                UserAuth userAuth = new UserAuth();
                userAuth.setAuthType(platform);
                user.getUserAuthList().add(userAuth);
                UserInfoManager.saveUserInfo(user, BindingActivity.this);
                binding.setIsBind(true);
                bindingAdapter.notifyDataSetChanged();
                PromptUtils.show(BindingActivity.this, "绑定成功");
            }
        }, this);
    }
}
