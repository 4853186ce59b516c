package com.spark.word.application;

import android.app.Application;
import android.content.Context;

import com.spark.word.dao.PlanDao;
import com.spark.word.dao.PracticeDao;
import com.spark.word.dao.WordDao;
import com.spark.word.dao.WordNetDao;
import com.spark.word.service.ImageLoaderService;
import com.spark.word.utils.MediaManager;

/**
 * The application: reachable from everywhere through getInstance, it hands out the DAOs, the
 * shared image loader and the shared audio player.
 */
public class SparkApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static SparkApplication instance;

    private ImageLoaderService mImageLoaderService;

    private MediaManager mMediaManager;

    public static SparkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        mImageLoaderService = new ImageLoaderService();
        mImageLoaderService.initImageLoader(this);
    }

    public ImageLoaderService getImageLoaderService() {
        return mImageLoaderService;
    }

    /**
     * One player for the whole app, so a new sound always stops the one before; it holds the
     * application context, not the caller's.
     */
    public MediaManager getMediaManager(Context context) {
        // Made on the first request and reused afterwards, so the context passed on later calls is
        // ignored.
        if (mMediaManager == null) {
            mMediaManager = new MediaManager(context.getApplicationContext());
        }
        return mMediaManager;
    }

    /**
     * Each call makes a new DAO on the given context; none of the DAOs is cached.
     */
    public PlanDao getPlanDao(Context context) {
        return new PlanDao(context);
    }

    public WordDao getWordDao(Context context) {
        return new WordDao(context);
    }

    public WordNetDao getWordNetDao(Context context) {
        return new WordNetDao(context);
    }

    /**
     * Uses the application itself as context, for callers that have no activity.
     */
    public WordNetDao getWordNetDao() {
        return getWordNetDao(this);
    }

    public PracticeDao getPracticeDao(Context context) {
        return new PracticeDao(context);
    }
}
