/*
 * Holds the answer of an API query as plain fields: a string-to-string map in apiList, three
 * update booleans, version text, a list of link strings, several text-and-flag pairs and four
 * groups of category id, name and parent id. Nothing here fetches, parses or validates data. The
 * object only stores what its setters receive and hands back the same references through its
 * getters.
 */
package com.pridatra.moa.model;

import java.util.List;
import java.util.Map;

public class ApiQueryResult {
	/**
	 * The map is kept by reference, so the getter returns the very object the setter received and
	 * changes made on either side show through the other.
	 */
	private Map<String, String> apiList;
	/**
	 * All three booleans default to false, so an instance whose setters never ran reports no
	 * forced update, no update and not old.
	 */
	private boolean force_update;
	private boolean do_update;
	private boolean is_old_version;
	/**
	 * new_version_date, new_version_url and version are kept as text, and the date has no enforced
	 * format.
	 */
	private String new_version_date;
	private String new_version_url;
	private String version;
	private List<String> adsLinkList;		//トップ画面「おすすめ情報」ＵＲＬ
	/**
	 * Each display text is paired with a string flag, and the two are set independently, so a flag
	 * can be present while its text is null.
	 */
	private String businessText;
	private String dis_flg;
	/**
	 * Category data comes in four groups: business event, business info, private event and private
	 * info. Each group has an id, a name and a parent id, all strings, and nothing links the three
	 * values, so each must be set separately.
	 */
	private String business_event_category_id;
	private String business_event_category_name;
	private String business_event_parent_category_id;
	private String business_info_category_id;
	private String business_info_category_name;
	private String business_info_parent_category_id;
	private String private_event_category_id;
	private String private_event_category_name;
	private String private_event_parent_category_id;
	private String private_info_category_id;
	private String private_info_category_name;
	private String private_info_parent_category_id;
	private String searchZoneText;		//検索定義っ場所テキスト
	private String sz_dis_flg;			//検索領域表示フラグ
	private String reg_hint_msg;
	private String reg_hint_dis_flg;
	
	public void setApiList(Map<String, String> apiList){
		this.apiList = apiList;
	}
	
	public Map<String, String> getApiList(){
		return apiList;
	}
	
	public void setForce_update(boolean force_update){
		this.force_update = force_update;
	}
	
	/**
	 * The boolean getters use the get prefix rather than is, so any code that finds accessors by
	 * name must expect getForce_update.
	 */
	public boolean getForce_update(){
		return force_update;
	}
	
	public void setDo_update(boolean do_update){
		this.do_update = do_update;
	}
	
	public boolean getDo_update(){
		return do_update;
	}
	
	public void setIs_old_version(boolean is_old_version){
		this.is_old_version = is_old_version;
	}
	
	public boolean getIs_old_version(){
		return is_old_version;
	}
	
	public void setNew_version_date(String new_version_date){
		this.new_version_date = new_version_date;
	}
	
	public String getNew_version_date(){
		return new_version_date;
	}
	
	public void setNew_version_url(String new_version_url){
		this.new_version_url = new_version_url;
	}
	
	public String getNew_version_url(){
		return new_version_url;
	}
	
	public void setVersion(String version){
		this.version = version;
	}
	
	public String getVersion(){
		return version;
	}
	
	/**
	 * Like apiList, the list is stored by reference, and a list never set stays null, so iterating
	 * callers must check.
	 */
	public void setAdsLinkList(List<String> adsLinkList){
		this.adsLinkList = adsLinkList;
	}
	
	public List<String> getAdsLinkList(){
		return adsLinkList;
	}
	
	public void setBusinessText(String businessText){
		this.businessText = businessText;
	}
	
	public String getBusinessText(){
		return businessText;
	}
	
	public void setDis_flg(String dis_flg){
		this.dis_flg = dis_flg;
	}
	
	public String getDis_flg(){
		return dis_flg;
	}
	
