/*
 * Singleton registry of the app's local database tables: each table object is built once with
 * getApp() when the store is created, and each is handed out through its own getter. The clear
 * method empties a fixed subset of them in declaration order. The first getInstance call is the
 * point where all the tables are created.
 */
package com.lannelix.tangqu.datasource;

import com.lannelix.android.common.datasource.FCDbStore;
import com.lannelix.tangqu.table.CommentTable;
import com.lannelix.tangqu.table.FriendRelationshipTable;
import com.lannelix.tangqu.table.InviteMessgeTable;
import com.lannelix.tangqu.table.LikeTable;
import com.lannelix.tangqu.table.MedicineListTable;
import com.lannelix.tangqu.table.NotificationTable;
import com.lannelix.tangqu.table.RecordBloodPressureTable;
import com.lannelix.tangqu.table.RecordBloodSugarTable;
import com.lannelix.tangqu.table.RecordFoodTable;
import com.lannelix.tangqu.table.RecordMedicineTable;
import com.lannelix.tangqu.table.RecordMedicineTakeTable;
import com.lannelix.tangqu.table.RecordOtherTable;
import com.lannelix.tangqu.table.RecordSportTable;
import com.lannelix.tangqu.table.RecordWeightTable;
import com.lannelix.tangqu.table.StatusTable;
import com.lannelix.tangqu.table.StatusTipsTable;
import com.lannelix.tangqu.table.UserInfoTable;

public class DbStore extends FCDbStore{

	private static DbStore instance;
	/**
	 * These are field initializers, so they run inside the DbStore constructor, in declaration
	 * order, before getInstance stores the new instance.
	 */
	private FriendRelationshipTable friendRelationshipTable = new FriendRelationshipTable(getApp());
	private MedicineListTable medicineListTable = new MedicineListTable(getApp());
	private RecordBloodPressureTable recordBloodPressureTable = new RecordBloodPressureTable(getApp());
	private RecordBloodSugarTable recordBloodSugarTable = new RecordBloodSugarTable(getApp());
	private RecordFoodTable recordFoodTable = new RecordFoodTable(getApp());
	private RecordMedicineTable recordMedicineTable = new RecordMedicineTable(getApp());
	private RecordMedicineTakeTable recordMedicineTakeTable = new RecordMedicineTakeTable(getApp());
	private RecordOtherTable recordOtherTable = new RecordOtherTable(getApp());
	private RecordSportTable recordSportTable = new RecordSportTable(getApp());
	private RecordWeightTable recordWeightTable = new RecordWeightTable(getApp());
	private StatusTable statusTable = new StatusTable(getApp());
	private UserInfoTable userInfoTable = new UserInfoTable(getApp());
	private CommentTable commentTable = new CommentTable(getApp());
	private LikeTable likeTable = new LikeTable(getApp());
	private StatusTipsTable statusTipsTable = new StatusTipsTable(getApp());
	private InviteMessgeTable inviteMessgeTable = new InviteMessgeTable(getApp());
	private static NotificationTable notificationTable;
	
	
	/**
	 * Tables have no setters, so each getter returns the same object for the life of the store.
	 */
	public StatusTipsTable getStatusTipsTable() {
		return statusTipsTable;
	}
	
	public FriendRelationshipTable getFriendRelationshipTable() {
		return friendRelationshipTable;
	}

	public InviteMessgeTable getInviteMessgeTable(){
		return inviteMessgeTable;
	}
	
	public MedicineListTable getMedicineListTable() {
		return medicineListTable;
	}

	public RecordBloodPressureTable getRecordBloodPressureTable() {
		return recordBloodPressureTable;
	}

	public RecordBloodSugarTable getRecordBloodSugarTable() {
		return recordBloodSugarTable;
	}

	public RecordFoodTable getRecordFoodTable() {
		return recordFoodTable;
	}

	public RecordMedicineTable getRecordMedicineTable() {
		return recordMedicineTable;
	}

	public RecordMedicineTakeTable getRecordMedicineTakeTable() {
		return recordMedicineTakeTable;
	}

	public RecordOtherTable getRecordOtherTable() {
		return recordOtherTable;
	}

	public RecordSportTable getRecordSportTable() {
		return recordSportTable;
	}

	public RecordWeightTable getRecordWeightTable() {
		return recordWeightTable;
	}

	public StatusTable getStatusTable() {
		return statusTable;
	}

	public UserInfoTable getUserInfoTable() {
		return userInfoTable;
	}
	
	public CommentTable getCommentTable() {
		return commentTable;
	}

	public LikeTable getLikeTable() {
		return likeTable;
	}

	/**
	 * Created on the first call and returned unchanged afterwards; clear empties the tables
	 * without replacing this object.
	 */
	public static DbStore getInstance() {
		if(instance == null){
			instance = new DbStore();
		}
		return instance;
	}
	
	public NotificationTable getNotificationTable(){
		return notificationTable;
	}
	
	/**
	 * Empties fourteen tables in field order; statusTipsTable, inviteMessgeTable and the
	 * notification table are not cleared here.
	 */
	public void clear(){
		friendRelationshipTable.clear();
		medicineListTable.clear();
		recordBloodPressureTable.clear();
		recordBloodSugarTable.clear();
		recordFoodTable.clear();
		recordMedicineTable.clear();
		recordMedicineTakeTable.clear();
		recordOtherTable.clear();
		recordSportTable.clear();
		recordWeightTable.clear();
		statusTable.clear();
		userInfoTable.clear();
		commentTable.clear();
		likeTable.clear();
	}

}
