package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 药物: a user's medicine from the server, or a row of the local medicine tables. localId is the
 * row id in the local tables and localPid its group's id; group rows themselves have localPid -1.
 * Choose lists find the selected row by (localId, localPid), which is what equals compares.
 */
public class MedicineInfo extends Entity implements ChooseListItem {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("name")
	private String name;
	/** 用量 */
	@SerializedName("dosage")
	private String dosage;
	/** 1 胰岛素, 2 口服药 */
	@SerializedName("type")
	private int type;
	@SerializedName("pic")
	private String pic;
	@SerializedName("medicine_id")
	private int localId;
	@SerializedName("category_id")
	private int localPid = -1;
	@SerializedName("category_name")
	private String localPName;
	/** 列表中是否选中 */
	private boolean checked;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getLocalPid() {
		return localPid;
	}

	public void setLocalPid(int localPid) {
		this.localPid = localPid;
	}

	public String getLocalPName() {
		return localPName;
	}

	public void setLocalPName(String localPName) {
		this.localPName = localPName;
	}

	public boolean isChecked() {
		return checked;
	}

	/** Toggles the check mark. */
	public void setChecked() {
		checked = !checked;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof MedicineInfo))
			return false;
		MedicineInfo other = (MedicineInfo) o;
		return localId == other.localId && localPid == other.localPid;
	}

	@Override
	public int hashCode() {
		return 31 * localId + localPid;
	}
}
