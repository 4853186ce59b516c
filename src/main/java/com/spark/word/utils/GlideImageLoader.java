/*
 * Thin wrappers over Glide that load an image from a URL string or a resource id into an
 * ImageView. Each request is tied to the given context's lifecycle through Glide.with.
 */
package com.spark.word.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

public class GlideImageLoader {

  public static void displayImg(Context context, String imgUrl, ImageView targetImageView,
                                RequestListener requestListener) {
    // Only this overload lets the caller observe load success or failure through a
    // RequestListener.
    Glide.with(context).load(imgUrl).listener(requestListener).into(targetImageView);
  }

  public static void displayImage(Context context, String idImageUrl, ImageView targetImageView) {
    Glide.with(context).load(idImageUrl).into(targetImageView);
  }

  public static void displayImage(Context context, Integer resImgId, ImageView targetImageView) {
    Glide.with(context).load(resImgId).into(targetImageView);
  }

}
