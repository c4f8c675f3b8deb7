/*
 * Serializable league group for the score lists, holding its display fields, its matches in child
 * and nested leagues in childLeagues.
 */
package com.renvizo.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 比分分组model
 */
public class League implements Serializable{

    private static final long serialVersionUID = 6317929076509262691L;

    public int id; // 赛事id
    public String name = ""; // 赛事名称
    public String name_cn = ""; //简体中文(默认字段)
    public String name_tw = ""; //繁体中文
    public String name_en = ""; //英文
    public String color; // 赛事背景颜色
    public boolean ischeck = true; // 赛事前端是否选中checkbox
    public int count; // 赛事滚球中的个数
    public int pid; // 分组使用
    public int level; //级别0一级，1二级
    public int order; //排序
    public List<Match> child = new ArrayList<Match>();//子列表
    public ArrayList<League> childLeagues = new ArrayList<League>();

    public League() {
    }

    /**
     * Only id, name and color are set; the translated names stay empty strings and ischeck stays
     * true.
     */
    public League(int id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }
}
