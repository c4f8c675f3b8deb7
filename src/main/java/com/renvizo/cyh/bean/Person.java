/*
 * Person record. The avatar URL appends "&uid=" plus the uid to a fixed small-avatar address, so
 * an empty uid leaves the parameter blank.
 */
package com.renvizo.cyh.bean;

public class Person {
	
	public String uid = "";
	public String username = "";
	public String follow = "0";
	public String num = "";
	
	public final static String imgUrl = "http://www.sportsforum.example/uc_server/avatar.php?size=small";
	
	public String getImgUrl(){
		return imgUrl+"&uid="+uid;
	}
	
	public static String getImgUrl(String uid){
		return imgUrl+"&uid="+uid;
	}
	
}
