/*
 * Serializable record of one football or basketball match for the score lists: teams, scores,
 * odds, cards, timing and status, plus display colors and flags. Status codes for the two sports
 * are separate constant sets whose values overlap, so status is read against the sport. Color
 * fields hold Android color resource ids and start transparent.
 */
package com.renvizo.app.model;

import com.lanvalia.bean.AdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Match implements Serializable{

    private static final long serialVersionUID = 4043555811724944065L;
    /**
     * 足球滚球对应的状态
     */
    public static final int ZQ_STATUS_WEI_KAI = 0;
    public static final int ZQ_STATUS_SHANG_BAN_CHANG = 1;
    public static final int ZQ_STATUS_ZHONG_CHANG = 2;
    public static final int ZQ_STATUS_XIA_BAN_CHANG = 3;

    public static final int ZQ_STATUS_JIA1 = 4;
    public static final int ZQ_STATUS_JIA2 = 5;
    public static final int ZQ_STATUS_JIA3 = 6;
    public static final int ZQ_STATUS_DIAN = 7;
    public static final int ZQ_STATUS_QUAN = 8;
    public static final int ZQ_STATUS_HUAN_REN = 9;
    /**
     * Football negative codes run from -1 down to -14. The same names carry different values in
     * the basketball set; for example ZHONG_DUAN is -13 here and -2 there.
     */
    public static final int ZQ_STATUS_WAN_CHANG = -1;
    public static final int ZQ_STATUS_JING = -9;
    public static final int ZQ_STATUS_QU_XIAO = -10;
    public static final int ZQ_STATUS_DAI_DING = -11;
    public static final int ZQ_STATUS_YAO_ZHAN = -12;
    public static final int ZQ_STATUS_ZHONG_DUAN = -13;
    public static final int ZQ_STATUS_TUI_CHI = -14;

    /**
     * 篮球滚球对应的状态
     */
    public static final int LQ_STATUS_WEI_KAI = 0; // 未开赛
    public static final int LQ_STATUS_JIE_1_START = 1; // 第一节开始
    public static final int LQ_STATUS_JIE_1_END = 2; // 第一节结束
    public static final int LQ_STATUS_JIE_2_START = 3; // 第二节开始
    public static final int LQ_STATUS_JIE_2_END = 4; // 第二节结束
    public static final int LQ_STATUS_JIE_3_START = 5; // 第三节开始
    public static final int LQ_STATUS_JIE_3_END = 6; // 第三节结束
    public static final int LQ_STATUS_JIE_4_START = 7; // 第四节开始
    public static final int LQ_STATUS_JIE_4_END = 8; // 第四节结束
    public static final int LQ_STATUS_JIA = 9;// 加时

    /**
     * Basketball negative codes run from -1 to -6, so -1 (WAN_CHANG) is the only negative code
     * with the same name in both sets.
     */
    public static final int LQ_STATUS_WAN_CHANG = -1; // 已完场
    public static final int LQ_STATUS_ZHONG_DUAN = -2; // 已中断
    public static final int LQ_STATUS_QU_XIAO = -3; // 已取消
    public static final int LQ_STATUS_TUI_CHI = -4; // 已推迟
    public static final int LQ_STATUS_YAO_ZHAN = -5; // 已腰斩
    public static final int LQ_STATUS_DAI_DING = -6; // 待定
    /**
     * -100 lies below every status code of both sets, so it cannot be taken for a real status.
     */
    public static final int NULL_VALUE = -100; // 定义默认时间判断是否有数据变化

    public int id; // 比赛id
    public int lsid; // 用户关注对应string传后台
    public String league; // 赛事名称
    public String t1; // 主队名称
    public String t2; // 客队名称
    public int tid1; // 主队id
    public int tid2; // 客队id
    public float odds1 = 0.0f; // 让球主队赔率 乘以100
    public float odds2 = 0.0f; // 让球客队赔率 乘以100
    public int goals = 0; // 让球
    public int country; //1 国内比赛 2 国外比赛(国外城市)
    public int red1;     // 主队红牌
    public int yellow1;    // 主队黄牌
    public int red2;        // 客队红牌
    public int yellow2;      // 客队黄牌
    public int pk;
    public String pkText;    // 优势
    public String lqpk;
    public int lqpkColor = android.R.color.transparent;
    public boolean isTiming; // 是否正在计时...
    public String pm1; // 主队让球赔率 两球以上
    public String pm2; // 客队让球赔率 两球以上
    /**
     * No default, so realindex is null until assigned.
     */
    public RealIndex realindex; // 足彩赔率---超级比分 || 阳光比分显示的赔率
    public int leagueOrder; // 赛事重要排序 3重要赛事 2同一级联赛 1：一般赛事
    public int matchOrder; // 比赛重要排序
    public int status; // 比赛状态
    public String statusText; // 足球有时间状态,篮球没有
    public String scoreText; // 实时比分
    public int s1; // 主队进球数
    public int s2; // 客队进球数
    public int hs1;
    public int hs2;
    public int tSeconds;
    public String tMinuteText;
    public String remainingTime; // 剩余时间(主页面展示)
    public long ks; // 篮球开赛时间
    public String color;
    public int s1Color = android.R.color.transparent;
    public int s2Color = android.R.color.transparent;
    public int scoreColor = android.R.color.transparent;
    public String hScoreText; // 半场比分
    public int hScoreColor = android.R.color.transparent;
    public int statusColor = android.R.color.transparent;
    public int pkColor = android.R.color.transparent;
    public int scoreVisible = 0;
    public boolean isPlayAlarm; // 是否发出了过进球声音
    public boolean isImportant; // 是否有重要赛事
    public boolean isConcern; // 是否有关注的赛事或者收藏的赛事
    public boolean isSelected; // 用于赛事赛单页面的过滤
    public boolean isSetAlarm;
    public String msg;
    public int odds1Color = android.R.color.transparent;
    public int odds2Color = android.R.color.transparent;
    /**
     * child starts as an empty list, while adBean starts null.
     */
    public List<Match> child = new ArrayList<Match>();
    public AdBean adBean = null; //广告对象

    public Match() {
    }
}
