/*
 * Screen reached from a scanned code that lets the user choose the CET-4 or CET-6 shuffled book
 * (四级乱序 or 六级乱序) and then opens its word videos. Each choice calls
 * DownLoadVocabularyUtil.downLoadVocabulary with two handlers. The first always builds a
 * DownloadVocabularyView before continuing. The second reads a version number from the returned
 * URL and downloads only when that number is newer than the stored one. Once the data is ready,
 * startToVideo sends the level and part 0 as JSON to VideoWordActivity_ and closes this screen.
 */
package com.spark.word.controller.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.VideoWordActivity_;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.ScanVideoModel;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.DownLoadVocabularyUtil;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DownloadVocabularyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//扫码跳转到视屏界面
@EActivity(R.layout.scan_video_jump)
public class ScanVideoActivity extends BaseActivity {

    @ViewById(R.id.scan_cet4_video)
    LinearLayout cet4Layout;
    @ViewById(R.id.scan_cet6_video)
    LinearLayout cet6Layout;

    /**
     * Self-reference set in onCreate, used by the anonymous handlers as their Context and by
     * startToVideo to finish this screen.
     */
    public ScanVideoActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /**
     * Runs after view injection, which is why the listeners are attached here and not in onCreate.
     */
    @AfterViews
    protected void addListener() {

        cet4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadVocabularyUtil.downLoadVocabulary(instance,
                        WordLevel.四级乱序,
                        new HttpResponseHandler() {
                            @Override
                            public void success(Object vocabularyUrl) {
                                // The view object is not kept; the video screen opens only through
                                // its afterDownload override.
                                new DownloadVocabularyView(instance, vocabularyUrl.toString(),
                                        WordLevel.四级乱序) {
                                    @Override
                                    public void afterDownload() {
                                        startToVideo(WordLevel.四级乱序, 0);
                                    }
                                };
                            }

                            // Failures are ignored, so the user stays on this screen with no
                            // message.
                            @Override
                            public void failure(Object error) {

                            }
                        },
                        new HttpResponseHandler() {

                            @Override
                            public void success(Object vocabularyUrl) {
                                // 新词库的版本号
                                String fileName = vocabularyUrl.toString().substring(vocabularyUrl.toString().lastIndexOf("/"));
                                // Example: a URL ending in "/book-12.xhip" gives fileName
                                // "/book-12.xhip", then "12.xhip" after the last dash, then "12"
                                // once ".xhip" is removed. If there is no dash, the whole "/..."
                                // string remains and parseLong throws NumberFormatException.
                                String newVersionString = fileName.substring(fileName.lastIndexOf("-") + 1).replace(".xhip", "");
                                long newVersion = Long.parseLong(newVersionString);
                                // The stored version for this level is the baseline; the
                                // newer-version check below decides whether to download or go
                                // straight to the videos.
                                long currentVersion = PreferenceUtils.getVocabularyVersion(instance,
                                        WordLevel.四级乱序);
                                // If the stored version is the same or newer, the videos open at
                                // once.
                                if (newVersion > currentVersion) {
                                    new DownloadVocabularyView(instance,
                                            vocabularyUrl.toString(), WordLevel.四级乱序) {

                                        @Override
                                        public void afterDownload() {
                                            startToVideo(WordLevel.四级乱序, 0);
                                        }
                                    };
                                } else {
                                    startToVideo(WordLevel.四级乱序, 0);
                                }
                            }

                            @Override
                            public void failure(Object error) {

                            }
                        });
            }
        });
        // Same flow as the CET-4 button, with every level reference switched to 六级乱序.
        cet6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DownLoadVocabularyUtil.downLoadVocabulary(instance,
                        WordLevel.六级乱序,
                        new HttpResponseHandler() {

                            @Override
                            public void success(Object vocabularyUrl) {
                                new DownloadVocabularyView(instance, vocabularyUrl.toString(),
                                        WordLevel.六级乱序) {
                                    @Override
                                    public void afterDownload() {
                                        startToVideo(WordLevel.六级乱序, 0);
                                    }
                                };
                            }

                            // As with CET-4, failures leave the screen unchanged without any
                            // feedback.
                            @Override
                            public void failure(Object error) {

                            }
                        }, new HttpResponseHandler() {

                            @Override
                            public void success(Object vocabularyUrl) {

                                // 新词库的版本号
                                String fileName = vocabularyUrl.toString().substring(vocabularyUrl.toString().lastIndexOf("/"));
                                // Parsed the same way as in the CET-4 handler, so the same URL
                                // shape is required.
                                String newVersionString = fileName.substring(fileName.lastIndexOf("-") + 1).replace(".xhip", "");
                                long newVersion = Long.parseLong(newVersionString);
                                // 之前词库的版本号
                                long currentVersion = PreferenceUtils.getVocabularyVersion(instance,
                                        WordLevel.六级乱序);

                                // 如果最新版本比当前版本高，就提示更新
                                if (newVersion > currentVersion) {
                                    // 提示更新
                                    new DownloadVocabularyView(instance,
                                            vocabularyUrl.toString(), WordLevel.六级乱序) {

                                        @Override
                                        public void afterDownload() {

                                            // *****************下载结束**************
                                            startToVideo(WordLevel.六级乱序, 0);

                                        }
                                    };
                                } else {
                                    startToVideo(WordLevel.六级乱序, 0);
                                }
                            }

                            @Override
                            public void failure(Object error) {

                            }
                        });
            }
        });
    }

    /**
     * Every caller on this screen passes part 0.
     */
    private void startToVideo(WordLevel wordLevel, int part) {
        Intent intent = new Intent(instance, VideoWordActivity_.class);
        // The model is serialized to JSON because the extra carries a String, which
        // VideoWordActivity_ reads back under "scanWordVideo".
        intent.putExtra("scanWordVideo", JSON.toJSONString(new ScanVideoModel(wordLevel, part)));
        startActivity(intent);
        // Closing this chooser means Back from the videos returns to the screen that opened it,
        // not to this one.
        instance.finish();
    }
}
