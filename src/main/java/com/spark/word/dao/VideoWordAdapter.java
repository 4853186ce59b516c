/*
 * Binds a list of word pairs to rows of two cells: each item is a map whose "ONE" entry fills the
 * left cell and whose optional "TWO" entry fills the right cell. getView inflates the row layout
 * only when it gets a view without a tag, keeps the row's widgets in a Holder stored as that tag,
 * and reuses them on later binds. Each cell shows the word, loads its preview image through the
 * application's image loader, and sets an image click that checks the network and then starts
 * ExoPlayerActivity with the word's video address. A row with no "TWO" entry keeps the right cell
 * hidden but still laid out.
 */
package com.spark.word.dao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.ExoPlayerActivity;
import com.spark.word.model.Word;
import com.spark.word.utils.NetWorkUtils;

import java.util.List;
import java.util.Map;

public class VideoWordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each map is one row; "ONE" must be present because getView uses it without a null check,
     * while "TWO" may be absent.
     */
    private List<Map<String, Word>> wordList;
    private LayoutInflater layoutInflater;

    public VideoWordAdapter(Context mContext, List<Map<String, Word>> wordList) {
        this.mContext = mContext;
        this.wordList = wordList;
        this.layoutInflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return wordList.size();
    }

    @Override
    public Map<String, Word> getItem(int position) {
        return wordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A view without a tag is inflated again, so any view that reaches the else branch already
        // carries a Holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.video_word_item, null);
            holder.textOne = (TextView) convertView.findViewById(R.id.video_word_text);
            holder.textTwo = (TextView) convertView.findViewById(R.id.video_text_two);
            holder.imageOne = (ImageView) convertView.findViewById(R.id.video_word_image);
            holder.imageTwo = (ImageView) convertView.findViewById(R.id.video_image_two);
            holder.bgOne = (ImageView) convertView.findViewById(R.id.bg_one);
            holder.bgTwo = (ImageView) convertView.findViewById(R.id.bg_two);
            // Both overlays are made partly transparent once, when the row is inflated; setAlpha
            // takes 0 to 255, so 100 is about 39% opaque.
            holder.bgOne.getBackground().setAlpha(100);
            holder.bgTwo.getBackground().setAlpha(100);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map<String, Word> words = getItem(position);
        final Word wordOne = words.get("ONE");
        // When the image name is null, the default picture is shown (an empty address), so a
        // recycled row does not keep the previous word's picture.
        if (wordOne.getImgVideo() != null) {
            // The image address is the resource host followed by the stored image name, with
            // video_default passed as the default picture.
            SparkApplication.getInstance().getImageLoaderService()
                   .displayImage("http://res.wordvideo.example/" + wordOne.getImgVideo(), holder.imageOne
                           , R.drawable.video_default, null);
        } else {
            SparkApplication.getInstance().getImageLoaderService().displayImage(null, holder.imageOne, R.drawable.video_default, null);
        }
        holder.textOne.setText(wordOne.getWord());
        // The listener is set again on every bind so that a recycled image view opens the video of
        // the word it now shows, not the one it showed before.
        holder.imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isConnectWithTip returns false, the click stops here; the message string is
                // passed to it.
                if (NetWorkUtils.isConnectWithTip(mContext, "亲，您未联网哦")) {
                    if (wordOne.getVideo() != null) {
                        Intent intent = new Intent();
                        // The video address travels under the "videoUrl" extra key, so the player
                        // has to read that same key; a word with no video gets a short toast
                        // instead.
                        intent.putExtra("videoUrl", wordOne.getVideo());
                        intent.setClass(mContext, ExoPlayerActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "还没有视频哦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        final Word wordTwo = words.get("TWO");
        // All three right-cell views are made visible again because a recycled row may have hidden
        // them for an earlier single-word item.
        if (wordTwo != null) {
            holder.textTwo.setVisibility(View.VISIBLE);
            holder.imageTwo.setVisibility(View.VISIBLE);
            holder.bgTwo.setVisibility(View.VISIBLE);
            holder.textTwo.setText(wordTwo.getWord());
            if (wordTwo.getImgVideo() != null) {
                SparkApplication.getInstance().getImageLoaderService()
                       .displayImage("http://res.wordvideo.example/" + wordTwo.getImgVideo(), holder.imageTwo
                               , R.drawable.video_default, null);
            } else {
                SparkApplication.getInstance().getImageLoaderService().displayImage(null, holder.imageTwo, R.drawable.video_default, null);
            }
            holder.imageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtils.isConnectWithTip(mContext, "亲，您未联网哦")) {
                        if (wordTwo.getVideo() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("videoUrl", wordTwo.getVideo());
                            intent.setClass(mContext, ExoPlayerActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "还没有视频哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the right cell's space in the layout.
            holder.textTwo.setVisibility(View.INVISIBLE);
            holder.imageTwo.setVisibility(View.INVISIBLE);
            holder.bgTwo.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the six child views of one row so findViewById runs only when a row is inflated.
     */
    public class Holder {
        TextView textOne, textTwo;
        ImageView imageOne, imageTwo, bgOne, bgTwo;
    }
}
