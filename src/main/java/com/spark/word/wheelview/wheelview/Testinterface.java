/*
 * Activity that loads a layout of five buttons and, when the fifth is clicked, asks SparkClient to
 * try an event sign-in and reports the outcome as a prompt. onCreate sets the shared instance
 * field before it attaches any listener, so the HTTP callbacks can later use the Activity as their
 * context. A success turns the response text into a PointHistory and shows its message. A failure
 * is always logged, but it is shown only when it is a String.
 */
package com.spark.word.wheelview.wheelview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.log.Logger;
import com.spark.word.model.PointHistory;
import com.spark.word.utils.PromptUtils;

public class Testinterface extends Activity {


    /**
     * Set in onCreate; the callbacks below show prompts on this instance.
     */
    private Testinterface instance;
    private static final Logger LOGGER = Logger.getLogger(Testinterface.class);

    private TextView tv1,tv2,tv3,tv4,tv5;
    private Button  button1, button2, button3, button4, button5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inside the anonymous listener and handler classes, this refers to those objects, not to
        // the Activity. So the callbacks reach the Activity through this field instead.
        instance = this;
        // The layout must be inflated before the findViewById calls below, or they would find no
        // views and return null.
        setContentView(R.layout.activity_testinterface);

          button1 = (Button) findViewById(R.id.testinbt1);
          button2 = (Button) findViewById(R.id.testinbt2);
          button3 = (Button) findViewById(R.id.testinbt3);
          button4 = (Button) findViewById(R.id.testinbt4);
          button5 = (Button) findViewById(R.id.testinbt5);

        tv1 = (TextView) findViewById(R.id.testinbt1);
        tv2 = (TextView) findViewById(R.id.testinbt2);
        tv3 = (TextView) findViewById(R.id.testinbt3);
        tv4 = (TextView) findViewById(R.id.testinbt4);
        tv5 = (TextView) findViewById(R.id.testinbt5);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparkClient.tryEventLogin(new HttpResponseHandler() {
                    @Override
                    public void success(Object response) {
                        LOGGER.method("event sign in").debug("success", response);
                        // fastjson reads the response's string form as a single JSON object and
                        // maps its fields onto PointHistory. The call goes through JSONArray,
                        // which inherits the static parseObject.
                        PointHistory pointHistory = JSONArray.parseObject(response.toString(), PointHistory.class);

                        PromptUtils.show(instance, pointHistory.getMessage());
                    }

                    @Override
                    public void failure(Object response) {
                        LOGGER.method("event sign in").debug("failure", response);
                        // A failure response of any other type is only logged, so the user sees no
                        // prompt for it.
                        if (response instanceof String) {
                            PromptUtils.show(instance, response.toString());
                        }
                    }
                }, instance);
            }
        });
    }

}
