/*
 * Plain holder for one phone contact, filled through its setters and read through its getters.
 */
package com.easemob.data;

/**
 * A phone contact; friend is true when the number belongs to a friend.
 */
public class ContactPhoneBean {

	/**
	 * contactId and photoId are 0 until they are set.
	 */
	private long contactId;
	private String desplayName;
	private String phoneNum;
	/**
	 * sortKey and lookUpKey have setters but no getters, so they cannot be read back from this
	 * class.
	 */
	private String sortKey;
	private long photoId;
	private String lookUpKey;
	/**
	 * Stays false until setFriend marks the number as a friend's.
	 */
	private boolean friend;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
