package com.spark.word.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.spark.word.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of WordDetailsFragment that binds its views and click handlers once the content view
 * exists, then runs afterViews() and initView().
 */
public final class WordDetailsFragment_
    extends WordDetailsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WordDetailsFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ runs so that
        // registerOnViewChangedListener(this) attaches to it. The previous notifier is restored
        // afterwards so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so bindings done outside that
        // window give null views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, fragment_word_details is inflated without attaching
        // it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_word_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared before super.onDestroyView so findViewById cannot reach a
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners fire only after super.onViewCreated, so the superclass sees the view before
        // fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        word_net_title_2_description = ((TextView) hasViews.findViewById(R.id.group_title_2_description));
        wordDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.word_details_list_view));
        symbol = ((TextView) hasViews.findViewById(R.id.word_phonetic_symbol));
        videoPlayImg = ((ImageView) hasViews.findViewById(R.id.video_img_play));
        nextButton = ((Button) hasViews.findViewById(R.id.next_button));
        word_net_title_1 = ((TextView) hasViews.findViewById(R.id.center_group_title));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.word_details_scrollview));
        videoImg = ((ImageView) hasViews.findViewById(R.id.word_video_img));
        word = ((TextView) hasViews.findViewById(R.id.details_word));
        word_net_group_title_1 = ((RelativeLayout) hasViews.findViewById(R.id.word_net_group_title_1));
        wordNetVideo = ((ImageButton) hasViews.findViewById(R.id.left_word_net_video));
        word_net_group_title_2 = ((RelativeLayout) hasViews.findViewById(R.id.word_net_group_title_2));
        voiceButton = ((ImageView) hasViews.findViewById(R.id.word_read));
        word_net_title_2 = ((TextView) hasViews.findViewById(R.id.group_title_2));
        wordNetImage = ((ImageButton) hasViews.findViewById(R.id.right_word_net_image));
        translateTextView = ((TextView) hasViews.findViewById(R.id.word_part_of_speech));
        // Listeners are attached only when the layout contains the view; a missing id leaves the
        // field null without crashing.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WordDetailsFragment_.this.nextQuiz();
                }

            }
            );
        }
        if (voiceButton!= null) {
            voiceButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WordDetailsFragment_.this.initMediaPlayer();
                }

            }
            );
        }
        // afterViews runs before initView, and both run after every field above is assigned.
        afterViews();
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WordDetailsFragment_.FragmentBuilder_, WordDetailsFragment>
    {


        @Override
        public WordDetailsFragment build() {
            // The builder's collected args become the fragment arguments, so they survive the
            // fragment being recreated.
            WordDetailsFragment_ fragment_ = new WordDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
