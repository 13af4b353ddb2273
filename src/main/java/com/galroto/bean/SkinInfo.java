package com.galroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galroto.cloud.SkinAnalyseActivity;
import com.galroto.util.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One skin record of the customer: its id and time, the original photos (bp, zp, yg order) and one
 * AnalyseResult per indicator, keyed by the SkinAnalyseActivity.titleList title.
 * The time arrives as "yyyy-MM-dd HH:mm", optionally followed by ":ss".
 */
public class SkinInfo implements Parcelable {
	private String analyseId = "";
	private String year = "";
	private String month = "";
	private String day = "";
	private String time = "";
	private String score = "";
	private String fullTime = "";
	private String taste = "";
	/** "AM" or "PM" of the record's hour. */
	public String strAM = "AM";
	private List<String> skinUrls = new ArrayList<String>();
	private List<String> smallSkinUrls = new ArrayList<String>();
	private Map<String, AnalyseResult> skinAnalyse = new LinkedHashMap<String, AnalyseResult>();

	/**
	 * A list entry: day, month and the 12-hour time come already split from fullTime.
	 */
	public SkinInfo(String analyseId, String day, String month, String time, String score,
			String fullTime, String taste) {
		this.analyseId = analyseId;
		this.day = day;
		this.month = month;
		this.time = time;
		this.score = score;
		this.fullTime = fullTime;
		this.taste = taste;
	}

	/**
	 * A detail entry: year, two-digit month and day, and the 24-hour "HH:mm" time are all taken
	 * from fullTime; an unreadable time leaves them "".
	 */
	public SkinInfo(String analyseId, String fullTime) {
		this.analyseId = analyseId;
		this.fullTime = fullTime;
		Calendar c = parseTime(fullTime);
		if (c != null) {
			year = String.valueOf(c.get(Calendar.YEAR));
			month = String.format("%02d", c.get(Calendar.MONTH) + 1);
			day = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
			time = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}
	}

	private static Calendar parseTime(String str) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(str));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	public String getAnalyseId() {
		return analyseId;
	}

	public String getFullTime() {
		return fullTime;
	}

	public String getYear() {
		return year;
	}

	public String get_MONTH() {
		return month;
	}

	public String get_DAY() {
		return day;
	}

	public String getFullTimeMinitue() {
		return time;
	}

	public void addSkinUrl(String url) {
		skinUrls.add(url);
	}

	public void addSmallSkinUrl(String url) {
		smallSkinUrls.add(url);
	}

	public void cleanSkinUrl() {
		skinUrls.clear();
	}

	public List<String> getSkinUrls() {
		return skinUrls;
	}

	public void addSkinAnalyse(String title, AnalyseResult result) {
		skinAnalyse.put(title, result);
	}

	public void cleanSkinAnalyse() {
		skinAnalyse.clear();
	}

	/** The indicator's score text, "" when the record has none. */
	public String getSkinAnalysePoint(String title) {
		AnalyseResult r = skinAnalyse.get(title);
		return r == null ? "" : r.score;
	}

	/** The indicator's analysis image, "" when the record has none. */
	public String getSkinAnalyseUrls(String title) {
		AnalyseResult r = skinAnalyse.get(title);
		return r == null ? "" : r.imgUrl;
	}

	/** The eight scores in titleList order, truncated; a missing indicator gives 0. */
	public int[] getPoints() {
		int[] points = new int[SkinAnalyseActivity.titleList.size()];
		for (int i = 0; i < points.length; i++) {
			points[i] = (int) Common.parseFloat(getSkinAnalysePoint(SkinAnalyseActivity.titleList.get(i)));
		}
		return points;
	}

	/** The eight status texts in titleList order; a missing indicator gives "". */
	public List<String> getStatus() {
		List<String> list = new ArrayList<String>();
		for (String title : SkinAnalyseActivity.titleList) {
			AnalyseResult r = skinAnalyse.get(title);
			list.add(r == null ? "" : r.desc);
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(analyseId);
		dest.writeString(year);
		dest.writeString(month);
		dest.writeString(day);
		dest.writeString(time);
		dest.writeString(score);
		dest.writeString(fullTime);
		dest.writeString(taste);
		dest.writeString(strAM);
		dest.writeStringList(skinUrls);
		dest.writeStringList(smallSkinUrls);
		dest.writeInt(skinAnalyse.size());
		for (Map.Entry<String, AnalyseResult> e : skinAnalyse.entrySet()) {
			AnalyseResult r = e.getValue();
			dest.writeString(e.getKey());
			dest.writeString(r.score);
			dest.writeString(r.imgUrl);
			dest.writeString(r.desc);
			dest.writeString(r.advice);
		}
	}

	/** Reads in the order writeToParcel writes. */
	private SkinInfo(Parcel source) {
		analyseId = source.readString();
		year = source.readString();
		month = source.readString();
		day = source.readString();
		time = source.readString();
		score = source.readString();
		fullTime = source.readString();
		taste = source.readString();
		strAM = source.readString();
		source.readStringList(skinUrls);
		source.readStringList(smallSkinUrls);
		for (int n = source.readInt(); n > 0; n--) {
			skinAnalyse.put(source.readString(), new AnalyseResult(source.readString(),
					source.readString(), source.readString(), source.readString()));
		}
	}

	public static final Creator<SkinInfo> CREATOR = new Creator<SkinInfo>() {
		@Override
		public SkinInfo createFromParcel(Parcel source) {
			return new SkinInfo(source);
		}

		@Override
		public SkinInfo[] newArray(int size) {
			return new SkinInfo[size];
		}
	};
}
