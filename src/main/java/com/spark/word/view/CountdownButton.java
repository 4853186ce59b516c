/*
 * Turns a button into a verification-code button. When buttonOnClick returns true, it disables the
 * button and counts down once a second, showing the seconds left. When the countdown ends, it
 * restores the label and enables the button again.
 */
package com.spark.word.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public abstract class CountdownButton {

    private Button button;

    private CountDownTimer countDownTimer;

    public CountdownButton(Button button, int seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms remaining shows as 4s.
                long time = millisUntilFinished / 1000;
                changeButtonText(time + "s后，可\n重新获取");
            }

            @Override
            public void onFinish() {
                changeButtonText("获取验证码");
                enableButton();
            }
        };
        this.button = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按钮点击事件
                if (buttonOnClick(v)) {
                    // When buttonOnClick returns false, the button stays enabled and its text is
                    // unchanged.
                    countDownTimer.start();
                    disableButton();
                }
            }
        });
    }

    protected void enableButton() {
        button.setEnabled(true);
    }

    protected void disableButton() {
        button.setEnabled(false);
    }

    protected void changeButtonText(String text) {
        button.setText(text);
    }

    public abstract boolean buttonOnClick(View v);
}
