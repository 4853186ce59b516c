/*
 * Adapter for a three-row answer list built from one Choice's opa, opb and opc texts, labelled A,
 * B and C with matching drawables. A tap on a row disables every visible row and compares the
 * row's letter tag with the choice's answer. It colours the tapped row right or wrong, also
 * colours the correct row after a wrong pick, and then reports the outcome to the AnswerListener.
 * The parent list must be a ListViewForScrollView, since the click handler casts it to that type.
 */
package com.spark.word.controller.testword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.CommonAdapter;
import com.spark.word.log.Logger;
import com.spark.word.model.Choice;
import com.spark.word.model.QuizOption;
import com.spark.word.view.ListViewForScrollView;

import java.util.ArrayList;

public class QuizOptionAdapter extends CommonAdapter<QuizOption> {

    /**
     * Called once per tap with the result and the tapped row view.
     */
    private AnswerListener answerListener;
    private Choice choice;

    public interface AnswerListener {
        public void answer(boolean isRight, View questionView);
    }

    public QuizOptionAdapter(Context context, Choice choice, AnswerListener answerListener) {
        // The base class gets an empty list that is filled below through mDatas, so the order A,
        // B, C fixes each row's position.
        super(context, new ArrayList<QuizOption>());
        this.answerListener = answerListener;
        String opa = choice.getOpa();
        String opb = choice.getOpb();
        String opc = choice.getOpc();

        QuizOption optA = new QuizOption(context.getResources().getDrawable(R.drawable.a), opa, "A");
        mDatas.add(optA);
        QuizOption optB = new QuizOption(context.getResources().getDrawable(R.drawable.b), opb, "B");
        mDatas.add(optB);
        QuizOption optC = new QuizOption(context.getResources().getDrawable(R.drawable.c), opc, "C");
        mDatas.add(optC);

        this.choice = choice;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // The click listener is attached only when a row is first inflated; it reads the
            // letter through finalHolder at click time, so it stays correct for whatever position
            // the row is later bound to.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exercise_listview_item, null);
            holder = new Holder();
            holder.optionIndex = (ImageView) convertView.findViewById(R.id.exercise_item_blank);
            holder.option = (TextView) convertView.findViewById(R.id.exercise_item_choice1);
            holder.optionWrapper = convertView.findViewById(R.id.exercise_item_choice_wrapper);

            final Holder finalHolder = holder;

            holder.optionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling every visible row first stops a second answer on the same
                    // question.
                    disableOptionButton((ListViewForScrollView) parent);
                    // Example: with answer "B", a tap on the row tagged "B" gives true.
                    boolean result = choice.getAnswer().equals(finalHolder.optionIndex.getTag().toString());
                    if (result) {
                        view.setBackgroundResource(R.drawable.exercise_item_option_right);
                    } else {
                        view.setBackgroundResource(R.drawable.exercise_item_option_wrong);
                        showAnswer((ListViewForScrollView) parent);
                    }

                    answerListener.answer(result, view);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        QuizOption exercise = mDatas.get(position);
        // The letter stored as the tag is what gets compared with choice.getAnswer(), so the
        // answer must be "A", "B" or "C" exactly. It is set on every bind, as the list may hand a
        // row made for one position to another.
        holder.optionIndex.setTag(exercise.getOptionIndex());
        Logger.getLogger(QuizOptionAdapter.class).method("getView").debug("exercise --- ", exercise);
        Logger.getLogger(QuizOptionAdapter.class).method("getView").debug("exercise.getOption() --- ", exercise.getOption());
        holder.optionIndex.setImageDrawable(exercise.getBlank());
        // A null option text leaves whatever the reused row last showed.
        if (exercise.getOption() != null) {
            holder.option.setText(exercise.getOption());
        }
        return convertView;
    }

    class Holder {
        private ImageView optionIndex;
        private TextView option;
        private View optionWrapper;
    }

    /**
     * Walks only the rows currently laid out and stops at the first whose icon tag equals the
     * answer; with no match nothing changes.
     */
    public void showAnswer(ListViewForScrollView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View childOption = listView.getChildAt(i);
            ImageView childOptionIcon = (ImageView) childOption.findViewById(R.id.exercise_item_blank);
            if (choice.getAnswer().equals(childOptionIcon.getTag().toString())) {
                childOption.setBackgroundResource(R.drawable.exercise_item_option_right);
                break;
            }
        }
    }

    /**
     * Acts only on the rows currently laid out as children of the list.
     */
    public void disableOptionButton(ListViewForScrollView listViewForScrollView) {
        for (int i = 0; i < listViewForScrollView.getChildCount(); i++) {
            View childOption = listViewForScrollView.getChildAt(i);
            childOption.setEnabled(false);
        }
    }
}
