/*
 * Request object for a remote call that marks an order as sent without logistics details. It
 * carries the API name and version, two flags, and the order, member and no-logistics fields, all
 * plain strings that stay null until a caller sets them.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendDummyOrderRequest implements IMTOPDataObject {

	/**
	 * The API name and version are instance fields with defaults, so a caller can point one
	 * request at another API or version through the setters without affecting other instances.
	 */
	private String API_NAME = "mtop.ali.LogisticsOrderService.sendDummyOrder"; 
	private String VERSION = "1.0"; 
	/**
	 * Both flags start false; the setters can turn ecode or session on for a single request.
	 */
	private boolean NEED_ECODE= false;
	private boolean NEED_SESSION=false;

	/**
	 * Every business field is a String, including ids and the send time, so the caller must format
	 * numbers and times before setting them; any field left unset stays null.
	 */
	private String orderEntryIds = null;
	private String operatorIp = null;
	private String tradeSourceType = null;
	private String gmtSystemSend = null;
	private String remarks = null;
	private String memberId = null;
	private String orderId = null;
	/**
	 * These four fields describe the no-logistics send; unlike the offline request, this one has
	 * no logistics company id, bill number field of its own or company send time.
	 */
	private String noLogisticsCondition = null;
	private String noLogisticsName = null;
	private String noLogisticsTel = null;
	private String noLogisticsBillNo = null;
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	public String getOrderEntryIds() {
		return orderEntryIds;
	}
	public void setOrderEntryIds(String orderEntryIds) {
		this.orderEntryIds = orderEntryIds;
	}
	public String getOperatorIp() {
		return operatorIp;
	}
	public void setOperatorIp(String operatorIp) {
		this.operatorIp = operatorIp;
	}
	public String getTradeSourceType() {
		return tradeSourceType;
	}
	public void setTradeSourceType(String tradeSourceType) {
		this.tradeSourceType = tradeSourceType;
	}
	public String getGmtSystemSend() {
		return gmtSystemSend;
	}
	public void setGmtSystemSend(String gmtSystemSend) {
		this.gmtSystemSend = gmtSystemSend;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getNoLogisticsCondition() {
		return noLogisticsCondition;
	}
	public void setNoLogisticsCondition(String noLogisticsCondition) {
		this.noLogisticsCondition = noLogisticsCondition;
	}
	public String getNoLogisticsName() {
		return noLogisticsName;
	}
	public void setNoLogisticsName(String noLogisticsName) {
		this.noLogisticsName = noLogisticsName;
	}
	public String getNoLogisticsTel() {
		return noLogisticsTel;
	}
	public void setNoLogisticsTel(String noLogisticsTel) {
		this.noLogisticsTel = noLogisticsTel;
	}
	public String getNoLogisticsBillNo() {
		return noLogisticsBillNo;
	}
	public void setNoLogisticsBillNo(String noLogisticsBillNo) {
		this.noLogisticsBillNo = noLogisticsBillNo;
	}
	
	
}
