/*
 * Binds the quiz options to list rows. Each row shows the option's letter image and text, tags the
 * letter image with the option letter, and passes clicks on the row wrapper to the listener given
 * by the caller. PkingActivity reads that tag from the clicked wrapper to decide whether the
 * answer is right.
 */
package com.spark.word.controller.testword.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.CommonAdapter;
import com.spark.word.model.QuizOption;

import java.util.List;

public class PreviousQuizOptionAdapter extends CommonAdapter<QuizOption> {
    private View.OnClickListener mOnClickListener;
    public PreviousQuizOptionAdapter(Context context, List<QuizOption> datas, View.OnClickListener onClickListener) {
        super(context, datas);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Rows are inflated and given the click listener only once; recycled rows reuse their
        // holder and listener.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exercise_listview_item, null);
            holder = new Holder();
            holder.optionIndex = (ImageView)convertView.findViewById(R.id.exercise_item_blank);
            holder.option = (TextView)convertView.findViewById(R.id.exercise_item_choice1);
            holder.optionWrapper = convertView.findViewById(R.id.exercise_item_choice_wrapper);
            holder.optionWrapper.setOnClickListener(this.mOnClickListener);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        QuizOption exercise = mDatas.get(position);
        // The tag is set on every bind, so a recycled row carries the letter of its new position.
        holder.optionIndex.setTag(exercise.getOptionIndex());
        holder.optionIndex.setImageDrawable(exercise.getBlank());
        // A null option text leaves whatever text the recycled row showed before.
        if(exercise.getOption()!=null){
            holder.option.setText(exercise.getOption());
        }
        return convertView;
    }


    /**
     * Caches a row's views so rebinding skips the findViewById lookups.
     */
    class Holder{
        private ImageView optionIndex;
        private TextView option;
        private View optionWrapper;
    }
}
