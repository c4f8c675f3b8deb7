/*
 * Carries a user's uid, username and bo value as empty-default strings.
 */
package com.lanvalia.bean;

/*
 *
 *    博币bena
 */
public class Bobean {
	public String uid="";//1231",
	public String username="";
	public String bo="";//10000",
}
