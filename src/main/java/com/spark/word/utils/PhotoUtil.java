/*
 * Resolves the Uri of a picked file to a filesystem path. On KitKat and later, document Uris are
 * handled by their authority. Those and plain content Uris end in getDataColumn, which queries the
 * provider's data column and returns the first row's value. File Uris give their own path.
 */
package com.spark.word.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a picker returns into a file path.
 */
public class PhotoUtil {

  /**
   * Handles KitKat document Uris (external storage, downloads, media), plain content Uris and file
   * Uris; anything else gives null.
   */
  public static String getPath(Context context, Uri uri) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
      String docId = DocumentsContract.getDocumentId(uri);
      // A document id has the form type:rest, so split[0] is the type and split[1] the rest.
      String[] split = docId.split(":");
      switch (uri.getAuthority()) {
        case "com.android.externalstorage.documents":
          // "primary:DCIM/a.jpg" lies on the primary external storage.
          if ("primary".equalsIgnoreCase(split[0])) {
            return Environment.getExternalStorageDirectory() + "/" + split[1];
          }
          return null;
        case "com.android.providers.downloads.documents":
          // The whole downloads document id is used as the row id appended to the public downloads
          // Uri.
          Uri downloadUri = ContentUris.withAppendedId(
              Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
          return getDataColumn(context, downloadUri, null, null);
        case "com.android.providers.media.documents":
          // "image:42" is row 42 of the images table.
          return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                               MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        default:
          return null;
      }
    }
    if ("content".equalsIgnoreCase(uri.getScheme())) {
      return getDataColumn(context, uri, null, null);
    }
    if ("file".equalsIgnoreCase(uri.getScheme())) {
      return uri.getPath();
    }
    return null;
  }

  private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    String[] projection = {MediaStore.Images.Media.DATA};
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      // A null cursor or an empty result falls through to null.
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }
}
