/*
 * Shows a ranking list. Each row has its rank number, a medal image for its position, the user's
 * avatar passed to the application's image loader, the nickname and the word total. Rows come from
 * the acmylist layout and keep their child views in a ViewHolder stored as the view's tag, so a
 * recycled row skips the findViewById lookups.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.model.Rank;
import com.spark.word.service.ImageLoaderService;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {
    /**
     * Taken from the application singleton when the adapter is created, so SparkApplication must
     * be set up first.
     */
    private ImageLoaderService imageLoaderService = SparkApplication.getInstance().getImageLoaderService();
    private LayoutInflater myinflater;
    private List<Rank> mlist;

    public RankingListAdapter(Context context, List<Rank> list) {
        myinflater = LayoutInflater.from(context);
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holder of the row being bound; it is overwritten on each getView call and is valid only
     * during that call.
     */
    private ViewHolder holder;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new ViewHolder();
            view = myinflater.inflate(R.layout.acmylist, null);
            holder.textViewnumber = (TextView) view.findViewById(R.id.acmylist_numeber);
            holder.imageViewMedal = (ImageView) view.findViewById(R.id.acmylist_mark);
            holder.imageViewhead = (ImageView) view.findViewById(R.id.acmylist_numeber_head_portrait);
            holder.textViewname = (TextView) view.findViewById(R.id.textViewname);
            holder.textViewscore = (TextView) view.findViewById(R.id.acmylist_results);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Rank rank = mlist.get(i);
        // Rank numbers are 1-based: position 0 shows "1".
        holder.textViewnumber.setText(String.valueOf(i + 1));
        for (int p = 0; p < 3; p++) {
            // Medal by position: 0, 1 and 2 get gold, sliver and copper, and every later row gets
            // white. It is set on every call, so a recycled row drops its old medal.
            switch (i) {
                case 0:
                    holder.imageViewMedal.setImageResource(R.drawable.gold);
                    break;
                case 1:
                    holder.imageViewMedal.setImageResource(R.drawable.sliver);
                    break;
                case 2:
                    holder.imageViewMedal.setImageResource(R.drawable.copper);
                    break;
                default:
                    holder.imageViewMedal.setImageResource(R.drawable.white);
                    break;
            }
        }
        imageLoaderService.displayImage(rank.getAvatar(), holder.imageViewhead, R.drawable.acquiescent_portrait, null);
        holder.textViewname.setText(rank.getNickName());
        holder.textViewscore.setText(rank.getWordTotalAmt());
        return view;

    }

    /**
     * Plain field holder; getView creates one per inflated row.
     */
    private class ViewHolder {
        public TextView textViewnumber;
        public ImageView imageViewMedal;
        public ImageView imageViewhead;
        public TextView textViewname;
        public TextView textViewscore;
    }
}
