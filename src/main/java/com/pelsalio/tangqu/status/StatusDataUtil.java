/*
 * Turns Status records into typed StatusData feed items and appends them to a caller's list.
 * addData picks one builder by the status type string. Every builder except the service one parses
 * the status detail JSON into its Detail type, copies the author fields, and fetches comments and
 * likes for the status id from the HomeStatusLogic singleton. It then works out whether the
 * signed-in user (from UserLogic) liked the item and formats a display time. A builder returns
 * null when parsing gives no detail, and addIfBuilt drops that result, so the list only ever
 * receives items whose detail was parsed. The sugar, medicine, photo and case builders also attach
 * an ItemGridAdapter over the picture list, which is why they need a Context.
 */
package com.pelsalio.tangqu.status;

import android.content.Context;

import com.lannelix.android.common.exception.JsonException;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.TimeHandle;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.DetailBMI;
import com.lannelix.tangqu.data.DetailCase;
import com.lannelix.tangqu.data.DetailGHb;
import com.lannelix.tangqu.data.DetailMedicine;
import com.lannelix.tangqu.data.DetailPhoto;
import com.lannelix.tangqu.data.DetailPressed;
import com.lannelix.tangqu.data.DetailSports;
import com.lannelix.tangqu.data.DetailSugar;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataCase;
import com.lannelix.tangqu.data.StatusDataGHb;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.data.StatusDataService;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.data.TimeShow;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.Status;

import java.util.List;

/**
 * A class of static helpers only; it keeps no state of its own, so calls for different statuses do
 * not affect each other except through the singletons they read.
 */
public class StatusDataUtil {

	/**
	 * Raw type strings compared against Status.getStatusType() in addData; each maps to one
	 * builder, and both "food" and "other" map to the photo builder.
	 */
	private static final String TYPE_TANGHUA = "tanghua";
	private static final String TYPE_SERVICE = "service";
	private static final String TYPE_CASE = "case";
	private static final String TYPE_OTHER = "other";
	private static final String TYPE_FOOD = "food";
	private static final String TYPE_SPORT = "sport";
	private static final String TYPE_XUETANG = "xuetang";
	private static final String TYPE_MEDICINE = "medicine";
	private static final String TYPE_WEIGHT = "weight";
	private static final String TYPE_XUEYA = "xueya";

	/**
	 * Appends at most one item for the given status; a type matching none of the branches adds
	 * nothing. The status type must be non-null because equals is called on it. For example, a
	 * status of type "xueya" goes to getDatapPressed and, if its detail parses, adds one item
	 * typed STATUS_TYPE_PRESSED.
	 */
	public static void addData(Context context, List<StatusData> datas,
			Status status) {
		if (status.getStatusType().equals(TYPE_XUETANG)) {
			addIfBuilt(datas, getDataSugar(context, status));
		} else if (status.getStatusType().equals(TYPE_SPORT)) {
			addIfBuilt(datas, getDataSports(status));
		} else if (status.getStatusType().equals(TYPE_MEDICINE)) {
			addIfBuilt(datas, getDataMedicine(context, status));
		} else if (status.getStatusType().equals(TYPE_WEIGHT)) {
			addIfBuilt(datas, getDataBMI(status));
		} else if (status.getStatusType().equals(TYPE_FOOD)
				|| status.getStatusType().equals(TYPE_OTHER)) {
			// Both type strings produce the same StatusDataPhoto with STATUS_TYPE_PHOTO, so the
			// feed cannot tell food from other after this point.
			addIfBuilt(datas, getDatapPhoto(context, status));
		} else if (status.getStatusType().equals(TYPE_XUEYA)) {
			addIfBuilt(datas, getDatapPressed(status));
		} else if (status.getStatusType().equals(TYPE_SERVICE)) {
			// The service builder always returns a new object and never null, so its result is
			// added directly without addIfBuilt.
			datas.add(getDataService(status));
		} else if (status.getStatusType().equals(TYPE_TANGHUA)) {
			addIfBuilt(datas, getDataGHb(status));
		} else if (status.getStatusType().equals(TYPE_CASE)) {
			addIfBuilt(datas, getDataCase(context, status));
		}
	}

