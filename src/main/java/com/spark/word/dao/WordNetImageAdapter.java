/*
 * Backs a list whose rows each show up to two word-net images, taken from a map under the keys
 * "ONE" and "TWO". Each image is loaded through GlideImageLoader from a fixed host prefix followed
 * by the stored image path. The caption is the entry's word-net text. Tapping an image opens
 * ImagePreviewActivity with the same full URL in the "imageUrl" extra. That only happens when
 * NetWorkUtils reports a connection; otherwise the user sees a tip. An entry with no image path
 * shows a short toast instead.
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
import com.spark.word.controller.libzxing.ImagePreviewActivity;
import com.spark.word.model.WordNet;
import com.spark.word.utils.GlideImageLoader;
import com.spark.word.utils.NetWorkUtils;

import java.util.List;
import java.util.Map;

public class WordNetImageAdapter extends BaseAdapter {

    /**
     * Each element is one row; the map holds the left entry under "ONE" and an optional right
     * entry under "TWO".
     */
    private List<Map<String, WordNet>> wordNetList;
    private LayoutInflater layoutInflater;
    private Context context;

    public WordNetImageAdapter(Context context, List<Map<String, WordNet>> wordNetList) {
        this.context = context;
        this.wordNetList = wordNetList;
        this.layoutInflater = LayoutInflater.from(context);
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
        // A recycled view that has no Holder tag is inflated again, so the cast in the else branch
        // only ever sees a Holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.word_net_image_item, null);
            holder.imageOne = (ImageView) convertView.findViewById(R.id.word_net_image_one);
            holder.textOne = (TextView) convertView.findViewById(R.id.word_net_text_one);
            holder.imageTwo = (ImageView) convertView.findViewById(R.id.word_net_image_two);
            holder.textTwo = (TextView) convertView.findViewById(R.id.word_net_text_two);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        Map<String, WordNet> wordNets = getItem(position);

        // wordNetOne is dereferenced without a null check, so every row map needs a "ONE" entry.
        final WordNet wordNetOne = wordNets.get("ONE");
        if (wordNetOne.getWordNetImage() != null) {
            GlideImageLoader.displayImage(context,"http://res.example/" + wordNetOne.getWordNetImage(),holder.imageOne);
            holder.textOne.setText(wordNetOne.getWordNet());
        }
        // The listener is set again on every bind, so a recycled row never opens the previous
        // row's image.
        holder.imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on tap unless isConnectWithTip returns true.
                if (NetWorkUtils.isConnectWithTip(context, "亲，您未联网哦")) {
                    if (wordNetOne.getWordNetImage() != null) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("imageUrl","http://res.example/" + wordNetOne.getWordNetImage());
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context, "还没有词网哦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The right cell is optional; a missing "TWO" entry hides it with GONE so the row does not
        // reserve its space.
        final WordNet wordNetTwo = wordNets.get("TWO");
        if (wordNetTwo != null) {
            // Visibility is set back explicitly because a recycled row may have hidden these views
            // for an earlier one-entry row.
            holder.textTwo.setVisibility(View.VISIBLE);
            holder.imageTwo.setVisibility(View.VISIBLE);
            if (wordNetTwo.getWordNetImage() != null) {
                GlideImageLoader.displayImage(context,"http://res.example/" + wordNetTwo.getWordNetImage(),holder.imageTwo);
                holder.textTwo.setText(wordNetTwo.getWordNet());
            }
            holder.imageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetWorkUtils.isConnectWithTip(context, "亲，您未联网哦")) {
                        if (wordNetTwo.getWordNetImage() != null) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("imageUrl","http://res.example/" + wordNetTwo.getWordNetImage());
                            context.startActivity(intent);
                        }else {
                            Toast.makeText(context, "还没有词网哦", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        } else {
            holder.textTwo.setVisibility(View.GONE);
            holder.imageTwo.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the four child views of one row so findViewById runs only when a row is first
     * inflated.
     */
    public class Holder {
        ImageView imageOne;
        TextView textOne;
        ImageView imageTwo;
        TextView textTwo;
    }
}
