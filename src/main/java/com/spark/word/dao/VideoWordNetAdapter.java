/*
 * Shows word-network entries in rows of two cells: each item map holds a required "ONE" and an
 * optional "TWO" WordNet. Each cell shows the entry's name and preview image, and an image click
 * checks the network and then starts ExoPlayerActivity with the entry's video address. Image
 * addresses come from getImgUrl, which depends on the WordLevel given at construction, so every
 * row in the adapter follows the same level. Rows are recycled through a Holder kept in the view's
 * tag.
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
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;
import com.spark.word.utils.NetWorkUtils;

import java.util.List;
import java.util.Map;

public class VideoWordNetAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed for the adapter's life and read only by getImgUrl.
     */
    private WordLevel wordLevel;
    /**
     * Each map is one row; "ONE" is dereferenced without a check, "TWO" may be missing.
     */
    private List<Map<String, WordNet>> wordNetList;
    private LayoutInflater layoutInflater;

    public VideoWordNetAdapter(Context context, List<Map<String, WordNet>> wordNetList, WordLevel wordLevel) {
        this.context = context;
        this.wordNetList = wordNetList;
        this.layoutInflater = LayoutInflater.from(context);
        this.wordLevel = wordLevel;
    }

    @Override
    public int getCount() {
        return wordNetList.size();
    }

    @Override
    public Map<String, WordNet> getItem(int position) {
        return wordNetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only views without a tag are inflated; any other view is reused with the Holder in its
        // tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.video_word_item, null);
            holder.textOne = (TextView) convertView.findViewById(R.id.video_word_text);
            holder.textTwo = (TextView) convertView.findViewById(R.id.video_text_two);
            holder.imageOne = (ImageView) convertView.findViewById(R.id.video_word_image);
            holder.imageTwo = (ImageView) convertView.findViewById(R.id.video_image_two);
            holder.bgOne = (ImageView) convertView.findViewById(R.id.bg_one);
            holder.bgTwo = (ImageView) convertView.findViewById(R.id.bg_two);
            // The overlay backgrounds get alpha 100 of 255 once, at inflation.
            holder.bgOne.getBackground().setAlpha(100);
            holder.bgTwo.getBackground().setAlpha(100);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map<String, WordNet> wordNets = getItem(position);
        final WordNet wordNetOne = wordNets.get("ONE");
        holder.textOne.setText(wordNetOne.getWordNet());
        // No null check on the image name here: getImgUrl builds the address by string
        // concatenation, so it never returns null.
        SparkApplication.getInstance().getImageLoaderService()
               .displayImage(getImgUrl(wordNetOne.getWordNetImage()), holder.imageOne
                       , R.drawable.video_default, null);
        // Rebound on every bind so that a recycled cell opens the entry it now shows.
        holder.imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isConnectWithTip(context, "亲，您未联网哦")) {
                    if (wordNetOne.getWordNetVideo() != null) {

                        Intent intent = new Intent();
                        // Passed under the "videoUrl" key, the same key the word video list uses
                        // for ExoPlayerActivity.
                        intent.putExtra("videoUrl", wordNetOne.getWordNetVideo());
                        intent.setClass(context, ExoPlayerActivity.class);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "还没有视频哦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        final WordNet wordNetTwo = wordNets.get("TWO");
        // Restores visibility that a previous single-entry row may have turned off on this
        // recycled view.
        if (wordNetTwo != null) {
            holder.textTwo.setVisibility(View.VISIBLE);
            holder.imageTwo.setVisibility(View.VISIBLE);
            holder.bgTwo.setVisibility(View.VISIBLE);
            holder.textTwo.setText(wordNetTwo.getWordNet());
            SparkApplication.getInstance().getImageLoaderService()
                   .displayImage(getImgUrl(wordNetTwo.getWordNetImage()), holder.imageTwo
                           , R.drawable.video_default, null);
            holder.imageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtils.isConnectWithTip(context, "亲，您未联网哦")) {

                        if (wordNetTwo.getWordNetVideo() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("videoUrl", wordNetTwo.getWordNetVideo());
                            intent.setClass(context, ExoPlayerActivity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "还没有视频哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // INVISIBLE keeps the right cell's space, so the left cell's layout does not change.
            holder.textTwo.setVisibility(View.INVISIBLE);
            holder.imageTwo.setVisibility(View.INVISIBLE);
            holder.bgTwo.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * For WordLevel.专四词网 the argument is ignored and every entry gets the same fixed image
     * address; for any other level, including null, the name is appended to the resource host.
     */
    private String getImgUrl(String wordNetImg) {
        if (wordLevel == WordLevel.专四词网) {
            return "http://res.wordvideo.example/wordNet-11-img-.jpg";
        } else {
            return "http://res.wordvideo.example/" + wordNetImg;
        }
    }

    public class Holder {
        TextView textOne, textTwo;
        ImageView imageOne, imageTwo, bgOne, bgTwo;
    }
}
