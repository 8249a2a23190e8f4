/*
 * Request object for a remote call that records an offline shipment of an order. Alongside the API
 * name, version and two flags it carries the order, member, logistics company, bill number, send
 * times and remarks, all as strings that stay null until set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendOfflineOrderRequest implements IMTOPDataObject {

	/**
	 * The defaults name the sendOfflineOrder API at version 1.0; because they are instance fields,
	 * the setters can change them for one request.
	 */
	private String API_NAME = "mtop.ali.LogisticsOrderService.sendOfflineOrder"; 
	private String VERSION = "1.0";
	/**
	 * Both flags default to false, so unless a caller sets them this request asks for neither
	 * ecode nor session.
	 */
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	/**
	 * Beyond the fields shared with the dummy-order request, this one adds selfCompanyName,
	 * logisticsBillNo, logisticsCompanyId and gmtLogisticsCompanySend.
	 */
	private String selfCompanyName = null;
	private String logisticsBillNo = null;
	/**
	 * orderEntryIds is one string rather than a list, so several entries must be joined by the
	 * caller in whatever form the server expects.
	 */
	private String orderEntryIds = null;
	private String operatorIp = null;
	private String tradeSourceType = null;
	/**
	 * Two send times are kept apart, gmtSystemSend here and gmtLogisticsCompanySend below; both
	 * are strings, so the caller chooses their format.
	 */
	private String gmtSystemSend = null;
	private String logisticsCompanyId = null;
	private String remarks = null;
	private String memberId = null;
	private String gmtLogisticsCompanySend = null;
	private String orderId = null;
	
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
	public String getSelfCompanyName() {
		return selfCompanyName;
	}
	public void setSelfCompanyName(String selfCompanyName) {
		this.selfCompanyName = selfCompanyName;
	}
	public String getLogisticsBillNo() {
		return logisticsBillNo;
	}
	public void setLogisticsBillNo(String logisticsBillNo) {
		this.logisticsBillNo = logisticsBillNo;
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
	public String getLogisticsCompanyId() {
		return logisticsCompanyId;
	}
	public void setLogisticsCompanyId(String logisticsCompanyId) {
		this.logisticsCompanyId = logisticsCompanyId;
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
	public String getGmtLogisticsCompanySend() {
		return gmtLogisticsCompanySend;
	}
	public void setGmtLogisticsCompanySend(String gmtLogisticsCompanySend) {
		this.gmtLogisticsCompanySend = gmtLogisticsCompanySend;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
}
