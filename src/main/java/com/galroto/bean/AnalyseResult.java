package com.galroto.bean;

/**
 * The result of one skin indicator: its score, the marked analysis image, the status text and
 * the advice.
 */
public class AnalyseResult {
	public String score = "";
	public String imgUrl = "";
	public String desc = "";
	public String advice = "";

	public AnalyseResult(String score, String imgUrl, String desc, String advice) {
		this.score = score;
		this.imgUrl = imgUrl;
		this.desc = desc;
		this.advice = advice;
	}
}
