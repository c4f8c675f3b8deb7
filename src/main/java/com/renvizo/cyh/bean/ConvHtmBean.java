/*
 * Plain holder for a pair of public strings, oldStr and newStr.
 */
package com.renvizo.cyh.bean;

public class ConvHtmBean {
	
	public String oldStr;
	public String newStr;
	
	public ConvHtmBean(){}
	
	public ConvHtmBean(String oldStr,String newStr){
		this.oldStr = oldStr;
		this.newStr = newStr;
	}
}
