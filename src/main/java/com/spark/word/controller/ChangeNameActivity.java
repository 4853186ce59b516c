/*
 * Fills the edit box with the saved nickname and checks the trimmed input. Only after the server
 * accepts the update does it write the name to the saved user and close.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.widget.EditText;

import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.User;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改昵称: sends the new nickname to the server and, once accepted, stores it on the saved user.
 */
@EActivity(R.layout.activity_change_name)
public class ChangeNameActivity extends BaseActivity {
    @ViewById(R.id.change_name_edit)
    EditText nameEdit;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("修改昵称");
    }

    @AfterViews
    void init() {
        user = UserInfoManager.getUser(this);
        nameEdit.setText(user.getNickname());
    }

    @Click(R.id.change_name_save)
    void saveName() {
        // Trimming first means input made only of spaces counts as blank and is refused before any
        // request.
        final String name = nameEdit.getText().toString().trim();
        if (StringUtils.isBlank(name)) {
            PromptUtils.show(this, "昵称不能为空");
            return;
        }
        LoadingUtils.show(this);
        // The callback captures the final local name, so the stored nickname is exactly what was
        // sent. If the request fails, the saved user keeps the old name and the screen stays open.
        SparkClient.tryUpdateNickName(name, new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                user.setNickname(name);
                UserInfoManager.saveUserInfo(user, ChangeNameActivity.this);
                PromptUtils.show(ChangeNameActivity.this, "修改成功");
                finish();
            }
        }, this);
    }
}
