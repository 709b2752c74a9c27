/*
 * Keeps a static table from emo_icon_N keys to bracketed text labels, filled on first use by any
 * lookup that finds it empty. getEmojiChar maps a key to its label, getEmojiSource scans for the
 * reverse, and getEmojiCharList exposes all labels; clearEmojiHash empties the table, so the next
 * lookup refills it.
 */
package com.pridatra.moa.util;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class EmojiUtil {

	/**
	 * Hashtable synchronizes single reads and writes; the fill-if-empty check is not synchronized,
	 * but a second concurrent fill only puts the same 85 pairs again.
	 */
	private static final Hashtable<String, String> hash = new Hashtable<String, String>();
    
    public static void clearEmojiHash() {
    	hash.clear();
    }
	
	public static String getEmojiChar(String source) {
		// Returns null for a key not in the table, for example "emo_icon_86".
		if(hash.size() == 0) fillEmojiHash();
		
		return hash.get(source);
	}
	
	public static String getEmojiSource(String emojiChar) {
		if(hash.size() == 0) fillEmojiHash();
		
		// An empty string, not null, is returned when no label matches.
		String result = "";
		Set<Map.Entry<String, String>> set = hash.entrySet();
		// Linear scan over all entries, since the table is keyed by source; emojiChar must be
		// non-null because equals is called on it.
		for(Iterator<Map.Entry<String, String>> it=set.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if(emojiChar.equals(entry.getValue())) {
				result = entry.getKey();
				break;
			}
		}
		
		return result;
	}
	
	public static Collection<String> getEmojiCharList() {
		if(hash.size() == 0) fillEmojiHash();
		
		// Returns the table's live values view, not a copy, so it reflects later clear and refill
		// calls and has no defined order.
		return hash.values();
	}
	
	/**
	 * Puts exactly 85 pairs, keys emo_icon_1 to emo_icon_85, each mapped to one label.
	 */
	private static void fillEmojiHash() {
		hash.put("emo_icon_1", "[嘻嘻]");
		hash.put("emo_icon_2", "[哈哈]");
		hash.put("emo_icon_3", "[喜欢]");
		hash.put("emo_icon_4", "[晕]");
		hash.put("emo_icon_5", "[泪]");
		hash.put("emo_icon_6", "[馋嘴]");
		hash.put("emo_icon_7", "[抓狂]");
		hash.put("emo_icon_8", "[哼]");
		hash.put("emo_icon_9", "[可爱]");
		hash.put("emo_icon_10", "[怒]");
		hash.put("emo_icon_11", "[汗]");
		hash.put("emo_icon_12", "[微笑]");
		hash.put("emo_icon_13", "[睡觉]");
		hash.put("emo_icon_14", "[钱]");
		hash.put("emo_icon_15", "[偷笑]");
		hash.put("emo_icon_16", "[酷]");
		hash.put("emo_icon_17", "[衰]");
		hash.put("emo_icon_18", "[吃惊]");
		hash.put("emo_icon_19", "[怒骂]");
		hash.put("emo_icon_20", "[鄙视]");
		hash.put("emo_icon_21", "[挖鼻屎]");
		hash.put("emo_icon_22", "[色]");
		hash.put("emo_icon_23", "[鼓掌]");
		hash.put("emo_icon_24", "[悲伤]");
		hash.put("emo_icon_25", "[思考]");
		hash.put("emo_icon_26", "[生病]");
		hash.put("emo_icon_27", "[亲亲]");
		hash.put("emo_icon_28", "[抱抱]");
		hash.put("emo_icon_29", "[白眼]");
		hash.put("emo_icon_30", "[右哼哼]");
		hash.put("emo_icon_31", "[左哼哼]");
		hash.put("emo_icon_32", "[嘘]");
		hash.put("emo_icon_33", "[委屈]");
		hash.put("emo_icon_34", "[哈欠]");
		hash.put("emo_icon_35", "[敲打]");
		hash.put("emo_icon_36", "[疑问]");
		hash.put("emo_icon_37", "[挤眼]");
		hash.put("emo_icon_38", "[害羞]");
		hash.put("emo_icon_39", "[快哭了]");
		hash.put("emo_icon_40", "[拜拜]");
		hash.put("emo_icon_41", "[黑线]");
		hash.put("emo_icon_42", "[强]");
		hash.put("emo_icon_43", "[弱]");
		hash.put("emo_icon_44", "[给力]");
		hash.put("emo_icon_45", "[浮云]");
		hash.put("emo_icon_46", "[围观]");
		hash.put("emo_icon_47", "[威武]");
		hash.put("emo_icon_48", "[相机]");
		hash.put("emo_icon_49", "[汽车]");
		hash.put("emo_icon_50", "[飞机]");
		hash.put("emo_icon_51", "[爱心]");
		hash.put("emo_icon_52", "[奥特曼]");
		hash.put("emo_icon_53", "[兔子]");
		hash.put("emo_icon_54", "[熊猫]");
		hash.put("emo_icon_55", "[不要]");
		hash.put("emo_icon_56", "[ok]");
		hash.put("emo_icon_57", "[赞]");
		hash.put("emo_icon_58", "[勾引]");
		hash.put("emo_icon_59", "[耶]");
		hash.put("emo_icon_60", "[爱你]");
		hash.put("emo_icon_61", "[拳头]");
		hash.put("emo_icon_62", "[差劲]");
		hash.put("emo_icon_63", "[握手]");
		hash.put("emo_icon_64", "[玫瑰]");
		hash.put("emo_icon_65", "[心]");
		hash.put("emo_icon_66", "[伤心]");
		hash.put("emo_icon_67", "[猪头]");
		hash.put("emo_icon_68", "[咖啡]");
		hash.put("emo_icon_69", "[麦克风]");
		hash.put("emo_icon_70", "[月亮]");
		hash.put("emo_icon_71", "[太阳]");
		hash.put("emo_icon_72", "[啤酒]");
		hash.put("emo_icon_73", "[萌]");
		hash.put("emo_icon_74", "[礼物]");
		hash.put("emo_icon_75", "[互粉]");
		hash.put("emo_icon_76", "[钟]");
		hash.put("emo_icon_77", "[自行车]");
		hash.put("emo_icon_78", "[蛋糕]");
		hash.put("emo_icon_79", "[围巾]");
		hash.put("emo_icon_80", "[手套]");
		hash.put("emo_icon_81", "[雪花]");
		hash.put("emo_icon_82", "[雪人]");
		hash.put("emo_icon_83", "[帽子]");
		hash.put("emo_icon_84", "[树叶]");
		hash.put("emo_icon_85", "[足球]");
	}
}
