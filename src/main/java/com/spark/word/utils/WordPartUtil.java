/*
 * Maps a word book and a zero-based part index to that part's display name, or returns null when
 * none applies.
 */
package com.spark.word.utils;

import com.spark.word.model.WordLevel;

public class WordPartUtil {
    public static String getPartName(WordLevel wordLevel, int wordPart) {
        // 各词书的分部依次向下贯穿匹配
        switch (wordLevel) {
            case 考研:
            case 大学四级:
                // No inner switch is followed by break, so an index that a group doesn't list
                // falls into the next group's switch, and so on down. For example, 高中 with part 1
                // misses its only case, falls to the 乱序 group and returns 认知词汇. 考研 with part 4
                // passes every group until 考研词网 returns 短语搭配.
                switch (wordPart) {
                    case 0:
                        return "核心词汇";
                    case 1:
                        return "熟词生义";
                    case 2:
                        return "认知词汇";
                    case 3:
                        return "补漏词汇";
                }
            case 大学六级:
                switch (wordPart) {
                    case 0:
                        return "核心词汇";
                    case 1:
                        return "四级高频词";
                    case 2:
                        return "核心词汇";
                    case 3:
                        return "核心词汇";
                }
            case 初中:
                switch (wordPart) {
                    case 0:
                        return "初中新课标词汇";
                    case 1:
                        return "同步词汇短语句型语法七年级";
                    case 2:
                        return "同步词汇短语句型语法八年级";
                    case 3:
                        return "同步词汇短语句型语法九年级";
                }
            case 高中:
                switch (wordPart) {
                    case 0:
                        return "高中新课标词汇";
                }
            case 六级乱序:
            case 四级乱序:
            case 六级图解:
            case 四级图解:
            case 四级便携版:
            case 六级便携版:
                switch (wordPart) {
                    case 0:
                        return "核心词汇";
                    case 1:
                        return "认知词汇";
                    case 2:
                        return "补漏词汇";
                }
            case 六级巧记:
            case 四级巧记:
            case 六级词网2017:
            case 四级词网2017:
            case 六级词网:
            case 四级词网:
                switch (wordPart) {
                    case 0:
                        return "核心词汇";
                    case 1:
                        return "小贴士";
                    case 2:
                        return "直通车";
                    case 3:
                        return "补漏词汇";
                }
            case 考研词网:
                switch (wordPart) {
                    case 0:
                        return "核心词汇";
                    case 1:
                        return "小贴士";
                    case 2:
                        return "直通车";
                    case 3:
                        return "熟词生义";
                    case 4:
                        return "短语搭配";
                }
            // This is the last group, so a part it doesn't list, such as 专四词网 part 2, leaves the
            // switch.
            case 专四词网:
                switch (wordPart) {
                    case 0:
                        return "核心词汇";
                    case 1:
                        return "小贴士";
                }
        }
        // Reached by any level with no case, by any negative index, by any index above 4, and by
        // parts the remaining groups don't list.
        return null;
    }
}