	/**
	 * Each category setter writes only its own field; setting an id leaves the matching name and
	 * parent id untouched.
	 */
	public void setBusiness_event_category_id(String business_event_category_id){
		this.business_event_category_id = business_event_category_id;
	}
	
	public String getBusiness_event_category_id(){
		return business_event_category_id;
	}
	
	public void setBusiness_event_category_name(String business_event_category_name){
		this.business_event_category_name = business_event_category_name;
	}
	
	public String getBusiness_event_category_name(){
		return business_event_category_name;
	}
	
	public void setBusiness_event_parent_category_id(String business_event_parent_category_id){
		this.business_event_parent_category_id = business_event_parent_category_id;
	}
	
	public String getBusiness_event_parent_category_id(){
		return business_event_parent_category_id;
	}
	
	
	public void setBusiness_info_category_id(String business_info_category_id){
		this.business_info_category_id = business_info_category_id;
	}
	
	public String getBusiness_info_category_id(){
		return business_info_category_id;
	}
	
	public void setBusiness_info_category_name(String business_info_category_name){
		this.business_info_category_name = business_info_category_name;
	}
	
	public String getBusiness_info_category_name(){
		return business_info_category_name;
	}
	
	public void setBusiness_info_parent_category_id(String business_info_parent_category_id){
		this.business_info_parent_category_id = business_info_parent_category_id;
	}
	
	public String getBusiness_info_parent_category_id(){
		return business_info_parent_category_id;
	}
	
	public void setPrivate_event_category_id(String private_event_category_id){
		this.private_event_category_id = private_event_category_id;
	}
	
	public String getPrivate_event_category_id(){
		return private_event_category_id;
	}
	
	public void setPrivate_event_category_name(String private_event_category_name){
		this.private_event_category_name = private_event_category_name;
	}
	
	public String getPrivate_event_category_name(){
		return private_event_category_name;
	}
	
	public void setPrivate_event_parent_category_id(String private_event_parent_category_id){
		this.private_event_parent_category_id = private_event_parent_category_id;
	}
	
	public String getPrivate_event_parent_category_id(){
		return private_event_parent_category_id;
	}
	
	public void setPrivate_info_category_id(String private_info_category_id){
		this.private_info_category_id = private_info_category_id;
	}
	
	public String getPrivate_info_category_id(){
		return private_info_category_id;
	}
	
	public void setPrivate_info_category_name(String private_info_category_name){
		this.private_info_category_name = private_info_category_name;
	}
	
	public String getPrivate_info_category_name(){
		return private_info_category_name;
	}
	
	public void setPrivate_info_parent_category_id(String private_info_parent_category_id){
		this.private_info_parent_category_id = private_info_parent_category_id;
	}
	
	public String getPrivate_info_parent_category_id(){
		return private_info_parent_category_id;
	}

	/**
	 * searchZoneText and sz_dis_flg form another independent text-and-flag pair.
	 */
	public void setSearchZoneText(String searchZoneText) {
		this.searchZoneText = searchZoneText;
	}

	public String getSearchZoneText() {
		return searchZoneText;
	}

	public void setSz_dis_flg(String sz_dis_flg) {
		this.sz_dis_flg = sz_dis_flg;
	}

	public String getSz_dis_flg() {
		return sz_dis_flg;
	}

	public void setReg_hint_msg(String reg_hint_msg) {
		this.reg_hint_msg = reg_hint_msg;
	}

	public String getReg_hint_msg() {
		return reg_hint_msg;
	}

	/**
	 * reg_hint_dis_flg is set apart from reg_hint_msg, like the other pairs.
	 */
	public void setReg_hint_dis_flg(String reg_hint_dis_flg) {
		this.reg_hint_dis_flg = reg_hint_dis_flg;
	}

	public String getReg_hint_dis_flg() {
		return reg_hint_dis_flg;
	}
	
	
	
	

}
