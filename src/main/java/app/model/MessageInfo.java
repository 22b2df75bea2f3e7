/*
 * Chat message record with typed fields, unlike the Object-backed models beside it, and
 * Serializable so instances can go through Java serialization. Several String fields start as ""
 * so their getters return "" rather than null until set, while msgId, localPath, sender,
 * customerId and the media fields start null. The two counters, count and failureCount, change
 * only through their increment methods. toString lists most fields; mediaUrl, thumbnail,
 * thumbPath, sender, sourceType, attachments, quotedText, contact, worker, ack, extra and recalled
 * are left out.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {

	private long time ; // 时间
	private String msgId ; // 消息ID
	private String msgType ; // 消息类型
	/**
	 * Starts as "" so getMsgContent is non-null on a default-constructed message; the full
	 * constructor and setMsgContent can still store null.
	 */
	private String msgContent = "" ; // 消息内容
	private int readFlag ; // 已读标记
	private int sendFlag ; // 发送标记
	private int playFlag ; // 播放标记
	private int direction ; // 方向
	private String localPath ; // 本地路径
	/**
	 * duration and playing are public and can be written directly without setters; playing has no
	 * getter or setter in this class.
	 */
	public long duration ; // 持续时间
	public boolean playing ; // 是否正在播放
	private String agentJid = "" ; // 代理ID
	private String createdTime = "" ; // 创建时间
	private String updateTime = "" ; // 更新时间
	private String replyUser = "" ; // 回复用户
	private String userAvatar = "" ;
	/**
	 * Plain int with no range check; setProgress stores any value.
	 */
	private int progress ; // 进度
	private String sendStatus = "" ; // 发送状态
	private String subSessionId ; // 子会话ID
	private int seqNum ; // 序列号
	private String filename = "" ; // 文件名称
	private String filesize = "" ; // 文件尺寸
	/**
	 * Package-private, like count and failureCount, so other classes in app.model can reach it
	 * without the accessors.
	 */
	boolean noNeedSave ; // 无需保存
	/**
	 * Counter starting at 0; only incrementCount changes it, since there is no setter or reset.
	 */
	int count ;
	/**
	 * Starts at 0 and rises by one for each incrementFailureCount call; nothing in this class
	 * resets it.
	 */
	int failureCount ;
	private String customerId ;
	private int logId ;
	private String mediaUrl ; // 媒体链接地址
	private String thumbnail ; // 缩略图
	private String thumbPath ;
	private String sender ;
	private int sourceType ; // 消息来源
	/**
	 * Wildcard list kept by reference and returned as is by getAttachments; it is null until
	 * setAttachments is called.
	 */
	private List<?> attachments ; // 附件
	private String quotedText ; // 引用文字
	/**
	 * contact and worker are held by reference; getContact and getWorker return the same objects,
	 * so changing them changes what this message sees.
	 */
	private ContactInfo contact ; // 联系人
	private Worker worker ; // 工人
	private int ack ; // 确定
	private String extra = "" ; // 附加
	private boolean recalled = false ; // 是否撤回

	public MessageInfo() {

	}

	/**
	 * Sets eleven core fields in one call. Fields it does not take keep their initial values, so
	 * createdTime, updateTime, replyUser and the other "" Strings stay "". Passing null for
	 * msgContent or agentJid replaces their "" defaults with null.
	 */
	public MessageInfo(long time,String msgId,String msgType,String msgContent,
					   int readFlag,int sendFlag,int playFlag,int direction,String localPath,
					   long duration,String agentJid) {
		this.time = time;
		this.msgId = msgId;
		this.msgType = msgType;
		this.msgContent = msgContent;
		this.readFlag = readFlag;
		this.sendFlag = sendFlag;
		this.playFlag = playFlag;
		this.direction = direction;
		this.localPath = localPath;
		this.duration = duration;
		this.agentJid = agentJid ;

	}

	public int getProgress() {
		return this.progress ;
	}

	public String getSendStatus() {
		return this.sendStatus ;
	}
	
	public String getSubSessionId() {
		return this.subSessionId ;
	}

	public int getSeqNum() {
		return this.seqNum ;
	}
	
	public int getCount() {
		return this.count ;
	}
	
	/**
	 * Adds one to count; after three calls on a new message, getCount returns 3.
	 */
	public void incrementCount() {
		this.count += 1 ;
	}
	
	public int getFailureCount() {
		return this.failureCount ;
	}
	
	/**
	 * Adds one to failureCount; as a plain int it wraps to a negative value only after
	 * Integer.MAX_VALUE calls.
	 */
	public void incrementFailureCount() {
		this.failureCount += 1 ;
	}

	public Worker getWorker() {
		return this.worker ;
	}

	public String getExtra() {
		return this.extra ;
	}

	public boolean isRecalled() {
		return this.recalled ;
	}

	public ContactInfo getContact() {
		return this.contact;
	}

	public String getSender() {
		return this.sender ;
	}

	public int getSourceType() {
		return sourceType ;
	}

	public String getThumbnail() {
		return this.thumbnail ;
	}

	public String getThumbPath() {
		return this.thumbPath ;
	}

	public String getMediaUrl() {
		return this.mediaUrl ;
	}

	public void setLogId(int logId) {
		this.logId = logId ;
	}
	
	public void setTime(long time) {
		this.time = time ;
	}

	public void setContact(ContactInfo contact) {
		this.contact = contact ;
	}

	public void setWorker(Worker worker) {
		this.worker = worker ;
	}

	public void setAttachments(List<?> attachments) {
		this.attachments = attachments ;
	}

	/**
	 * Only stored here; isNoNeedSave reports it back and toString prints it.
	 */
	public void setNoNeedSave(boolean noNeedSave) {
		this.noNeedSave = noNeedSave ;
	}

	public void setAck(int ack) {
		this.ack = ack ;
	}

	public void setDuration(long duration) {
		this.duration = duration ;
	}

	public void setQuotedText(String quotedText) {
		this.quotedText = quotedText ;
	}

	public void setRecalled(boolean recalled) {
		this.recalled = recalled ;
	}
	
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag ;
	}
	
	public void setFilename(String filename) {
		this.filename = filename ;
	}
	
	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag ;
	}
	
	public void setFilesize(String filesize) {
		this.filesize = filesize ;
	}
	
	public int getLogId() {
		return this.logId ;
	}

	public void setPlayFlag(int playFlag) {
		this.playFlag = playFlag;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId ;
	}

	public List<?> getAttachments() {
		return this.attachments ;
	}

	public void setDirection(int direction) {
		this.direction = direction ;
	}

	public void setMsgType(String msgtype) {
		this.msgType = msgtype ;
	}

	public int getAck() {
		return this.ack ;
	}

	public void setProgress(int progress) {
		this.progress = progress ;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent ;
	}

	public String getQuotedText() {
		return this.quotedText ;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum ;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath ;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType ;
	}

	public boolean isNoNeedSave() {
		return this.noNeedSave ;
	}

	public void setAgentJid(String agentJid) {
		this.agentJid = agentJid;
	}
	
	public String getFilename() {
		return this.filename ;
	}
	
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime ;
	}
	
	
	public String getFilesize() {
		return this.filesize ;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime ;
	}
	
	public long getTime() {
		return this.time ;
	}

	public void setReplyUser(String replyUser) {
		this.replyUser = replyUser;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getMsgContent() {
		return msgContent;
	}
	
	public void setSubSessionId(String subSessionId) {
		this.subSessionId = subSessionId;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getPlayFlag() {
		return playFlag;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getDirection() {
		return direction;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	/**
	 * Builds the text by string concatenation. Some labels differ from the field names (msgtype,
	 * playflag, isPlaying, mAgentJid, user_avatar, precent, send_status, subsessionid), so search
	 * the output by these labels. logId is printed inside quotes although it is an int, and null
	 * Strings print as "null".
	 */
	@Override
	public String toString() {
		return "MessageInfo{" +
				"time=" + time +
				", msgId='" + msgId + '\'' +
				", msgtype='" + msgType + '\'' +
				", msgContent='" + msgContent + '\'' +
				", readFlag=" + readFlag +
				", sendFlag=" + sendFlag +
				", playflag=" + playFlag +
				", direction=" + direction +
				", localPath='" + localPath+ '\'' +
				", duration=" + duration +
				", isPlaying=" + playing +
				", mAgentJid='" + agentJid + '\'' +
				", createdTime='" + createdTime + '\'' +
				", updateTime='" + updateTime + '\'' +
				", replyUser='" + replyUser + '\'' +
				", user_avatar='" + userAvatar + '\'' +
				", precent=" + progress +
				", send_status='" + sendStatus + '\'' +
				", subsessionid='" + subSessionId + '\'' +
				", seqNum=" + seqNum +
				", filename='" + filename + '\'' +
				", filesize='" + filesize + '\'' +
				", noNeedSave=" + noNeedSave +
				", count=" + count +
				", failureCount=" + failureCount +
				", customerId='" + customerId + '\'' +
				", logId='" + logId + '\'' +
				'}';
	}

	public long getDuration() {
		return duration;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getAgentJid() {
		return agentJid;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getReplyUser() {
		return replyUser;
	}

	public String getUserAvatar() {
		return userAvatar;
	}
}
