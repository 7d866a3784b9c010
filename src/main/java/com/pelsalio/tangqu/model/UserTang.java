/*
 * Adds diabetes fields to User: a type id, age with the condition, height and weight. The height
 * and weight setters drop any fractional part. The type id converts to and from a display name
 * through two parallel tables.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户sugar的JavaBean
 */
public class UserTang extends User implements Cloneable {

	/** 糖类别 */
	@SerializedName("tang_type")
	private int tangType;
	/** 糖尿病龄 */
	@SerializedName("tang_age")
	private String tangAge;
	/** 身高 */
	@SerializedName("height")
	private String hit;
	/** 体重 */
	@SerializedName("weight")
	private String wit;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public UserTang() {
	}

	public UserTang(User user) {
		super(user);
	}

	public int getTangType() {
		return tangType;
	}

	public void setTangType(int tangType) {
		this.tangType = tangType;
	}

	public String getTangAge() {
		return tangAge;
	}

	public void setTangAge(String tangAge) {
		this.tangAge = tangAge;
	}

	public String getHit() {
		return hit;
	}

	/**
	 * Keeps only the text before the first dot, e.g. "172.5" becomes "172". A dot at index 0, as
	 * in ".5", leaves the text unchanged, and null is stored as null.
	 */
	public void setHit(String hit) {
		if(hit != null){
			int pointPos = hit.indexOf(".");
			if(pointPos > 0){
				hit = hit.substring(0, pointPos);
			}
		}
		this.hit = hit;
	}

	public String getWit() {
		return wit;
	}

	/**
	 * Same truncation as setHit, e.g. "60.0" becomes "60".
	 */
	public void setWit(String wit) {
		if(wit != null){
			int pointPos = wit.indexOf(".");
			if(pointPos > 0){
				wit = wit.substring(0, pointPos);
			}
		}
		this.wit = wit;
	}

	private static final String [] typeNames = new String[]{"咖啡不加糖(Ⅰ型)", "苦瓜加粗粮(Ⅱ型)", "妈妈减糖忙(妊娠型)", "出水一芙蓉(特殊型)", "小荷尖尖角(糖前)", "不识真面目(不知道)"};
	/**
	 * Parallel to typeNames: typeIds[i] is the stored id for typeNames[i], so both arrays must
	 * keep the same order and length.
	 */
	private static final int [] typeIds = new int []  {3, 4, 5, 6, 2, 45};
	/**
	 * Tests the six indexes in turn and returns the name at the first matching id, e.g. tangType
	 * 45 gives typeNames[5]; an unknown id, including 0, gives "". A seventh table entry would
	 * also need its own branch here.
	 */
	public String getTangTypeName() {
		return (tangType==typeIds[0])?typeNames[0]:
			   (tangType==typeIds[1])?typeNames[1]:
			   (tangType==typeIds[2])?typeNames[2]:
			   (tangType==typeIds[3])?typeNames[3]:
			   (tangType==typeIds[4])?typeNames[4]:
			   (tangType==typeIds[5])?typeNames[5]: "";
	}

	/**
	 * Resets tangType to 0, then sets it to the id paired with the first name equal to typeName;
	 * typeName must be non-null.
	 */
	public void setTangTypeName(String typeName) {
		tangType = 0;
		for(int i = 0, l = typeNames.length; i < l ; i++ ){
			if(typeName.equals(typeNames[i])){
				tangType = typeIds[i];
				break;
			}
		}
	}
}
