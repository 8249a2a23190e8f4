/*
 * Request payload for the save-or-update address call; its public fields supply the parameters
 * that NetRequest sends.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SaveReceiveAddressRequest implements IMTOPDataObject{

	public String API_NAME = "mtop.1688.leads.address.saveorupdate";;
	public String VERSION = "1.0";


	public String addressId;
	public String name;
	public String post;
	public String detailAddress;
	public String phone;
	public String mobilePhone;
	public String addressCode;
	public String leadsId;
	
	/**
	 * Takes mobilePhone before phone, unlike the field order. leadsId is not set here and stays
	 * null unless assigned.
	 */
	public SaveReceiveAddressRequest(String addressId, String name, String post, String mobilePhone, String phone, String addressCode, String detailAddress) {
		this.addressId = addressId;
		this.name = name;
		this.post = post;
		this.mobilePhone = mobilePhone;
		this.phone = phone;
		this.addressCode = addressCode;
		this.detailAddress = detailAddress;
	}
}
