package com.pelsalio.tangqu.inter;

/**
 *@Description 刷新说说详情
 */
public interface ZoneDetailRefresh {
	//赞
	void onPraiseSize(int size);
	//评论
	void onCommentSize(int size);
	//转发
	void onForwardSize(int size);
}
