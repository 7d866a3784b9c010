/*
 * Callbacks a zone list row raises for liking, forwarding, replying, deleting comments or posts
 * and opening a user; most also pass the row position.
 */
package com.pelsalio.tangqu.inter;

import com.pelsalio.tangqu.model.ShareData;

public interface ZoneTabClick {
	//点赞
	void onPoint(String id, int point, int position);
	//转发
	void onForward(String id, ShareData shareData);
	//回复
	void onReply(String id,String replayToId,String name,int position);
	//删除
	void onDelComment(String id,String replayId, int position);
	//删除说说
	void onDelZone(String id, int position);
	//查看用户详情
	void onUserDetail(String userId);
}
