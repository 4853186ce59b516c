/*
 * Renders one word's detail page inside the pager: the headword, phonetic symbol, translation,
 * optional audio and video, a word-net header, and a list of titled sections built in code.
 * newInstance packs the Word and a quiz flag into arguments, and onCreate unpacks them. Both
 * @AfterViews methods then fill the injected views from mWord, so mWord must be non-null by that
 * point. Section content can embed one image name between img start and end tags; addContentView
 * splits it out, and getImgViewByImgName loads it with Glide, resizing the view to the picture's
 * aspect ratio once it arrives. The next button appears only in quiz mode and ends the host
 * activity with RESULT_OK.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.libzxing.ImagePreviewActivity;
import com.spark.word.model.Word;
import com.spark.word.model.WordNet;
import com.spark.word.service.BaseService;
import com.spark.word.utils.FontUtils;
import com.spark.word.utils.GlideImageLoader;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.utils.ScreenUtils;
import com.spark.word.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_word_details)
public class WordDetailsFragment extends Fragment {
	@ViewById(R.id.word_details_scrollview)
	ScrollView scrollView;
	@ViewById(R.id.details_word)
	TextView word;
	@ViewById(R.id.word_phonetic_symbol)
	TextView symbol;
	@ViewById(R.id.word_part_of_speech)
	TextView translateTextView;
	@ViewById(R.id.word_details_list_view)
	LinearLayout wordDetailLayout;
	@ViewById(R.id.video_img_play)
	ImageView videoPlayImg;
	@ViewById(R.id.word_video_img)
	ImageView videoImg;
	@ViewById(R.id.word_read)
	ImageView voiceButton;
	@ViewById(R.id.right_word_net_image)
	ImageButton wordNetImage;
	@ViewById(R.id.left_word_net_video)
	ImageButton wordNetVideo;
	@ViewById(R.id.word_net_group_title_1)
	RelativeLayout word_net_group_title_1;
	@ViewById(R.id.word_net_group_title_2)
	RelativeLayout word_net_group_title_2;
	@ViewById(R.id.group_title_2)
	TextView word_net_title_2;
	@ViewById(R.id.group_title_2_description)
	TextView word_net_title_2_description;
	@ViewById(R.id.center_group_title)
	TextView word_net_title_1;
	@ViewById(R.id.next_button)
	Button nextButton;

	private Word mWord;

	private boolean ifQuizPhrase;

	/**
	 * Set by initMediaPlayer on each tap; null until the first tap.
	 */
	public AnimationDrawable animationDrawable;

	public WordDetailsFragment() {
		
	}

	/**
	 * Ends the host activity with RESULT_OK and an empty intent, so no isDelete extra goes back.
	 */
	@Click(R.id.next_button)
	public void nextQuiz() {
		Intent intent = new Intent();
		Activity activity = getActivity();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public static WordDetailsFragment newInstance(Word word, boolean ifQuizPhrase) {
		WordDetailsFragment_ myFragment;
		myFragment = new WordDetailsFragment_();

		Bundle args = new Bundle();
		args.putSerializable("word", word);
		args.putBoolean("ifQuizPhrase", ifQuizPhrase);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both reads guard against missing arguments: the word falls back to null and the flag to
		// false.
		mWord = getArguments() != null ? (Word) getArguments().getSerializable("word") : null;
		ifQuizPhrase = getArguments() != null && getArguments().getBoolean("ifQuizPhrase");
	}

	@AfterViews
	void afterViews() {
		videoImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player opens only when the connectivity check passes and the word has a
				// video URL; online with no video, a toast says there is none.
				if (NetWorkUtils.isConnectWithTip(getActivity(), "亲，您未联网哦")) {
					if (mWord.getVideo() != null) {
						Intent intent = new Intent();
						intent.putExtra("videoUrl", mWord.getVideo());
						intent.setClass(getActivity(), ExoPlayerActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "还没有视频哦", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		// INVISIBLE rather than GONE, so the button keeps its space in the layout outside quiz
		// mode.
		nextButton.setVisibility(ifQuizPhrase ? View.VISIBLE : View.INVISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params from the XML are not
		// applied.
		return inflater.inflate(R.layout.fragment_word_details, null);
	}

	@AfterViews
	void initView() {
		// Looks up the word-net group by the word's word-net id; setGroupTitle reads it only for
		// words flagged as word-net members.
		final WordNet wordNet = BaseService.wordNetDao().getWordNetById(mWord.getWordNetId());
		setGroupTitle(wordNet);

		// Headwords longer than 15 characters drop to 20sp; shorter ones keep the size set in the
		// layout.
		if (mWord.getWord().length() > 15) {
			word.setTextSize(20);
		}
		word.setText(mWord.getWord());
		if (StringUtils.isBlank(mWord.getSymbol())) {
			symbol.setVisibility(View.GONE);
		} else {
			symbol.setTypeface(FontUtils.getSymbolTypeFace(getActivity()));
			symbol.setText("[" + mWord.getSymbol() + "]");
		}

		// Normalizes the stored text: literal backslash-n pairs become newlines, bold becomes
		// underline, and each newline becomes a br tag so Html.fromHtml keeps the breaks. For
		// example, noun, bold cat, backslash-n, pet renders as noun and underlined cat, then pet
		// on a new line.
		String translate = mWord.getTranslate().replace("\\n", "\n").replace("<b>", "<u>").replace("</b>", "</u>").replace("\n", "<br>");
		translateTextView.setText(Html.fromHtml(translate));

		if (StringUtils.isBlank(mWord.getSound())) {
			voiceButton.setVisibility(View.GONE);
		}

		setImageVideo(mWord);
		wordDetailsLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scrolls back to the top each time the page resumes.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Loads the word's audio through the shared media manager and starts the speaker's frame
	 * animation; the background is replaced on every tap, so each tap starts a fresh
	 * AnimationDrawable.
	 */
	@Click(R.id.word_read)
	public void initMediaPlayer() {

		SparkApplication.getInstance().getMediaManager(getActivity()).loadAudio(mWord.getSound());
		voiceButton.setBackgroundResource(R.drawable.animation);
		animationDrawable = (AnimationDrawable) voiceButton.getBackground();
		animationDrawable.start();
	}

	/**
	 * Hides the thumbnail when the word has no video; otherwise loads the preview image named by
	 * getImgVideo with no_video_bg as the placeholder, and shows the play icon over it at 30%
	 * opacity.
	 */
	private void setImageVideo(Word mWord) {
		if (StringUtils.isBlank(mWord.getVideo())) {
			videoImg.setVisibility(View.GONE);
		} else {
			if (StringUtils.isBlank(mWord.getVideo())) {
				videoImg.setImageResource(R.drawable.no_video_bg);
			} else {

				SparkApplication.getInstance().getImageLoaderService().displayImage("http://res.wordapp.example/" + mWord.getImgVideo(), videoImg, R.drawable.no_video_bg, null);

			}
			videoPlayImg.setVisibility(View.VISIBLE);
			videoPlayImg.setAlpha(0.3f);
		}
	}

	/**
	 * Only word-net members get a header. Part 0 shows the centered title plus optional image and
	 * video buttons, and part 1 shows the second title with its description; any other part leaves
	 * both headers as the layout defines them. Both branches dereference wordNet, so it must be
	 * non-null for such words.
	 */
	private void setGroupTitle(final WordNet wordNet) {
		if (mWord.isWordNet()) {
			if (mWord.getPart() == 0) {
				word_net_group_title_1.setVisibility(View.VISIBLE);
				word_net_group_title_2.setVisibility(View.GONE);
				// Each button is shown and wired only when its field is non-blank; the image opens
				// a preview screen, while the video also needs the connectivity check to pass.
				if (!StringUtils.isBlank(wordNet.getWordNetImage())) {
					wordNetImage.setVisibility(View.VISIBLE);
					wordNetImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
							String imageUrl = "http://res.wordapp.example/" + wordNet.getWordNetImage();
							intent.putExtra("imageUrl", imageUrl);
							startActivity(intent);
						}
					});
				}
				if (!StringUtils.isBlank(wordNet.getWordNetVideo())) {
					wordNetVideo.setVisibility(View.VISIBLE);
					wordNetVideo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetWorkUtils.isConnectWithTip(getActivity(), "亲，您未联网哦")) {
								Intent intent = new Intent(getActivity(), ExoPlayerActivity.class);
								intent.putExtra("videoUrl", wordNet.getWordNetVideo());
								startActivity(intent);
							}
						}
					});
				}
				word_net_title_1.setText(wordNet.getWordNet());
			}
			if (mWord.getPart() == 1) {
				word_net_group_title_1.setVisibility(View.GONE);
				word_net_group_title_2.setVisibility(View.VISIBLE);
				word_net_title_2.setText(wordNet.getWordNet());
				if (!StringUtils.isBlank(wordNet.getWordNetDescription()))
					word_net_title_2_description.setText(wordNet.getWordNetDescription());
			}

		}
	}

	/**
	 * Each entry of getDetailsOptions is a map whose title and content keys become one card;
	 * content must be present, since it is normalized like the translation before use.
	 */
	private void wordDetailsLayout() {
		List<HashMap<String, String>> wordPropertyList = mWord.getDetailsOptions();
		for (int i = 0; i < wordPropertyList.size(); i++) {
			Map<String, String> map = wordPropertyList.get(i);
			String title = map.get("title");
			String content = map.get("content").replace("\\n", "\n").replace("<b>", "<u>").replace("</b>", "</u>").replace("\n", "<br>");
			wordDetailLayout.addView(getItemLayoutByTitleAndContent(title, content));
			// 增加分割线
			wordDetailLayout.addView(getLine());
		}
	}

	/**
	 * 增加分割线
	 */
	private LinearLayout getLine() {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(itemLayoutParams);
		linearLayout.setBackgroundColor(ResourceUtils.getColor(R.color.make_plan_bg));
		return linearLayout;
	}

	/**
	 * Builds a padded white card holding a fixed 80 by 30 dp title badge on the pick_item_bg
	 * background, then the content views that addContentView appends.
	 */
	private LinearLayout getItemLayoutByTitleAndContent(String title, String content) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white));
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) ScreenUtils.dpToPixels(10);
		linearLayout.setPadding(padding, padding, padding, padding);
		linearLayout.setLayoutParams(itemLayoutParams);

		TextView titleTextView = new TextView(getActivity());
		LinearLayout.LayoutParams titleTextViewLayout = new LinearLayout.LayoutParams((int) ScreenUtils.dpToPixels(80), (int) ScreenUtils.dpToPixels(30));
		titleTextView.setLayoutParams(titleTextViewLayout);
		titleTextView.setTextSize(15);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextColor(ResourceUtils.getColor(R.color.white));
		titleTextView.setBackgroundDrawable(ResourceUtils.getResourcesDrawable(R.drawable.pick_item_bg));
		titleTextView.setText(title);
		linearLayout.addView(titleTextView);

		addContentView(linearLayout, title, content);
		return linearLayout;
	}

	/**
	 * Handles at most one image, since only the first start tag and first end tag are searched;
	 * the end tag must follow the start tag or substring throws. With a 30-character content, the
	 * start tag at 10 and the end tag at 20, the name is characters 15 to 19, text 0 to 9 goes
	 * before the image and text 26 to 29 after it.
	 */
	private void addContentView(LinearLayout linearLayout, String title, String content) {
		String imgStartTag = "<img>", imgEndTag = "</img>";
		int imgIndexStart = content.indexOf(imgStartTag);
		if (imgIndexStart == -1) {
			linearLayout.addView(getContentTextView(Html.fromHtml(content)));
		} else {
			int imgIndexEnd = content.indexOf(imgEndTag);
			String imgName = content.substring(imgIndexStart + imgStartTag.length(), imgIndexEnd);

			// When the image opens the content, only the text after it is added; when it closes
			// the content, only the text before it.
			if (imgIndexStart == 0) {
				Spanned htmlContent = Html.fromHtml(content.substring(imgEndTag.length() + imgIndexEnd, content.length()));
				linearLayout.addView(getImgViewByImgName(imgName));
				linearLayout.addView(getContentTextView(htmlContent));
			} else {
				if ((imgEndTag.length() + imgIndexEnd) == content.length()) {
					Spanned htmlContent = Html.fromHtml(content.substring(0, imgIndexStart));
					linearLayout.addView(getContentTextView(htmlContent));
					linearLayout.addView(getImgViewByImgName(imgName));
				} else {
					String contentBeforeImg = content.substring(0, imgIndexStart);
					linearLayout.addView(getContentTextView(Html.fromHtml(contentBeforeImg)));
					linearLayout.addView(getImgViewByImgName(imgName));
					String contentAfterImg = content.substring(imgEndTag.length() + imgIndexEnd, content.length());
					linearLayout.addView(getContentTextView(Html.fromHtml(contentAfterImg)));
				}
			}
		}
	}

	/**
	 * Starts at 300 by 200 dp with a 5 dp top margin; when Glide delivers the drawable, the height
	 * is recomputed from the width and the intrinsic ratio. For example, a 600 by 400 picture in a
	 * view 900 pixels wide gives a ratio of 0.667 and a height of 600 pixels. Returning false from
	 * both callbacks leaves Glide's own handling in place.
	 */
	private ImageView getImgViewByImgName(String imgName) {
		final ImageView imgView = new ImageView(getActivity());
		final LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams((int) ScreenUtils.dpToPixels(300), (int) ScreenUtils.dpToPixels(200));
		imgLayoutParams.topMargin = (int) ScreenUtils.dpToPixels(5);
		imgView.setLayoutParams(imgLayoutParams);
		GlideImageLoader.displayImg(getActivity(), getImgUrlByImgName(imgName), imgView, new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				int h = resource.getIntrinsicHeight();
				int w = resource.getIntrinsicWidth();
				double ratio = h * 1.0 / w;
				imgLayoutParams.height = (int) (imgLayoutParams.width * ratio);
				imgView.setLayoutParams(imgLayoutParams);
				return false;
			}
		});
		return imgView;
	}

	/**
	 * Joins the resource host, the mnemonic prefix, the word's level ordinal, its part and the
	 * image name with hyphens; level ordinal 2, part 1 and name a.png give mnemonic-2-1-a.png
	 * after the host.
	 */
	private String getImgUrlByImgName(String imgName) {
		return new StringBuilder().append("http://res.wordapp.example/").append("mnemonic-").append(mWord.getLevel().ordinal()).append("-").append(mWord.getPart()).append("-").append(imgName).toString();
	}

	/**
	 * Full-width wrapping text with a 5 dp top margin and 5 dp of extra line spacing at multiplier
	 * 1.
	 */
	private TextView getContentTextView(CharSequence text) {
		TextView contentTextView = new TextView(getActivity());
		LinearLayout.LayoutParams contentTextViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentTextViewLayout.topMargin = (int) ScreenUtils.dpToPixels(5);
		contentTextView.setLayoutParams(contentTextViewLayout);
		contentTextView.setText(text);
		contentTextView.setLineSpacing(ScreenUtils.dpToPixels(5), 1);
		return contentTextView;
	}

}
