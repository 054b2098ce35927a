/*
 * Holds one user comment with avatar, star level and time, ordered by compareTo so that the newest
 * comment sorts first.
 */
package cn.zallavo.dao;

public class CommentInfo implements Comparable {

	public String userName;
	public String userAvatarUrl;
	public int starLevel;
	public String content;
	public long time;

	public CommentInfo(String theUserName, String theUserAvatarUrl,
			int theStarLevel, String theContent, long theTime) {
		this.userName = theUserName;
		this.userAvatarUrl = theUserAvatarUrl;
		this.starLevel = theStarLevel;
		this.content = theContent;
		this.time = theTime;
	}

	@Override
	public int compareTo(Object another) {
		// 下降排序
		return Long.valueOf(((CommentInfo) another).time).compareTo(this.time);
	}
}
