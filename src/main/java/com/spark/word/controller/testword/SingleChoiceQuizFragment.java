/*
 * Shows one quiz item (a Choice) in a layout picked by its tip and reports the result through
 * MasterOrNotListener, as either mastered or unfamiliar. The host must call setChoice before the
 * fragment attaches, or onAttach shows a prompt and finishes the activity. It must also call
 * setMasterOrNotListener before the user answers. Option-list layouts hand grading to a
 * QuizOptionAdapter. Spelling layouts grade typed text in gradeSpelling, on the submit button or
 * the keyboard action. The drag layout grades dropped pieces in WordPullView. The master and
 * unfamiliar buttons report directly, and when an option list exists they lock it first.
 */
package com.spark.word.controller.testword;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.controller.BaseFragment;
import com.spark.word.model.Choice;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.utils.ToastUtil;
import com.spark.word.utils.ViewUtils;
import com.spark.word.view.ListViewForScrollView;
import com.spark.word.view.MasterAlertDialogView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_practice_quiz)
public class SingleChoiceQuizFragment extends BaseFragment {

	/**
	 * Receives every outcome from the buttons, the option adapter, the spelling grader and the
	 * drag view. It is called without a null check, so it must be set before any answer is given.
	 */
	MasterOrNotListener masterOrNotListener;
	Choice mChoice;
	/**
	 * When true, the master/unfamiliar button row is hidden, and a drag piece dropped out of order
	 * counts as unfamiliar at once.
	 */
	boolean isWeekPractice;

	@ViewById(R.id.choice_or_spell_stem)
	RelativeLayout stemLayout;
	@ViewById(R.id.quiz_incognizant_button)
	TextView inCognizantButton;
	@ViewById(R.id.quiz_master_button)
	TextView masterButton;
	@ViewById(R.id.quiz_choice_master_view)
	LinearLayout weekMasterView;

	/**
	 * The stem view built by the last bindUI, so a rebuild can detach it before adding a new one.
	 * The drag layout does not set it.
	 */
	private View lastView;
	/**
	 * Set only by setOptionAdapter, so this and the adapter stay null for spelling and drag
	 * layouts; both button handlers test them before use.
	 */
	private ListViewForScrollView choiceView;
	private QuizOptionAdapter quizOptionAdapter;

	@AfterViews
	void initView() {
		bindUI();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs at attach, before views are injected, so mChoice has to be set before the fragment
		// is added.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		setBackIcon(R.drawable.icon_title_back);
		// The master click handler disables this button; resuming makes it tappable again.
		masterButton.setClickable(true);
	}

	private void initData() {
		// finish() does not end the fragment's lifecycle here, which is why bindUI checks mChoice
		// for null again.
		if (mChoice == null) {
			PromptUtils.show(getActivity(), "异常退出练习，请重试");
			getActivity().finish();
		}
	}

