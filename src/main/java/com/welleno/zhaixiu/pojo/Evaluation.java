/*
 * One comment: an integer score, the text, a preformatted time string, and the commenting user's
 * name and picture. Values are stored exactly as set. No range is checked on the score, and the
 * time string is never parsed here.
 */
package com.welleno.zhaixiu.pojo;

/**
 * 评价
 */
public class Evaluation {

	private int score;
	private String description;
	private String evaTimeStr;
	private String userName;
	private String userPic;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEvaTimeStr() {
		return evaTimeStr;
	}

	public void setEvaTimeStr(String evaTimeStr) {
		this.evaTimeStr = evaTimeStr;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