	/**
	 * Filters out builders' null results so that a status whose detail failed to parse leaves the
	 * list unchanged instead of adding a null entry.
	 */
	private static void addIfBuilt(List<StatusData> datas, StatusData data) {
		if (data != null) {
			datas.add(data);
		}
	}

	/**
	 * Builds a pressed-type item from the status; returns null when the detail JSON yields no
	 * DetailPressed, otherwise a fully populated item.
	 */
	private static StatusDataPressed getDatapPressed(Status status) {
		StatusDataPressed dataPressed = new StatusDataPressed();
		dataPressed.setStatusesId(status.getStatusId());
		dataPressed.setStatusType(Constants.STATUS_TYPE_PRESSED);
		DetailPressed detailPressed = null;
		// If the detail JSON fails to parse, detailPressed is null and no item is built.
		try {
			detailPressed = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailPressed.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// This check must stay ahead of every use of detailPressed below, since getAddTime on a
		// null detail would throw.
		if (detailPressed == null) {
			return null;
		}
		dataPressed.setDetailPressed(detailPressed);
		dataPressed.setHeaderName(status.getNickName());
		dataPressed.setHeaderImgUrl(status.getHeadImg());
		dataPressed.setUserId(status.getUserId());

		// Comments and likes are not carried on the Status; they are looked up by status id, so
		// they reflect whatever HomeStatusLogic holds at build time.
		dataPressed.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataPressed.setSupportList(supportList);
		// The like flag is derived from the same list just stored, so the flag and the list agree
		// for this item.
		dataPressed.setHasSupport(getHasSupport(supportList));

		// The stored add time comes from the Status, while the shown time is formatted from the
		// detail's own add time; the two values can differ.
		dataPressed.setAddTime(status.getAddTime());
		dataPressed.setTimeShow(getTimeShow(detailPressed.getAddTime()));
		return dataPressed;
	}

	/**
	 * Builds the item for both food and other statuses; returns null when the detail JSON yields
	 * no DetailPhoto.
	 */
	private static StatusDataPhoto getDatapPhoto(Context context, Status status) {
		StatusDataPhoto dataPhoto = new StatusDataPhoto();
		dataPhoto.setStatusesId(status.getStatusId());
		dataPhoto.setStatusType(Constants.STATUS_TYPE_PHOTO);
		DetailPhoto detailPhoto = null;
		try {
			detailPhoto = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailPhoto.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailPhoto == null) {
			return null;
		}
		dataPhoto.setDetailPhoto(detailPhoto);
		dataPhoto.setHeaderName(status.getNickName());
		dataPhoto.setHeaderImgUrl(status.getHeadImg());
		dataPhoto.setUserId(status.getUserId());

		dataPhoto.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataPhoto.setSupportList(supportList);
		dataPhoto.setHasSupport(getHasSupport(supportList));

		dataPhoto.setAddTime(status.getAddTime());
		dataPhoto.setTimeShow(getTimeShow(detailPhoto.getAddTime()));
		// Must run after setDetailPhoto, because the adapter reads the picture list back through
		// getDetailPhoto.
		dataPhoto.setPhotoGridAdapter(new ItemGridAdapter(context, dataPhoto
				.getDetailPhoto().getPictureList()));
		return dataPhoto;
	}

	/**
	 * Unlike the other builders, this one does no JSON parsing and sets no author, comment or like
	 * fields; the raw detail is stored as the message.
	 */
	private static StatusDataService getDataService(Status status) {
		StatusDataService dataService = new StatusDataService();
		dataService.setStatusesId(status.getStatusId());
		dataService.setStatusType(Constants.STATUS_TYPE_SERVICE);
		dataService.setDetailMsg(status.getStatusDetail());
		dataService.setAddTime(status.getAddTime());
		// Reads the add time back through the getter set just above, so it depends on setAddTime
		// running first; it uses the status time, not a detail time.
		dataService.setTimeShow(getTimeShow(dataService.getAddTime()));
		return dataService;
	}

	/**
	 * Builds a GHb item; returns null when the detail yields no DetailGHb, including when the
	 * parser throws, since the catch leaves the variable null.
	 */
	private static StatusDataGHb getDataGHb(Status status) {
		StatusDataGHb dataGHb = new StatusDataGHb();
		dataGHb.setStatusesId(status.getStatusId());
		dataGHb.setStatusType(Constants.STATUS_TYPE_GHB);
		DetailGHb detailGHb = null;
		try {
			// Here a parse failure prints nothing, and no item is built.
			detailGHb = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailGHb.class);
		} catch (JsonException e) {
		}
		if (detailGHb == null) {
			return null;
		}
		dataGHb.setDetailGHb(detailGHb);
		dataGHb.setHeaderName(status.getNickName());
		dataGHb.setHeaderImgUrl(status.getHeadImg());
		dataGHb.setUserId(status.getUserId());

		dataGHb.setCommentsList(HomeStatusLogic.getInstance().getListComment(
				status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataGHb.setSupportList(supportList);
		dataGHb.setHasSupport(getHasSupport(supportList));

		dataGHb.setAddTime(status.getAddTime());
		dataGHb.setTimeShow(getTimeShow(detailGHb.getAddTime()));
		return dataGHb;
	}

	/**
	 * Builds a case item with a picture grid; returns null when the detail JSON yields no
	 * DetailCase.
	 */
	private static StatusDataCase getDataCase(Context context, Status status) {
		StatusDataCase dataCase = new StatusDataCase();
		dataCase.setStatusesId(status.getStatusId());
		dataCase.setStatusType(Constants.STATUS_TYPE_CASE);
		DetailCase detailCase = null;
		try {
			detailCase = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailCase.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailCase == null) {
			return null;
		}
		dataCase.setDetailCase(detailCase);
		dataCase.setHeaderName(status.getNickName());
		dataCase.setHeaderImgUrl(status.getHeadImg());
		dataCase.setUserId(status.getUserId());

		dataCase.setCommentsList(HomeStatusLogic.getInstance().getListComment(
				status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataCase.setSupportList(supportList);
		dataCase.setHasSupport(getHasSupport(supportList));

		dataCase.setAddTime(status.getAddTime());
		dataCase.setTimeShow(getTimeShow(detailCase.getAddTime()));
		// Placed after setDetailCase because the picture list is read back from the stored detail.
		dataCase.setPhotoGridAdapter(new ItemGridAdapter(context, dataCase
				.getDetailCase().getPictureList()));
		return dataCase;
	}

	/**
	 * Builds a BMI item for the weight type; it takes no Context because it builds no picture
	 * grid. It returns null when the detail yields no DetailBMI.
	 */
	private static StatusDataBMI getDataBMI(Status status) {
		StatusDataBMI dataBMI = new StatusDataBMI();
		dataBMI.setStatusesId(status.getStatusId());
		dataBMI.setStatusType(Constants.STATUS_TYPE_BMI);
		DetailBMI detailBMI = null;
		try {
			detailBMI = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailBMI.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailBMI == null) {
			return null;
		}
		dataBMI.setDetailBMI(detailBMI);
		dataBMI.setHeaderName(status.getNickName());
		dataBMI.setHeaderImgUrl(status.getHeadImg());
		dataBMI.setUserId(status.getUserId());

		dataBMI.setCommentsList(HomeStatusLogic.getInstance().getListComment(
				status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataBMI.setSupportList(supportList);
		dataBMI.setHasSupport(getHasSupport(supportList));

		dataBMI.setAddTime(status.getAddTime());
		dataBMI.setTimeShow(getTimeShow(detailBMI.getAddTime()));
		return dataBMI;
	}

	/**
	 * Builds a medicine item with a picture grid; returns null when the detail JSON yields no
	 * DetailMedicine.
	 */
	private static StatusDataMedicine getDataMedicine(Context context,
			Status status) {
		StatusDataMedicine dataMedicine = new StatusDataMedicine();
		dataMedicine.setStatusesId(status.getStatusId());
		dataMedicine.setStatusType(Constants.STATUS_TYPE_MEDICINE);
		DetailMedicine detailMedicine = null;
		try {
			detailMedicine = JsonMapper.parseJsonObject(status
					.getStatusDetail().toString(), DetailMedicine.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailMedicine == null) {
			return null;
		}
		dataMedicine.setDetailMedicine(detailMedicine);
		dataMedicine.setHeaderName(status.getNickName());
		dataMedicine.setHeaderImgUrl(status.getHeadImg());
		dataMedicine.setUserId(status.getUserId());

		dataMedicine.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataMedicine.setSupportList(supportList);
		dataMedicine.setHasSupport(getHasSupport(supportList));

		dataMedicine.setAddTime(status.getAddTime());
		dataMedicine.setTimeShow(getTimeShow(detailMedicine.getAddTime()));
		// Depends on setDetailMedicine having run, as the picture list is read through the stored
		// detail.
		dataMedicine.setPhotoGridAdapter(new ItemGridAdapter(context,
				dataMedicine.getDetailMedicine().getPictureList()));
		return dataMedicine;
	}

	/**
	 * Builds a sports item without a picture grid; returns null when the detail JSON yields no
	 * DetailSports.
	 */
	private static StatusDataSports getDataSports(Status status) {
		StatusDataSports dataSports = new StatusDataSports();
		dataSports.setStatusesId(status.getStatusId());
		dataSports.setStatusType(Constants.STATUS_TYPE_SPORTS);
		DetailSports detailSports = null;
		try {
			detailSports = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailSports.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailSports == null) {
			return null;
		}
		dataSports.setDetailSports(detailSports);
		dataSports.setHeaderName(status.getNickName());
		dataSports.setHeaderImgUrl(status.getHeadImg());
		dataSports.setUserId(status.getUserId());

		dataSports.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataSports.setSupportList(supportList);
		dataSports.setHasSupport(getHasSupport(supportList));

		dataSports.setAddTime(status.getAddTime());
		dataSports.setTimeShow(getTimeShow(detailSports.getAddTime()));
		return dataSports;
	}

	/**
	 * Builds a sugar item with a picture grid; returns null when the detail JSON yields no
	 * DetailSugar.
	 */
	private static StatusDataSugar getDataSugar(Context context, Status status) {
		StatusDataSugar dataSugar = new StatusDataSugar();
		dataSugar.setStatusesId(status.getStatusId());
		dataSugar.setStatusType(Constants.STATUS_TYPE_SUGAR);
		DetailSugar detailSugar = null;
		try {
			detailSugar = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailSugar.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailSugar == null) {
			return null;
		}
		dataSugar.setDetailSugar(detailSugar);
		dataSugar.setHeaderName(status.getNickName());
		dataSugar.setHeaderImgUrl(status.getHeadImg());
		dataSugar.setUserId(status.getUserId());

		dataSugar.setCommentsList(HomeStatusLogic.getInstance().getListComment(
				status.getStatusId()));
		List<LikeStatus> supportList = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		dataSugar.setSupportList(supportList);
		dataSugar.setHasSupport(getHasSupport(supportList));

		dataSugar.setAddTime(status.getAddTime());
		dataSugar.setTimeShow(getTimeShow(detailSugar.getAddTime()));
		// Runs after setDetailSugar, because the adapter gets its pictures through getDetailSugar.
		dataSugar.setPhotoGridAdapter(new ItemGridAdapter(context, dataSugar
				.getDetailSugar().getPictureList()));
		return dataSugar;
	}

	/**
	 * Scans the likes for one whose user id equals the signed-in user's id and stops at the first
	 * match. An empty list gives false, and the list must be non-null because the loop iterates
	 * it. For example, likes from users 5 and 9 with the current user 9 give true on the second
	 * item.
	 */
	private static boolean getHasSupport(List<LikeStatus> supportList) {
		for (LikeStatus item : supportList) {
			if (item.getUserId() == UserLogic.getInstance().getUserInfo()
					.getUserId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delegates to TimeHandle.format; every builder routes its display time through here, so all
	 * items format time the same way.
	 */
	private final static TimeShow getTimeShow(long time) {
		return TimeHandle.format(time);
	}
}
