/*
 * Maps text emoticon codes to drawable resource ids through fixed static tables, grouped into
 * numbered pages for display and for reverse lookup. The static initializers fill each page list
 * once when the class loads, and every later call reads those same shared lists. getEmotionPager
 * hands a whole page to a caller. convEmoCode turns an image URL under "smiley/" into a code, and
 * getEmDrawable and isEmoCode resolve a code back to its drawable by scanning the pages of the
 * family that the code's prefix selects. Pages 0 to 7 and 21 to 24 end with a "[@DELETE]" entry,
 * and page 25 has none.
 */
package com.renvizo.cyh.bean;

import com.lanvalia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each entry pairs a code string, as it appears in text, with the drawable resource id shown for
 * it. All lookups compare against the code field by exact match.
 */
public class EmotionBean {
	
	/**
	 * Exact token matched with equals in getEmDrawable, so case, brackets and colons must all
	 * agree. Its form, bracketed or wrapped in colons with a ":8bo" or ":default" prefix, decides
	 * which family of pages is searched.
	 */
	public String code;
	/**
	 * Resource id taken from R.drawable. getEmDrawable returns this value on a match and uses -1
	 * when nothing matches.
	 */
	public int resId;
	
	/**
	 * 默认表情
	 */
	private static List<EmotionBean> emPager0 = new ArrayList<EmotionBean>();
	static{
		// Bracketed codes are spread over pages 0 to 4, with twenty faces per page followed by the
		// delete entry, so each of these lists holds 21 items. The drawable numbering continues
		// from one page to the next; for example, page 1 starts at smiley_20 and page 4 ends at
		// smiley_99.
		emPager0.add(new EmotionBean("[微笑]", R.drawable.smiley_0));
		emPager0.add(new EmotionBean("[撇嘴]", R.drawable.smiley_1));
		emPager0.add(new EmotionBean("[色]", R.drawable.smiley_2));
		emPager0.add(new EmotionBean("[发呆]", R.drawable.smiley_3));
		emPager0.add(new EmotionBean("[得意]", R.drawable.smiley_4));
		emPager0.add(new EmotionBean("[流泪]", R.drawable.smiley_5));
		emPager0.add(new EmotionBean("[害羞]", R.drawable.smiley_6));
		emPager0.add(new EmotionBean("[闭嘴]", R.drawable.smiley_7));
		emPager0.add(new EmotionBean("[睡]", R.drawable.smiley_8));
		emPager0.add(new EmotionBean("[大哭]", R.drawable.smiley_9));
		emPager0.add(new EmotionBean("[尴尬]", R.drawable.smiley_10));
		emPager0.add(new EmotionBean("[发怒]", R.drawable.smiley_11));
		emPager0.add(new EmotionBean("[调皮]", R.drawable.smiley_12));
		emPager0.add(new EmotionBean("[呲牙]", R.drawable.smiley_13));
		emPager0.add(new EmotionBean("[惊讶]", R.drawable.smiley_14));
		emPager0.add(new EmotionBean("[难过]", R.drawable.smiley_15));
		emPager0.add(new EmotionBean("[酷]", R.drawable.smiley_16));
		emPager0.add(new EmotionBean("[冷汗]", R.drawable.smiley_17));
		emPager0.add(new EmotionBean("[抓狂]", R.drawable.smiley_18));
		emPager0.add(new EmotionBean("[吐]", R.drawable.smiley_19));
		// The delete entry closes the page. Because its code contains "[", getEmDrawable finds it
		// on this first bracketed page, returns deltext, and isEmoCode reports true for it.
		emPager0.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Second bracketed page, covering smiley_20 to smiley_39. getEmDrawable scans pages 0 to 4 in
	 * this order and stops at the first exact match.
	 */
	private static List<EmotionBean> emPager1 = new ArrayList<EmotionBean>();
	static{
		emPager1.add(new EmotionBean("[偷笑]", R.drawable.smiley_20));  
	    emPager1.add(new EmotionBean("[愉快]", R.drawable.smiley_21));  
	    emPager1.add(new EmotionBean("[白眼]", R.drawable.smiley_22));  
	    emPager1.add(new EmotionBean("[傲慢]", R.drawable.smiley_23));  
	    emPager1.add(new EmotionBean("[饥饿]", R.drawable.smiley_24));  
	    emPager1.add(new EmotionBean("[困]", R.drawable.smiley_25));  
	    emPager1.add(new EmotionBean("[惊恐]", R.drawable.smiley_26));  
	    emPager1.add(new EmotionBean("[流汗]", R.drawable.smiley_27));  
	    emPager1.add(new EmotionBean("[憨笑]", R.drawable.smiley_28));  
	    emPager1.add(new EmotionBean("[悠闲]", R.drawable.smiley_29));  
	    emPager1.add(new EmotionBean("[奋斗]", R.drawable.smiley_30));  
	    emPager1.add(new EmotionBean("[咒骂]", R.drawable.smiley_31));  
	    emPager1.add(new EmotionBean("[疑问]", R.drawable.smiley_32));  
	    emPager1.add(new EmotionBean("[嘘]", R.drawable.smiley_33));  
	    emPager1.add(new EmotionBean("[晕]", R.drawable.smiley_34));  
	    emPager1.add(new EmotionBean("[疯了]", R.drawable.smiley_35));  
	    emPager1.add(new EmotionBean("[衰]", R.drawable.smiley_36));  
	    emPager1.add(new EmotionBean("[骷髅]", R.drawable.smiley_37));  
	    emPager1.add(new EmotionBean("[敲打]", R.drawable.smiley_38));  
	    emPager1.add(new EmotionBean("[再见]", R.drawable.smiley_39));  
	    emPager1.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Third bracketed page, covering smiley_40 to smiley_59, followed by the shared delete entry.
	 */
	private static List<EmotionBean> emPager2 = new ArrayList<EmotionBean>();
	static{
		emPager2.add(new EmotionBean("[擦汗]", R.drawable.smiley_40));  
	    emPager2.add(new EmotionBean("[抠鼻]", R.drawable.smiley_41));  
	    emPager2.add(new EmotionBean("[鼓掌]", R.drawable.smiley_42));  
	    emPager2.add(new EmotionBean("[糗大了]", R.drawable.smiley_43));  
	    emPager2.add(new EmotionBean("[坏笑]", R.drawable.smiley_44));  
	    emPager2.add(new EmotionBean("[左哼哼]", R.drawable.smiley_45));  
	    emPager2.add(new EmotionBean("[右哼哼]", R.drawable.smiley_46));  
	    emPager2.add(new EmotionBean("[哈欠]", R.drawable.smiley_47));  
	    emPager2.add(new EmotionBean("[鄙视]", R.drawable.smiley_48));  
	    emPager2.add(new EmotionBean("[委屈]", R.drawable.smiley_49));  
	    emPager2.add(new EmotionBean("[快哭了]", R.drawable.smiley_50));  
	    emPager2.add(new EmotionBean("[阴险]", R.drawable.smiley_51));  
	    emPager2.add(new EmotionBean("[亲亲]", R.drawable.smiley_52));  
	    emPager2.add(new EmotionBean("[吓]", R.drawable.smiley_53));  
	    emPager2.add(new EmotionBean("[可怜]", R.drawable.smiley_54));  
	    emPager2.add(new EmotionBean("[菜刀]", R.drawable.smiley_55));  
	    emPager2.add(new EmotionBean("[西瓜]", R.drawable.smiley_56));  
	    emPager2.add(new EmotionBean("[啤酒]", R.drawable.smiley_57));  
	    emPager2.add(new EmotionBean("[篮球]", R.drawable.smiley_58));  
	    emPager2.add(new EmotionBean("[乒乓]", R.drawable.smiley_59));  
	    emPager2.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Fourth bracketed page, covering smiley_60 to smiley_79.
	 */
	private static List<EmotionBean> emPager3 = new ArrayList<EmotionBean>();
	static{
		emPager3.add(new EmotionBean("[咖啡]", R.drawable.smiley_60));
	    emPager3.add(new EmotionBean("[饭]", R.drawable.smiley_61));
	    emPager3.add(new EmotionBean("[猪头]", R.drawable.smiley_62));
	    emPager3.add(new EmotionBean("[玫瑰]", R.drawable.smiley_63));
	    emPager3.add(new EmotionBean("[凋谢]", R.drawable.smiley_64));
	    emPager3.add(new EmotionBean("[嘴唇]", R.drawable.smiley_65));
	    emPager3.add(new EmotionBean("[爱心]", R.drawable.smiley_66));
	    emPager3.add(new EmotionBean("[心碎]", R.drawable.smiley_67));
	    emPager3.add(new EmotionBean("[蛋糕]", R.drawable.smiley_68));
	    emPager3.add(new EmotionBean("[闪电]", R.drawable.smiley_69));
	    emPager3.add(new EmotionBean("[炸弹]", R.drawable.smiley_70));
	    emPager3.add(new EmotionBean("[刀]", R.drawable.smiley_71));
	    emPager3.add(new EmotionBean("[足球]", R.drawable.smiley_72));
	    emPager3.add(new EmotionBean("[瓢虫]", R.drawable.smiley_73));
	    emPager3.add(new EmotionBean("[便便]", R.drawable.smiley_74));
	    emPager3.add(new EmotionBean("[月亮]", R.drawable.smiley_75));
	    emPager3.add(new EmotionBean("[太阳]", R.drawable.smiley_76));
	    emPager3.add(new EmotionBean("[礼物]", R.drawable.smiley_77));
	    emPager3.add(new EmotionBean("[拥抱]", R.drawable.smiley_78));
	    emPager3.add(new EmotionBean("[强]", R.drawable.smiley_79));
	    emPager3.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Last bracketed page, covering smiley_80 to smiley_99. Paging stops here and the next table
	 * switches to the colon form.
	 */
	private static List<EmotionBean> emPager4 = new ArrayList<EmotionBean>();
	static{
		emPager4.add(new EmotionBean("[弱]", R.drawable.smiley_80));
	    emPager4.add(new EmotionBean("[握手]", R.drawable.smiley_81));
	    emPager4.add(new EmotionBean("[胜利]", R.drawable.smiley_82));
	    emPager4.add(new EmotionBean("[抱拳]", R.drawable.smiley_83));
	    emPager4.add(new EmotionBean("[勾引]", R.drawable.smiley_84));
	    emPager4.add(new EmotionBean("[拳头]", R.drawable.smiley_85));
	    emPager4.add(new EmotionBean("[差劲]", R.drawable.smiley_86));
	    emPager4.add(new EmotionBean("[爱你]", R.drawable.smiley_87));
	    // "[NO]" and "[OK]" use Latin letters, but they still contain "[", so getEmDrawable routes
	    // them through the bracketed branch like the rest of the page.
	    emPager4.add(new EmotionBean("[NO]", R.drawable.smiley_88));
	    emPager4.add(new EmotionBean("[OK]", R.drawable.smiley_89));
	    emPager4.add(new EmotionBean("[爱情]", R.drawable.smiley_90));
	    emPager4.add(new EmotionBean("[飞吻]", R.drawable.smiley_91));
	    emPager4.add(new EmotionBean("[跳跳]", R.drawable.smiley_92));
	    emPager4.add(new EmotionBean("[发抖]", R.drawable.smiley_93));
	    emPager4.add(new EmotionBean("[怄火]", R.drawable.smiley_94));
	    emPager4.add(new EmotionBean("[转圈]", R.drawable.smiley_95));
	    emPager4.add(new EmotionBean("[磕头]", R.drawable.smiley_96));
	    emPager4.add(new EmotionBean("[回头]", R.drawable.smiley_97));
	    emPager4.add(new EmotionBean("[跳绳]", R.drawable.smiley_98));
	    emPager4.add(new EmotionBean("[投降]", R.drawable.smiley_99));
	    emPager4.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Pages 5 to 7 hold ":defaultN:" codes in an order that does not follow the numbers.
	 * getEmDrawable scans page 25 before these pages, and page 25 already holds ":default1:" to
	 * ":default56:". Any code here within that range, such as ":default31:" or ":default55:",
	 * therefore resolves to page 25's drawable, not the one paired with it here. Codes above 56,
	 * like ":default57:" or ":default88:", resolve to the entries on this page.
	 */
	private static List<EmotionBean> emPager5 = new ArrayList<EmotionBean>();
	static{
		emPager5.add(new EmotionBean(":default88:", R.drawable.default88));
	    emPager5.add(new EmotionBean(":default89:", R.drawable.default89));
	    emPager5.add(new EmotionBean(":default94:", R.drawable.default94));
	    emPager5.add(new EmotionBean(":default95:", R.drawable.default95));
	    emPager5.add(new EmotionBean(":default96:", R.drawable.default96));
	    emPager5.add(new EmotionBean(":default97:", R.drawable.default97));
	    emPager5.add(new EmotionBean(":default99:", R.drawable.default99));
	    emPager5.add(new EmotionBean(":default55:", R.drawable.default55));
	    emPager5.add(new EmotionBean(":default53:", R.drawable.default53));
	    emPager5.add(new EmotionBean(":default91:", R.drawable.default91));
	    emPager5.add(new EmotionBean(":default92:", R.drawable.default92));
	    emPager5.add(new EmotionBean(":default93:", R.drawable.default93));
	    emPager5.add(new EmotionBean(":default31:", R.drawable.default31));
	    emPager5.add(new EmotionBean(":default100:", R.drawable.default100));
	    emPager5.add(new EmotionBean(":default59:", R.drawable.default59));
	    emPager5.add(new EmotionBean(":default58:", R.drawable.default58));
	    emPager5.add(new EmotionBean(":default57:", R.drawable.default57));
	    emPager5.add(new EmotionBean(":default56:", R.drawable.default56));
	    emPager5.add(new EmotionBean(":default52:", R.drawable.default52));
	    emPager5.add(new EmotionBean(":default51:", R.drawable.default51));
	    emPager5.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * On this page only ":default60:", ":default61:" and ":default102:" to ":default105:" lie
	 * outside page 25's range. getEmDrawable finds the other fourteen codes on page 25 first.
	 */
	private static List<EmotionBean> emPager6 = new ArrayList<EmotionBean>();
	static{
		emPager6.add(new EmotionBean(":default50:", R.drawable.default50));
	    emPager6.add(new EmotionBean(":default60:", R.drawable.default60));
	    emPager6.add(new EmotionBean(":default61:", R.drawable.default61));
	    emPager6.add(new EmotionBean(":default49:", R.drawable.default49));
	    emPager6.add(new EmotionBean(":default34:", R.drawable.default34));
	    emPager6.add(new EmotionBean(":default33:", R.drawable.default33));
	    emPager6.add(new EmotionBean(":default32:", R.drawable.default32));
	    emPager6.add(new EmotionBean(":default30:", R.drawable.default30));
	    emPager6.add(new EmotionBean(":default105:", R.drawable.default105));
	    emPager6.add(new EmotionBean(":default104:", R.drawable.default104));
	    emPager6.add(new EmotionBean(":default103:", R.drawable.default103));
	    emPager6.add(new EmotionBean(":default102:", R.drawable.default102));
	    emPager6.add(new EmotionBean(":default35:", R.drawable.default35));
	    emPager6.add(new EmotionBean(":default36:", R.drawable.default36));
	    emPager6.add(new EmotionBean(":default46:", R.drawable.default46));
	    emPager6.add(new EmotionBean(":default45:", R.drawable.default45));
	    emPager6.add(new EmotionBean(":default43:", R.drawable.default43));
	    emPager6.add(new EmotionBean(":default42:", R.drawable.default42));
	    emPager6.add(new EmotionBean(":default41:", R.drawable.default41));
	    emPager6.add(new EmotionBean(":default40:", R.drawable.default40));
	    emPager6.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Shortest page, holding three codes plus the delete entry. All three codes also exist on page
	 * 25, so getEmDrawable returns page 25's drawables for them, while getEmotionPager(7) still
	 * lists these pairs.
	 */
	private static List<EmotionBean> emPager7 = new ArrayList<EmotionBean>();
	static{
		emPager7.add(new EmotionBean(":default39:", R.drawable.default39));
	    emPager7.add(new EmotionBean(":default38:", R.drawable.default38));
	    emPager7.add(new EmotionBean(":default37:", R.drawable.default37));
	    emPager7.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * gif表情
	 */
	private static List<EmotionBean> emPager21 = new ArrayList<EmotionBean>();
	static{
		// Pages 21 and 22 hold ":8boN:" codes 1 to 40, twenty per page, each page followed by the
		// delete entry. convEmoCode produces this form from URLs whose path contains "oniontou1/".
		emPager21.add(new EmotionBean(":8bo1:", R.drawable.babo1));
	    emPager21.add(new EmotionBean(":8bo2:", R.drawable.babo2));
	    emPager21.add(new EmotionBean(":8bo3:", R.drawable.babo3));
	    emPager21.add(new EmotionBean(":8bo4:", R.drawable.babo4));
	    emPager21.add(new EmotionBean(":8bo5:", R.drawable.babo5));
	    emPager21.add(new EmotionBean(":8bo6:", R.drawable.babo6));
	    emPager21.add(new EmotionBean(":8bo7:", R.drawable.babo7));
	    emPager21.add(new EmotionBean(":8bo8:", R.drawable.babo8));
	    emPager21.add(new EmotionBean(":8bo9:", R.drawable.babo9));
	    emPager21.add(new EmotionBean(":8bo10:", R.drawable.babo10));
	    emPager21.add(new EmotionBean(":8bo11:", R.drawable.babo11));
	    emPager21.add(new EmotionBean(":8bo12:", R.drawable.babo12));
	    emPager21.add(new EmotionBean(":8bo13:", R.drawable.babo13));
	    emPager21.add(new EmotionBean(":8bo14:", R.drawable.babo14));
	    emPager21.add(new EmotionBean(":8bo15:", R.drawable.babo15));
	    emPager21.add(new EmotionBean(":8bo16:", R.drawable.babo16));
	    emPager21.add(new EmotionBean(":8bo17:", R.drawable.babo17));
	    emPager21.add(new EmotionBean(":8bo18:", R.drawable.babo18));
	    emPager21.add(new EmotionBean(":8bo19:", R.drawable.babo19));
	    emPager21.add(new EmotionBean(":8bo20:", R.drawable.babo20));
	    emPager21.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Continues the ":8bo" numbering from 21 to 40, paired with babo21 to babo40.
	 */
	private static List<EmotionBean> emPager22 = new ArrayList<EmotionBean>();
	static{
		emPager22.add(new EmotionBean(":8bo21:", R.drawable.babo21));
	    emPager22.add(new EmotionBean(":8bo22:", R.drawable.babo22));
	    emPager22.add(new EmotionBean(":8bo23:", R.drawable.babo23));
	    emPager22.add(new EmotionBean(":8bo24:", R.drawable.babo24));
	    emPager22.add(new EmotionBean(":8bo25:", R.drawable.babo25));
	    emPager22.add(new EmotionBean(":8bo26:", R.drawable.babo26));
	    emPager22.add(new EmotionBean(":8bo27:", R.drawable.babo27));
	    emPager22.add(new EmotionBean(":8bo28:", R.drawable.babo28));
	    emPager22.add(new EmotionBean(":8bo29:", R.drawable.babo29));
	    emPager22.add(new EmotionBean(":8bo30:", R.drawable.babo30));
	    emPager22.add(new EmotionBean(":8bo31:", R.drawable.babo31));
	    emPager22.add(new EmotionBean(":8bo32:", R.drawable.babo32));
	    emPager22.add(new EmotionBean(":8bo33:", R.drawable.babo33));
	    emPager22.add(new EmotionBean(":8bo34:", R.drawable.babo34));
	    emPager22.add(new EmotionBean(":8bo35:", R.drawable.babo35));
	    emPager22.add(new EmotionBean(":8bo36:", R.drawable.babo36));
	    emPager22.add(new EmotionBean(":8bo37:", R.drawable.babo37));
	    emPager22.add(new EmotionBean(":8bo38:", R.drawable.babo38));
	    emPager22.add(new EmotionBean(":8bo39:", R.drawable.babo39));
	    emPager22.add(new EmotionBean(":8bo40:", R.drawable.babo40));
	    emPager22.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Pages 23 and 24 hold ":8botwoN:" codes 1 to 40. Because ":8botwo" starts with ":8bo",
	 * getEmDrawable routes these through the same branch as pages 21 and 22 and tells them apart
	 * only by exact match. convEmoCode produces this form from "oniontou2/" paths.
	 */
	private static List<EmotionBean> emPager23 = new ArrayList<EmotionBean>();
	static{
		emPager23.add(new EmotionBean(":8botwo1:", R.drawable.babotwo1));
	    emPager23.add(new EmotionBean(":8botwo2:", R.drawable.babotwo2));
	    emPager23.add(new EmotionBean(":8botwo3:", R.drawable.babotwo3));
	    emPager23.add(new EmotionBean(":8botwo4:", R.drawable.babotwo4));
	    emPager23.add(new EmotionBean(":8botwo5:", R.drawable.babotwo5));
	    emPager23.add(new EmotionBean(":8botwo6:", R.drawable.babotwo6));
	    emPager23.add(new EmotionBean(":8botwo7:", R.drawable.babotwo7));
	    emPager23.add(new EmotionBean(":8botwo8:", R.drawable.babotwo8));
	    emPager23.add(new EmotionBean(":8botwo9:", R.drawable.babotwo9));
	    emPager23.add(new EmotionBean(":8botwo10:", R.drawable.babotwo10));
	    emPager23.add(new EmotionBean(":8botwo11:", R.drawable.babotwo11));
	    emPager23.add(new EmotionBean(":8botwo12:", R.drawable.babotwo12));
	    emPager23.add(new EmotionBean(":8botwo13:", R.drawable.babotwo13));
	    emPager23.add(new EmotionBean(":8botwo14:", R.drawable.babotwo14));
	    emPager23.add(new EmotionBean(":8botwo15:", R.drawable.babotwo15));
	    emPager23.add(new EmotionBean(":8botwo16:", R.drawable.babotwo16));
	    emPager23.add(new EmotionBean(":8botwo17:", R.drawable.babotwo17));
	    emPager23.add(new EmotionBean(":8botwo18:", R.drawable.babotwo18));
	    emPager23.add(new EmotionBean(":8botwo19:", R.drawable.babotwo19));
	    emPager23.add(new EmotionBean(":8botwo20:", R.drawable.babotwo20));
	    emPager23.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * Continues the ":8botwo" numbering from 21 to 40. It is the last of the four pages scanned in
	 * the ":8bo" branch.
	 */
	private static List<EmotionBean> emPager24 = new ArrayList<EmotionBean>();
	static{
		emPager24.add(new EmotionBean(":8botwo21:", R.drawable.babotwo21));
	    emPager24.add(new EmotionBean(":8botwo22:", R.drawable.babotwo22));
	    emPager24.add(new EmotionBean(":8botwo23:", R.drawable.babotwo23));
	    emPager24.add(new EmotionBean(":8botwo24:", R.drawable.babotwo24));
	    emPager24.add(new EmotionBean(":8botwo25:", R.drawable.babotwo25));
	    emPager24.add(new EmotionBean(":8botwo26:", R.drawable.babotwo26));
	    emPager24.add(new EmotionBean(":8botwo27:", R.drawable.babotwo27));
	    emPager24.add(new EmotionBean(":8botwo28:", R.drawable.babotwo28));
	    emPager24.add(new EmotionBean(":8botwo29:", R.drawable.babotwo29));
	    emPager24.add(new EmotionBean(":8botwo30:", R.drawable.babotwo30));
	    emPager24.add(new EmotionBean(":8botwo31:", R.drawable.babotwo31));
	    emPager24.add(new EmotionBean(":8botwo32:", R.drawable.babotwo32));
	    emPager24.add(new EmotionBean(":8botwo33:", R.drawable.babotwo33));
	    emPager24.add(new EmotionBean(":8botwo34:", R.drawable.babotwo34));
	    emPager24.add(new EmotionBean(":8botwo35:", R.drawable.babotwo35));
	    emPager24.add(new EmotionBean(":8botwo36:", R.drawable.babotwo36));
	    emPager24.add(new EmotionBean(":8botwo37:", R.drawable.babotwo37));
	    emPager24.add(new EmotionBean(":8botwo38:", R.drawable.babotwo38));
	    emPager24.add(new EmotionBean(":8botwo39:", R.drawable.babotwo39));
	    emPager24.add(new EmotionBean(":8botwo40:", R.drawable.babotwo40));
	    emPager24.add(new EmotionBean("[@DELETE]", R.drawable.deltext));
	}
	
	/**
	 * qq默认表情
	 */
	private static List<EmotionBean> emPager25 = new ArrayList<EmotionBean>();
	static{
		// A single page of 56 entries, ":default1:" to ":default56:" in order, with no delete
		// entry. getEmDrawable scans it first in the ":default" branch, so it wins over pages 5 to
		// 7 for every code they share.
		emPager25.add(new EmotionBean(":default1:", R.drawable.qq1));  
	    emPager25.add(new EmotionBean(":default2:", R.drawable.qq2));  
	    emPager25.add(new EmotionBean(":default3:", R.drawable.qq3));  
	    emPager25.add(new EmotionBean(":default4:", R.drawable.qq4));  
	    emPager25.add(new EmotionBean(":default5:", R.drawable.qq5));  
	    emPager25.add(new EmotionBean(":default6:", R.drawable.qq6));  
	    emPager25.add(new EmotionBean(":default7:", R.drawable.qq7));  
	    emPager25.add(new EmotionBean(":default8:", R.drawable.qq8));  
	    emPager25.add(new EmotionBean(":default9:", R.drawable.qq9));  
	    emPager25.add(new EmotionBean(":default10:", R.drawable.qq10));  
	    emPager25.add(new EmotionBean(":default11:", R.drawable.qq11));  
	    emPager25.add(new EmotionBean(":default12:", R.drawable.qq12));  
	    emPager25.add(new EmotionBean(":default13:", R.drawable.qq13));  
	    emPager25.add(new EmotionBean(":default14:", R.drawable.qq14));  
	    emPager25.add(new EmotionBean(":default15:", R.drawable.qq15));  
	    emPager25.add(new EmotionBean(":default16:", R.drawable.qq16));  
	    emPager25.add(new EmotionBean(":default17:", R.drawable.qq17));  
	    emPager25.add(new EmotionBean(":default18:", R.drawable.qq18));  
	    emPager25.add(new EmotionBean(":default19:", R.drawable.qq19));  
	    emPager25.add(new EmotionBean(":default20:", R.drawable.qq20));  
	    emPager25.add(new EmotionBean(":default21:", R.drawable.qq21));  
	    emPager25.add(new EmotionBean(":default22:", R.drawable.qq22));  
	    emPager25.add(new EmotionBean(":default23:", R.drawable.qq23));  
	    emPager25.add(new EmotionBean(":default24:", R.drawable.qq24));  
	    emPager25.add(new EmotionBean(":default25:", R.drawable.qq25));  
	    emPager25.add(new EmotionBean(":default26:", R.drawable.qq26));  
	    emPager25.add(new EmotionBean(":default27:", R.drawable.qq27));  
	    emPager25.add(new EmotionBean(":default28:", R.drawable.qq28));  
	    emPager25.add(new EmotionBean(":default29:", R.drawable.qq29));  
	    emPager25.add(new EmotionBean(":default30:", R.drawable.qq30));  
	    emPager25.add(new EmotionBean(":default31:", R.drawable.qq31));  
	    emPager25.add(new EmotionBean(":default32:", R.drawable.qq32));  
	    emPager25.add(new EmotionBean(":default33:", R.drawable.qq33));  
	    emPager25.add(new EmotionBean(":default34:", R.drawable.qq34));  
	    emPager25.add(new EmotionBean(":default35:", R.drawable.qq35));  
	    emPager25.add(new EmotionBean(":default36:", R.drawable.qq36));  
	    emPager25.add(new EmotionBean(":default37:", R.drawable.qq37));  
	    emPager25.add(new EmotionBean(":default38:", R.drawable.qq38));  
	    emPager25.add(new EmotionBean(":default39:", R.drawable.qq39));  
	    emPager25.add(new EmotionBean(":default40:", R.drawable.qq40));  
	    emPager25.add(new EmotionBean(":default41:", R.drawable.qq41));  
	    emPager25.add(new EmotionBean(":default42:", R.drawable.qq42));  
	    emPager25.add(new EmotionBean(":default43:", R.drawable.qq43));  
	    emPager25.add(new EmotionBean(":default44:", R.drawable.qq44));  
	    emPager25.add(new EmotionBean(":default45:", R.drawable.qq45));  
	    emPager25.add(new EmotionBean(":default46:", R.drawable.qq46));  
	    emPager25.add(new EmotionBean(":default47:", R.drawable.qq47));  
	    emPager25.add(new EmotionBean(":default48:", R.drawable.qq48));  
	    emPager25.add(new EmotionBean(":default49:", R.drawable.qq49));  
	    emPager25.add(new EmotionBean(":default50:", R.drawable.qq50));  
	    emPager25.add(new EmotionBean(":default51:", R.drawable.qq51));  
	    emPager25.add(new EmotionBean(":default52:", R.drawable.qq52));  
	    emPager25.add(new EmotionBean(":default53:", R.drawable.qq53));  
	    emPager25.add(new EmotionBean(":default54:", R.drawable.qq54));  
	    emPager25.add(new EmotionBean(":default55:", R.drawable.qq55));  
	    emPager25.add(new EmotionBean(":default56:", R.drawable.qq56));  
	}
	
	/**
	 * Stores both values as given, with no checks. An entry with a null code would make
	 * getEmDrawable throw once its scan reaches that entry.
	 */
	public EmotionBean(String code, int resId){
		this.code = code;
		this.resId = resId;
	}
	
	/**
	 * 根据页码返回表情列表
	 * @param page
	 * @return
	 */
	public static List<EmotionBean> getEmotionPager(int page){
		// Starts as null, so any page without a case returns null: 8 to 20, negative numbers, or
		// anything above 25. Callers must check for that.
		List<EmotionBean> emotions = null;
		switch (page) {
			case 0:
				// Returns the shared static list itself, not a copy. A caller that adds or removes
				// items changes the page for every later caller and for getEmDrawable's scans.
				emotions = EmotionBean.emPager0;
				break;
			case 1:
				emotions = emPager1;
				break;
			case 2:
				emotions = emPager2;
				break;
			case 3:
				emotions = emPager3;
				break;
			case 4:
				emotions = emPager4;
				break;
			case 5:
				emotions = emPager5;
				break;
			case 6:
				emotions = emPager6;
				break;
			case 7:
				emotions = emPager7;
				break;
			// Page numbers jump from 7 to 21, so the two groups cannot be walked with one
			// contiguous index.
			case 21:
				emotions = emPager21;
				break;
			case 22:
				emotions = emPager22;
				break;	
			case 23:
				emotions = emPager23;
				break;	
			case 24:
				emotions = emPager24;
				break;
			// Page 25 holds 56 items and no delete entry, so code sizing a grid from it sees a
			// different length than the 21-item pages.
			case 25:
				emotions = emPager25;
				break;
			
		}
		return emotions;
	}
	
	/**
	 * Builds an emoticon code from an image URL. It takes the text between "smiley/" and the first
	 * ".gif", then maps the folder prefix to a code prefix. For example,
	 * ".../smiley/oniontou1/5.gif" yields "oniontou1/5", the prefix is removed, and ":8bo5:" is
	 * returned. ".../smiley/oniontou2/12.gif" gives ":8botwo12:" and ".../smiley/qq/3.gif" gives
	 * ":default3:". A null url throws.
	 */
	public static String convEmoCode(String url){
		// Both markers are required. The substring below also expects the first ".gif" to come
		// after "smiley/"; otherwise its end index falls before its start and substring throws.
		if(url.contains("smiley/") && url.contains(".gif")){
			// Adding 7, the length of "smiley/", makes the taken text start right after that
			// slash.
			String tmp = url.substring(url.indexOf("smiley/") + 7, url.indexOf(".gif"));
			// replace removes every occurrence of the prefix anywhere in the text, and the rest is
			// used unchecked. The result may be absent from the tables: "oniontou1/99" gives
			// ":8bo99:", for which getEmDrawable returns -1.
			if(tmp.contains("oniontou1/")){
				tmp = tmp.replace("oniontou1/", "");
				return ":8bo" + tmp + ":";
			}else if(tmp.contains("oniontou2/")){
				// This prefix is checked second. A path containing both folder prefixes therefore
				// takes the ":8bo" branch above.
				tmp = tmp.replace("oniontou2/", "");
				return ":8botwo" + tmp + ":";
			}else if(tmp.contains("qq/")){
				// Both this branch's codes and those of pages 5 to 7 start with ":default", so
				// getEmDrawable searches the same pages for them.
				tmp = tmp.replace("qq/", "");
				return ":default" + tmp + ":";
			}
		}
		// Reached when a marker is missing or none of the three folder prefixes appears between
		// them.
		return null;
	}
	
	public static boolean isEmoCode(String code){
		return getEmDrawable(code) != -1;
	}


	/**
	 * 获取对应表情的资源id，找不到时返回-1
	 * @param code
	 * @return
	 */
	public static int getEmDrawable(String code){
		// The branch is chosen by substring, not by position, and the first matching test wins:
		// ":8bo" first, which also catches ":8botwo" codes, then ":default", then "[". A code that
		// selects a branch but matches nothing there returns -1 without trying the other branches.
		if(code.contains(":8bo")){
			// Pages are scanned in order and the first exact match returns. Each page ends with
			// the delete entry, which can never match here because its code lacks ":8bo".
			for (EmotionBean emotionBean : emPager21) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager22) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager23) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager24) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
		}else if(code.contains(":default")){
			// Page 25 is scanned before pages 5 to 7. This order decides the result for the many
			// codes present on both sides, e.g. ":default40:" returns the drawable paired with it
			// on page 25.
			for (EmotionBean emotionBean : emPager25) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			// Only codes above 56 reach a match from here on, since every lower one was already
			// found on page 25.
			for (EmotionBean emotionBean : emPager5) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager6) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager7) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
		}else if(code.contains("[")){
			// "[@DELETE]" is found on this first page. Every page's delete entry uses the same
			// drawable, so the result would not change with the scan order.
			for (EmotionBean emotionBean : emPager0) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager1) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager2) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager3) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
			for (EmotionBean emotionBean : emPager4) {
				if(emotionBean.code.equals(code)){
					return emotionBean.resId;
				}
			}
		}
		// Returned when no branch test matches or the chosen branch has no exact match. A resource
		// id of -1 is not expected, so callers such as isEmoCode treat it as not found.
		return -1;
	}
}
