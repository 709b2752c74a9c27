/*
 * Holds one row of an address list result as three independent strings: a name, an id and a pid.
 * Each one stays null until its setter runs, and nothing checks or links them.
 */
package com.pridatra.moa.model;

public class AddressListResultRow {
	private String addressName;
	private String addressId;
	private String addressPid;
	
	public void setAddressName(String addressName){
		this.addressName = addressName;
	}
	
	public String getAddressName(){
		return addressName;
	}
	
	public void setAddressId(String addressId){
		this.addressId = addressId;
	}
	
	public String getAddressId(){
		return addressId;
	}
	
	public void setAddressPid(String addressPid){
		this.addressPid = addressPid;
	}
	
	public String getAddressPid(){
		return addressPid;
	}
}
