package com.spark.word.model;

/**
 * A practice question (choice or spelling), read by fastjson from the vocabulary package files
 * and stored in CHOICES.
 */
public class Choice {

	/**
	 * fastjson binds by setter name, so renaming a setter changes which key of the package file it
	 * reads.
	 */
	private int wordId; // id of the tested word (WORDS.id)
	/**
	 * The type decides how answer is read: as a letter for choices, as the word for spellings.
	 */
	private ChoiceType type;
	private String stem;
	private String answer; // "A"/"B"/"C" for choices, the lower-case word for spellings
	/**
	 * Options A to E in letter order, matching the letter in answer.
	 */
	private String opa;
	private String opb;
	private String opc;
	private String opd;
	private String ope;
	private String hint;
	private String keyWord;
	private String audio;
	private WordLevel wordType; // the level the question belongs to
	private int part;
	private ChoiceTip tip;
	private int orderNumber; // orderNumber of the tested word
	private int week; // week of the series test
	private int wordNetUnit; // word-net unit (1-based)
	private int blank; // number of blanks a spelling answer shows

	public int getWordId() {
		return wordId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public ChoiceType getType() {
		return type;
	}

	public void setType(ChoiceType type) {
		this.type = type;
	}

	public String getStem() {
		return stem;
	}

	public void setStem(String stem) {
		this.stem = stem;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getOpa() {
		return opa;
	}

	public void setOpa(String opa) {
		this.opa = opa;
	}

	public String getOpb() {
		return opb;
	}

	public void setOpb(String opb) {
		this.opb = opb;
	}

	public String getOpc() {
		return opc;
	}

	public void setOpc(String opc) {
		this.opc = opc;
	}

	public String getOpd() {
		return opd;
	}

	public void setOpd(String opd) {
		this.opd = opd;
	}

	public String getOpe() {
		return ope;
	}

	public void setOpe(String ope) {
		this.ope = ope;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public WordLevel getWordType() {
		return wordType;
	}

	public void setWordType(WordLevel wordType) {
		this.wordType = wordType;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public ChoiceTip getTip() {
		return tip;
	}

	public void setTip(ChoiceTip tip) {
		this.tip = tip;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getWordNetUnit() {
		return wordNetUnit;
	}

	public void setWordNetUnit(int wordNetUnit) {
		this.wordNetUnit = wordNetUnit;
	}

	public int getBlank() {
		return blank;
	}

	public void setBlank(int blank) {
		this.blank = blank;
	}
}