	private void bindUI() {
		// Detaches the previous stem view from its parent so that adding a new one does not leave
		// both in stemLayout.
		removeAllParentView();
		if (mChoice != null)
			switch (mChoice.getTip()) {
			case 单词汉译英:
			case 单词英译汉:
			case 句子单选:
				View cnAndEnView = ViewUtils.createView(getActivity(), R.layout.choice_stem, null);
				lastView = cnAndEnView;
				TextView stem = (TextView) cnAndEnView.findViewById(R.id.choice_stem);
				stem.setText(mChoice.getStem());
				setOptionAdapter(cnAndEnView);
				stemLayout.addView(cnAndEnView);
				break;
			case 场景释义:
				View choiceTranslateView = ViewUtils.createView(getActivity(), R.layout.choice_stem, null);
				lastView = choiceTranslateView;
				TextView translate = (TextView) choiceTranslateView.findViewById(R.id.choice_stem);
				// Shows the stem with the hint word highlighted where it appears, through
				// emphasize.
				translate.setText(emphasize(mChoice.getHint(), mChoice.getStem()));
				setOptionAdapter(choiceTranslateView);
				stemLayout.addView(choiceTranslateView);
				break;
			case 听写练习:
				// Loads the audio as the view is built; the speaker button loads it again on each
				// tap.
				getMediaManager().loadAudio(mChoice.getAudio());
				View listenerSpellView = ViewUtils.createView(getActivity(), R.layout.spell_stem_listener, null);
				lastView = listenerSpellView;
				TextView listenerWriteStem = (TextView) listenerSpellView.findViewById(R.id.spell_listen_stem_first);
				TextView stemParaphrase = (TextView) listenerSpellView.findViewById(R.id.exercise_spell_listen_hint);
				EditText editText = (EditText) listenerSpellView.findViewById(R.id.spell_listen_edit_answer);
				ImageButton spellSpeaker = (ImageButton) listenerSpellView.findViewById(R.id.spell_speaker);
				TextView hintText = (TextView) listenerSpellView.findViewById(R.id.spell_listen_hint_button);
				Button submit = (Button) listenerSpellView.findViewById(R.id.submit_answer);
				submit.setOnClickListener(new SubmitButtonClickListener(editText));
				listenerWriteStem.setText(mChoice.getStem());
				hintText.setOnClickListener(new ListenerWriteStemHintListener(stemParaphrase));
				spellSpeaker.setOnClickListener(new SpeakerListener(mChoice.getAudio()));
				editText.setOnEditorActionListener(new EditTextListener(editText));
				stemLayout.addView(listenerSpellView);
				// Focuses the field and asks for the soft keyboard so the user can type at once.
				editTextRequestFocusAndShowKeyBoard(editText);
				break;
			case 单词拼写:
				View wordSpellView = ViewUtils.createView(getActivity(), R.layout.spell_stem_phrase, null);
				lastView = wordSpellView;
				TextView spellWordStem = (TextView) wordSpellView.findViewById(R.id.spell_word_stem);
				spellWordStem.setText(mChoice.getStem());
				EditText spellEditText = (EditText) wordSpellView.findViewById(R.id.exercise_spell_word_field);
				spellEditText.setOnEditorActionListener(new EditTextListener(spellEditText));
				Button submitButton = (Button) wordSpellView.findViewById(R.id.submit_answer);
				submitButton.setOnClickListener(new SubmitButtonClickListener(spellEditText));
				stemLayout.addView(wordSpellView);
				editTextRequestFocusAndShowKeyBoard(spellEditText);
				break;
			case 听音释义:
				getMediaManager().loadAudio(mChoice.getAudio());
				View choiceListenerView = ViewUtils.createView(getActivity(), R.layout.choice_stem_listener, null);
				lastView = choiceListenerView;
				ImageButton speaker = (ImageButton) choiceListenerView.findViewById(R.id.choice_speaker);
				TextView textView = (TextView) choiceListenerView.findViewById(R.id.choice_hint);
				textView.setOnClickListener(new StemHintListener());
				speaker.setOnClickListener(new SpeakerListener(mChoice.getAudio()));
				setOptionAdapter(choiceListenerView);
				stemLayout.addView(choiceListenerView);
				break;
			case 拖拽拼写:
				PromptUtils.show(getActivity(), "请拖拽选项到答案框内");
				// WordPullView keeps its own drop state and builds its own view, so nothing here
				// stores it in lastView.
				stemLayout.addView(new WordPullView(mChoice).getWordPullView());
				break;
			}
		if (isWeekPractice)
			weekMasterView.setVisibility(View.GONE);
		// Disables itself first so a second tap cannot report twice until onResume re-enables it.
		// The preference flag makes the explanation dialog appear only on the first master tap
		// ever, not once per item.
		masterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				masterButton.setClickable(false);
				// 在第一次点击掌握时需要弹出关于掌握/生疏的提示框
				if(!PreferenceUtils.getBOOLValue(getActivity(), "isWordget"))
				{
					MasterAlertDialogView masterDialog = new MasterAlertDialogView(getActivity(), R.layout.dialog_getit);
					masterDialog.show();
					PreferenceUtils.modifyBooleanValueInPreferences(getActivity(),"isWordget", true);
				}
				
				// Only option-list layouts have an adapter; locking it stops a later pick from
				// reporting a second outcome.
				if (quizOptionAdapter != null && choiceView != null)
					quizOptionAdapter.disableOptionButton(choiceView);
				masterOrNotListener.masterChoice();
			}
		});
		inCognizantButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides locking the options, an unfamiliar tap reveals the correct one.
				if (quizOptionAdapter != null && choiceView != null) {
					quizOptionAdapter.disableOptionButton(choiceView);
					quizOptionAdapter.showAnswer(choiceView);
				}
				masterOrNotListener.unfamiliarChoice();
			}
		});
	}

	public void setMasterOrNotListener(MasterOrNotListener masterOrNotListener) {
		this.masterOrNotListener = masterOrNotListener;
	}

	public void setIsWeekPractice(boolean isWeekPractice) {
		this.isWeekPractice = isWeekPractice;
	}

	public Choice getChoice() {
		return mChoice;
	}

	public void setChoice(Choice choice) {
		mChoice = choice;
	}

	/**
	 * Looks up the option list inside the given stem view, so that view must contain
	 * choice_quiz_option_list. The adapter reports a right pick as mastered and a wrong pick as
	 * unfamiliar.
	 */
	private void setOptionAdapter(View view) {
		choiceView = (ListViewForScrollView) view.findViewById(R.id.choice_quiz_option_list);
		quizOptionAdapter = new QuizOptionAdapter(getActivity(), mChoice, new QuizOptionAdapter.AnswerListener() {
			@Override
			public void answer(boolean result, View v) {
				if (result)
					masterOrNotListener.masterChoice();
				else
					masterOrNotListener.unfamiliarChoice();
			}
		});
		choiceView.setAdapter(quizOptionAdapter);
	}

	private void removeAllParentView() {
		if (lastView != null)
			ViewUtils.removeParent(lastView);
	}

	/**
	 * Finds the first case-insensitive match of keyword in sentence and colours it, with the
	 * keyWord colour as background and white text. For keyword "run" and sentence "Run fast",
	 * kStart is 0 and kEnd is 3, so "Run" is highlighted. With no match, the only span is
	 * zero-length, so the sentence shows unstyled. Both arguments must be non-null.
	 */
	private SpannableStringBuilder emphasize(String keyword, String sentence) {
		int kStart = sentence.toUpperCase().indexOf(keyword.toUpperCase());
		SpannableStringBuilder emphasized = new SpannableStringBuilder(sentence);
		if (kStart != -1) {
			int kEnd = kStart + keyword.length();
			emphasized.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.keyWord)), kStart, kEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			emphasized.setSpan(new ForegroundColorSpan(Color.WHITE), kStart, kEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else
			emphasized.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return emphasized;
	}

	/**
	 * Used by the listening layout, which has no text view for the hint, so the hint appears as a
	 * prompt.
	 */
	private class StemHintListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (!StringUtils.isBlank(mChoice.getHint()))
				PromptUtils.show(getActivity(), mChoice.getHint());
			else
				PromptUtils.show(getActivity(), "该单词没有提示");
		}
	}

	/**
	 * Writes the hint into the layout's paraphrase view instead of a prompt.
	 */
	private class ListenerWriteStemHintListener implements View.OnClickListener {

		private TextView textView;

		ListenerWriteStemHintListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onClick(View view) {
			if (!StringUtils.isBlank(mChoice.getHint()))
				textView.setText(mChoice.getHint());
			else
				PromptUtils.show(getActivity(), "该单词没有提示");
		}
	}

	/**
	 * Each tap loads the given audio again.
	 */
	private class SpeakerListener implements View.OnClickListener {

		private String soundUrl;

		private SpeakerListener(String soundUrl) {
			this.soundUrl = soundUrl;
		}

		@Override
		public void onClick(View view) {
			getMediaManager().loadAudio(soundUrl);
		}

	}

	private class SubmitButtonClickListener implements View.OnClickListener {

		private EditText editText;

		public SubmitButtonClickListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			// An answer is graded once; grading disables the field.
			if (!editText.isEnabled())
				return;
			gradeSpelling(editText);
		}
	}

	/**
	 * Grades the typed spelling once, for the submit button and the keyboard action alike: the
	 * field is disabled, and a wrong answer shows the right one in it.
	 */
	private void gradeSpelling(TextView spellWordText) {
		// Disabling first makes both callers ignore any later submit or keyboard action, since
		// each checks isEnabled. For keyword "take,-off", answer "take off" and input " Off ", the
		// trimmed lower-case "off" is found in " take off " as " off ", so the answer counts as
		// mastered.
		spellWordText.setEnabled(false);
		// && binds tighter than ||, so this accepts either a keyword containing ",-" (a phrase)
		// with the typed text being whole words of the answer, or an exact match. Input and
		// answer are compared in lower case, the input trimmed.
		if (mChoice.getKeyWord().contains(",-") && (" " + mChoice.getAnswer().toLowerCase() + " ").contains(" " + spellWordText.getText().toString().trim().toLowerCase() + " ") || spellWordText.getText().toString().trim().toLowerCase().equals(mChoice.getAnswer().toLowerCase()))
			masterOrNotListener.masterChoice();
		else {

			// The wrong answer is replaced by the correct one in the wrong-answer colour. The
			// field stays disabled, so it cannot be graded again.
			spellWordText.setText(mChoice.getAnswer());
			spellWordText.setTextColor(getResources().getColor(R.color.exercise_choice_wrong));
			masterOrNotListener.unfamiliarChoice();
		}
	}

	/**
	 * Grades on the Done action or IME_NULL (an Enter key without an IME action), only while the
	 * field is enabled. It returns false, so the editor's default handling still runs.
	 */
	private class EditTextListener implements TextView.OnEditorActionListener {

		private TextView spellWordText;

		EditTextListener(TextView spellWordView) {
			spellWordText = spellWordView;
		}

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) && spellWordText.isEnabled()) {
				gradeSpelling(spellWordText);
				// The keyboard is hidden only after grading, whatever the outcome.
				hideIME();
			}
			return false;
		}
	}

	/**
	 * Drag-to-assemble spelling: option pieces are dragged onto resultTextView, and each drop is
	 * checked against the next character of the answer.
	 */
	public class WordPullView implements View.OnTouchListener {

		TextView resultTextView;
		int lastAction;
		/**
		 * Offsets between the view's position and the finger's raw position at ACTION_DOWN, so the
		 * piece keeps the spot where it was grabbed while moving.
		 */
		float dX;
		float dY;
		Rect destRect;
		/**
		 * Text of the pieces accepted so far, in order. Its size is the index of the next expected
		 * answer character.
		 */
		List<String> selected = new ArrayList<>();
		String[] answer;
		private Choice myChoice;

		WordPullView(Choice choice) {
			myChoice = choice;
			answer = getAnswerToStringArray(myChoice);
			destRect = new Rect();
		}

		private void judgeRightAnswer(TextView view) {
			Rect currentRect = new Rect();
			view.getHitRect(currentRect);
			resultTextView.getHitRect(destRect);
			// Rect.intersect overwrites destRect with the overlap, which is why destRect is
			// refreshed from resultTextView on every drop before testing. A finished word takes
			// no more pieces: a leftover option dropped on it stays where it lands.
			if (selected.size() < answer.length && destRect.intersect(currentRect)) {
				String tag = view.getTag().toString();
				// Pieces must be dropped in answer order: the tag (the option's letter, A to E) is
				// compared with the next expected character. For example, with answer "BAC" and
				// option B already placed, only option A is accepted. A match hides the view so it
				// cannot be dropped twice.
				if (answer[selected.size()].equals(tag)) {
					view.setVisibility(View.GONE);
					// The option's text, not its tag, is stored, so the result box shows the
					// joined option texts.
					selected.add(view.getText().toString());
					resultTextView.setText(getResultText(selected));
					// Mastery fires once, when the last expected piece lands, because a finished
					// word takes no more drops.
					if (answer.length == selected.size())
						masterOrNotListener.masterChoice();
				} else {
					// A piece dropped out of order counts as unfamiliar in weekly practice.
					// Otherwise it is moved above the result box, two box heights above the box's
					// top, to be tried again.
					if (isWeekPractice)
						masterOrNotListener.unfamiliarChoice();
					else
						view.setY(resultTextView.getY() - resultTextView.getHeight() * 2);
				}
			}
		}

		/**
		 * Splits the answer into one-character strings, so each option tag must be exactly one
		 * character for a match. An empty answer gives an empty array, and then no drop is
		 * judged.
		 */
		private String[] getAnswerToStringArray(Choice choice) {
			String answer = choice.getAnswer();
			String[] answerArray = new String[answer.length()];
			for (int i = 0; i < answer.length(); i++)
				answerArray[i] = String.valueOf(answer.charAt(i));
			return answerArray;
		}

		/**
		 * Joins the pieces with no separator: ["ab", "c"] gives "abc".
		 */
		private String getResultText(List<String> selected) {
			String result = "";
			for (String item : selected)
				result += item;
			return result;
		}

		View getWordPullView() {
			return getWordPullView(myChoice);
		}

		private View getWordPullView(Choice choice) {
			View view = ViewUtils.createView(getActivity(), R.layout.spell_stem_new_pull_word, null);
			TextView stem = (TextView) view.findViewById(R.id.spell_word_net_stem);
			stem.setText(choice.getStem());
			TextView optionA = (TextView) view.findViewById(R.id.spell_word_net_opa);
			optionA.setText(choice.getOpa());
			optionA.setOnTouchListener(this);
			TextView optionB = (TextView) view.findViewById(R.id.spell_word_net_opb);
			optionB.setText(choice.getOpb());
			optionB.setOnTouchListener(this);
			TextView optionC = (TextView) view.findViewById(R.id.spell_word_net_opc);
			optionC.setText(choice.getOpc());
			optionC.setOnTouchListener(this);
			TextView optionD = (TextView) view.findViewById(R.id.spell_word_net_opd);
			optionD.setText(choice.getOpd());
			optionD.setOnTouchListener(this);
			TextView optionE = (TextView) view.findViewById(R.id.spell_word_net_ope);
			optionE.setOnTouchListener(this);
			optionE.setText(choice.getOpe());
			resultTextView = (TextView) view.findViewById(R.id.result);
			// Builds one "__" per blank, separated by spaces; 3 blanks give "__ __ __". A count of
			// 1 or less still gives a single "__".
			String blank = "";
			for (int i = 0; i < choice.getBlank() - 1; i++)
				blank += "__ ";
			blank += "__";
			// setWidth takes pixels: 1000 for more than ten blanks, otherwise 600.
			if (choice.getBlank() > 10)
				resultTextView.setWidth(1000);
			else
				resultTextView.setWidth(600);
			resultTextView.setText(blank);
			return view;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Down, move and up return true so the view keeps getting the gesture; other actions
			// return false.
			boolean handled = false;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dX = view.getX() - event.getRawX();
				dY = view.getY() - event.getRawY();
				lastAction = MotionEvent.ACTION_DOWN;
				handled = true;
				break;

			case MotionEvent.ACTION_UP:
				// If the last action is still DOWN, the piece was tapped without being moved, so a
				// hint is shown. The drop is still judged at its current position.
				if (lastAction == MotionEvent.ACTION_DOWN)
					ToastUtil.show(getActivity(), "请拖拽选项到答案框内");
				judgeRightAnswer((TextView) view);
				handled = true;
				break;

			case MotionEvent.ACTION_MOVE:
				view.setY(event.getRawY() + dY);
				view.setX(event.getRawX() + dX);
				lastAction = MotionEvent.ACTION_MOVE;
				handled = true;
				break;
			}
			return handled;
		}
	}

	/**
	 * masterChoice reports a known or correctly answered item, and unfamiliarChoice an unknown or
	 * wrongly answered one.
	 */
	public interface MasterOrNotListener {
		void masterChoice();

		void unfamiliarChoice();
	}

	private void hideIME() {
		// The keyboard is hidden through the decor view's window token, so it does not matter
		// which view has focus.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
	}

	private void editTextRequestFocusAndShowKeyBoard(EditText editText) {
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
		inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
