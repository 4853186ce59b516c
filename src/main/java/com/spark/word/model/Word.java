/*
 * Holds one vocabulary entry: its corpus level and unit, spelling, phonetic symbol, sound,
 * translation and many optional study texts, all filled through plain setters. getDetailsOptions
 * turns whichever optional texts are non-blank into an ordered list of title/image/content maps
 * for display. isWordNet reports whether the level belongs to a fixed subset of WordLevel
 * constants. Both methods read only the current field values, so they reflect whatever was set
 * before the call.
 */
package com.spark.word.model;

import com.spark.word.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Word implements Serializable {
	private int id;
	private WordLevel level; // 所属语料库
	/**
	 * Integer rather than int, so part can be null, unlike id and orderNumber, which default to 0.
	 */
	private Integer part; // 所属单元
	private String word; // 单词
	private String symbol; // 音标
	private String sound; // 发音
	private String translate; // 中文翻译
	private String unFamiliar; // 生义
	private String mnemonic; // 助记
	private String assort; // 考点
	private String caseEN; // 例句-英文
	private String caseCN; // 例句-中文
	private String phrase; // 短语
	private String derivative; // 派生
	private String video; // 视频
	private int orderNumber; // 顺序号
	private String imgVideo; // 图片视频
	private String wordUsing;//词义详解
	private int wordNetId;//词网id
	private String difference;//辨异
	private String caseExam;//真题例句
	private String caseNormal;//日常例句

	/**
	 * Leaves every field at its default: null for object fields and 0 for id, orderNumber and
	 * wordNetId.
	 */
	public Word() {

	}

	/**
	 * Fills only the seven core fields; the optional study texts, orderNumber and wordNetId stay
	 * at their defaults until their setters run.
	 */
	public Word(int id, WordLevel level, Integer part, String word,
			String symbol, String sound, String translate) {
		super();
		this.id = id;
		this.level = level;
		this.part = part;
		this.word = word;
		this.symbol = symbol;
		this.sound = sound;
		this.translate = translate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public WordLevel getLevel() {
		return level;
	}

	public void setLevel(WordLevel level) {
		this.level = level;
	}

	public Integer getPart() {
		return part;
	}

	public void setPart(Integer part) {
		this.part = part;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getUnFamiliar() {
		return unFamiliar;
	}

	public void setUnFamiliar(String unFamiliar) {
		this.unFamiliar = unFamiliar;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public String getAssort() {
		return assort;
	}

	public void setAssort(String assort) {
		this.assort = assort;
	}

	public String getCaseEN() {
		return caseEN;
	}

	public void setCaseEN(String caseEN) {
		this.caseEN = caseEN;
	}

	public String getCaseCN() {
		return caseCN;
	}

	public void setCaseCN(String caseCN) {
		this.caseCN = caseCN;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public String getDerivative() {
		return derivative;
	}

	public void setDerivative(String derivative) {
		this.derivative = derivative;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getImgVideo() {
		return imgVideo;
	}

	public void setImgVideo(String imgVideo) {
		this.imgVideo = imgVideo;
	}

	public String getCaseExam() {
		return caseExam;
	}

	public void setCaseExam(String caseExam) {
		this.caseExam = caseExam;
	}

	public String getCaseNormal() {
		return caseNormal;
	}

	public void setCaseNormal(String caseNormal) {
		this.caseNormal = caseNormal;
	}
	public String getWordUsing() {
		return wordUsing;
	}

	public void setWordUsing(String wordUsing) {
		this.wordUsing = wordUsing;
	}

	public int getWordNetId() {
		return wordNetId;
	}

	public void setWordNetId(int wordNetId) {
		this.wordNetId = wordNetId;
	}
	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}

	/**
	 * Builds a new list on each call and adds one map with the keys title, image and content for
	 * each non-blank text, in this fixed order: unFamiliar, mnemonic, assort, caseEN, caseNormal,
	 * phrase, caseExam, derivative, difference. The first six use the image WordDetails_pinkBack
	 * and the last three use WordDetails_blueBack. When all nine texts are blank, the list is
	 * empty.
	 */
	public List<HashMap<String, String>> getDetailsOptions() {
		List<HashMap<String, String>> propertyList = new ArrayList<HashMap<String, String>>();
		if (!StringUtils.isBlank(this.getUnFamiliar())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "生义");
			map.put("image", "WordDetails_pinkBack");
			map.put("content", this.getUnFamiliar());
			propertyList.add(map);
		}
		if (!StringUtils.isBlank(this.getMnemonic())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "助记");
			map.put("image", "WordDetails_pinkBack");
			map.put("content", this.getMnemonic());
			propertyList.add(map);
		}
		if (!StringUtils.isBlank(this.getAssort())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "考点");
			map.put("image", "WordDetails_pinkBack");
			map.put("content", this.getAssort());
			propertyList.add(map);
		}
		// caseEN must also be longer than two characters, so "ab" is skipped and "abc" is shown.
		// The content joins caseEN and caseCN with a blank line between them.
		if (!StringUtils.isBlank(this.getCaseEN()) && this.getCaseEN().length() > 2) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "例句");
			map.put("image", "WordDetails_pinkBack");
			map.put("content", this.getCaseEN() + "\n\n" + this.getCaseCN());
			propertyList.add(map);
		}
		// This entry also has the title 例句, so a word with both caseEN and caseNormal yields two
		// maps with the same title.
		if (!StringUtils.isBlank(this.getCaseNormal())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "例句");
			map.put("image", "WordDetails_pinkBack");
			map.put("content", this.getCaseNormal());
			propertyList.add(map);
		}
		if (!StringUtils.isBlank(this.getPhrase())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "短语");
			map.put("image", "WordDetails_pinkBack");
			map.put("content", this.getPhrase());
			propertyList.add(map);
		}
		if (!StringUtils.isBlank(this.getCaseExam())) {
			// A capacity of 3 fits the three keys; the resulting map behaves the same as the
			// default-sized maps above.
			HashMap<String, String> map = new HashMap<String,String>(3);
			map.put("title", "真题例句");
			map.put("image", "WordDetails_blueBack");
			map.put("content", this.getCaseExam());
			propertyList.add(map);
		}
		if (!StringUtils.isBlank(this.getDerivative())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "派生");
			map.put("image", "WordDetails_blueBack");
			map.put("content", this.getDerivative());
			propertyList.add(map);
		}
		if (!StringUtils.isBlank(this.getDifference())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "辨异");
			map.put("image", "WordDetails_blueBack");
			map.put("content", this.getDifference());
			propertyList.add(map);
		}

		return propertyList;

	}
	
	/**
	 * Returns true only when level is non-null and is one of the eight constants listed below; a
	 * null level or any other constant gives false. The local variable shadows the field of the
	 * same name but holds the same value.
	 */
	public boolean isWordNet(){
		boolean flag = false;
		WordLevel level = this.getLevel();
		if(level != null){
			switch(level){
			case 四级词网:
			case 六级词网:
			case 考研词网:
			case 专四词网:
			case 四级词网2017:
			case 六级词网2017:

			// These two constants take the same branch as the word-net cases above, so they also
			// yield true.
			case 四级巧记:
			case 六级巧记:
				flag = true;
				break;
			// Every constant not listed leaves flag false.
			default:
			}
			
		}
		return flag;
	}
}
