package com.welmerex.gaea.client.integration.info;

/**
 * Plain push message holder; a new instance has rid 0, both flags false.
 */
public class PushInfo {
	public long rid;
	public String identifier;// GUID
	public String operator;
	public String appid;// 应用id
	public String channelid;// 流程/主题/任务/消息ID
	public String docid;// 单据id
	public String nextaction;// 下一步动作
	public String updated;// 时间
	public String title;// 标题
	public String parameter;// 参数
	public boolean isread = false;// 是否阅读
	public boolean isAttach = false;// 是否存在附件
}
