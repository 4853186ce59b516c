/*
 * Turns a scanned QR code's model into the list of words to play. Word-net and mnemonic levels
 * look words up by unit, the other listed levels look them up by week or by a start/end range, and
 * any other level yields null.
 */
package com.spark.word.service;

import com.spark.word.model.ScanSoundModel;
import com.spark.word.model.Word;

import java.util.List;

public class ScanQRCodeService extends BaseService{

	public List<Word> getQRCodeWordList(ScanSoundModel scanSound) {
		List<Word> wordList;
		switch(scanSound.getWordLevel()) {
		case 四级词网:
		case 六级词网:
		case 考研词网:
		case 专四词网:
		case 四级词网2017:
		case 六级词网2017:
		case 六级巧记:
		case 四级巧记:
			wordList = findWordNetQRCodeValue(scanSound);
			break;
		case 四级乱序:
		case 六级乱序:
		case 四级便携版:
		case 六级便携版:
		case 六级图解:
		case 四级图解:
		case 大学六级:
		case 大学四级:
			wordList = findWordQRCodeValue(scanSound);
			break;
		default:
			wordList = null;
		}
		return wordList;
	}
	
	private List<Word> findWordNetQRCodeValue(ScanSoundModel scanSound) {
		return wordDao().findWordByScan(scanSound.getWordLevel().ordinal(), scanSound.getUnit());
	}

	/**
	 * 类型为"1"时按周查询，否则按起止序号查询
	 */
	private List<Word> findWordQRCodeValue(ScanSoundModel scanSound) {
		// Comparing against the literal first keeps a null type on the range branch instead of
		// throwing.
		if ("1".equals(scanSound.getType())) {
			return wordDao().getWordsWithLevelAndWeek(
					scanSound.getWordLevel().ordinal(), scanSound.getUnit());
		} else {
			return wordDao().getWordsWithLevel(
							scanSound.getWordLevel().ordinal(),
							0, scanSound.getStart(), scanSound.getEnd());
		}
	}
	
	
}
