/*
 * Supplies one page per Word to a ViewPager, each showing the word, its phonetic symbol, an
 * HTML-formatted translation and a play button. A single hiddenPlayButton flag is shared by all
 * pages. Tapping play sets the flag and hides that button, tapping the page clears it and shows
 * the button again, and pages built later read the flag for their first visibility.
 * notifyDataSetChanged arms a countdown so that getItemPosition answers POSITION_NONE for that
 * many pages, which forces the pager to rebuild them.
 */
package com.spark.word.controller.radio;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Word;
import com.spark.word.utils.FontUtils;

import java.util.List;

public class WordSoundViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Word> mWords;
	private LayoutInflater layoutInflater;
	
	private View.OnClickListener playButtonOnClickListener;
	private View.OnClickListener otherOnClickListener;
	
	/**
	 * Remaining number of getItemPosition calls that will answer POSITION_NONE; it is reset to
	 * getCount() on each notifyDataSetChanged.
	 */
	private int mChildCount = 0;
	private boolean hiddenPlayButton = false;
	
	public WordSoundViewPagerAdapter(Context context,List<Word> words) {
		this.context = context;
		this.mWords = words;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mWords == null ? 0 : mWords.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = layoutInflater.inflate(R.layout.word_sound_view_page,
				container, false);

		itemView.setTag(position);

		Word pageWord = mWords.get(position);
		
		TextView word = (TextView) itemView.findViewById(R.id.sound_word);
		TextView symbol = (TextView) itemView
				.findViewById(R.id.sound_word_symbol);
		TextView translate = (TextView) itemView
				.findViewById(R.id.sound_word_translate);
		final ImageView playImg = (ImageView) itemView.findViewById(R.id.word_sound_play);
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// it toggles.
		playImg.setVisibility(hiddenPlayButton ? View.INVISIBLE : View.VISIBLE);
		playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the outer listener runs, so the listener already sees the
				// button as hidden through isHiddenPlayButton.
				hiddenPlayButton = true;
				if (playButtonOnClickListener != null) {
					playButtonOnClickListener.onClick(v);
				}
				playImg.setVisibility(View.INVISIBLE);
			}
		});

		word.setText(pageWord.getWord());
		// This only hides the view; the bracketed text below is still set either way.
		if (pageWord.getSymbol() == null || "".equals(pageWord.getSymbol())) {
			symbol.setVisibility(View.INVISIBLE);
		}
		symbol.setTypeface(FontUtils.getSymbolTypeFace(context));
		symbol.setText("[" + pageWord.getSymbol() + "]");
		// Literal backslash-n sequences become real newlines, bold becomes underline, and then
		// newlines become <br> so Html.fromHtml keeps the breaks, e.g. "a<b>b</b>\\nc" becomes
		// "a<u>b</u><br>c".
		String translation = pageWord.getTranslate().replace("\\n", "\n")
				.replace("<b>", "<u>").replace("</b>", "</u>")
				.replace("\n", "<br>");
		translate.setText(Html.fromHtml(translation));
		// Lets a long translation scroll inside its TextView instead of being cut off.
		translate.setMovementMethod(new ScrollingMovementMethod());
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hiddenPlayButton = false;
				if(otherOnClickListener!=null){
					otherOnClickListener.onClick(v);
				}
				playImg.setVisibility(View.VISIBLE);
			}
		});
		
		container.addView(itemView);
		return itemView;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
    public void notifyDataSetChanged() {
        // The countdown must be set before super notifies the pager, because the pager calls
        // getItemPosition during that notification.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
	
	@Override
    public int getItemPosition(Object object) {
        // Example: with 3 words, the first 3 calls return POSITION_NONE and later calls fall back
        // to the default answer.
        if ( mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

	public void setPlayButtonClickListener(View.OnClickListener onClickListener){
		playButtonOnClickListener = onClickListener;
	}
	public void setOtherClickListener(View.OnClickListener onClickListener){
		otherOnClickListener = onClickListener;
	}
	
	public boolean isHiddenPlayButton() {
		return hiddenPlayButton;
	}

	public void setHiddenPlayButton(boolean hiddenPlayButton) {
		this.hiddenPlayButton = hiddenPlayButton;
	}
}
