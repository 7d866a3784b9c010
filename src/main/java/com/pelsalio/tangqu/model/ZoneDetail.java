/*
 * Gson fills these fields from the detail JSON of a zone post, and each getter returns the field
 * as it was parsed. A field that this kind of post does not carry stays null, or 0 for the int
 * fields. Only the forwarding pair, userFrom and formZoneId, has setters, so code can attach the
 * original author and zone id after parsing.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content of a zone post; which fields are set depends on the post's table (text and pictures,
 * link, blood sugar, meal, sport, medicine, forum post). A forwarded original also carries its
 * author (userFrom) and its zone id (formZoneId).
 */
public class ZoneDetail extends Entity {

	@SerializedName("content")
	private String content;
	/**
	 * This is null, not an empty list, when the JSON has no pics key, so check it before
	 * iterating.
	 */
	@SerializedName("pics")
	private List<Pic> pics;
	@SerializedName("title")
	private String title;
	/** 帖子封面 */
	@SerializedName("pic")
	private String pic;
	@SerializedName("link_url")
	private String linkUrl;
	@SerializedName("link_img")
	private String linkImg;
	/** 餐别 */
	@SerializedName("type")
	private int type;
	/** 血糖值 */
	@SerializedName("value")
	private String value;
	/** 测量时段 */
	@SerializedName("time_type")
	private int timeType;
	@SerializedName("desc")
	private String desc;
	/**
	 * steps, distance, kCal and bigCalo are kept as the JSON strings, so any arithmetic on them
	 * needs a parse first.
	 */
	@SerializedName("steps")
	private String steps;
	@SerializedName("distance")
	private String distance;
	@SerializedName("k_cal")
	private String kCal;
	@SerializedName("big_calo")
	private String bigCalo;
	@SerializedName("location")
	private String location;
	/**
	 * This is null when the JSON has no medi_list. getMediList returns this list object itself, so
	 * changes to it reach the entity.
	 */
	@SerializedName("medi_list")
	private List<MedicineInfo> mediList;
	/**
	 * Comes from user_from in the JSON or is set through setUserFrom. It is null when neither
	 * happened.
	 */
	@SerializedName("user_from")
	private UserZone userFrom;
	@SerializedName("form_zone_id")
	private String formZoneId;

	public String getContent() {
		return content;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLinkImg() {
		return linkImg;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public int getTimeType() {
		return timeType;
	}

	public String getDesc() {
		return desc;
	}

	public String getSteps() {
		return steps;
	}

	public String getDistance() {
		return distance;
	}

	public String getkCal() {
		return kCal;
	}

	public String getBigCalo() {
		return bigCalo;
	}

	public String getLocation() {
		return location;
	}

	public List<MedicineInfo> getMediList() {
		return mediList;
	}

	public UserZone getUserFrom() {
		return userFrom;
	}

	public void setUserFrom(UserZone userFrom) {
		this.userFrom = userFrom;
	}

	public String getFormZoneId() {
		return formZoneId;
	}

	public void setFormZoneId(String formZoneId) {
		this.formZoneId = formZoneId;
	}
}
