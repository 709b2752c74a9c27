/*
 * Holds the parameters of a blog list request as strings and turns them into two wire forms: JSON
 * text from toString and a UTF-8 multipart form from toMultipartEntity. Callers fill the fields
 * through the setters before calling either method, and both forms read the same fields through
 * the getters, so what a setter stores is what gets sent. toString always writes all seven keys,
 * while the multipart form leaves out any field that is still null. The id field is reached
 * through setBlogId and getBlogId but is sent under the key id.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class GetBlogListReqData extends ReqData{
	private String dname;
	private String customer_id;
	private String cid;
	private String type;
	private String read_type;
	private String count;
	private String id;
	
	/**
	 * Strings offered for the type field; nothing in this class checks that type holds one of
	 * them, so any string that is set is sent as is.
	 */
	public final static String GET_BLOG_LIST_TYPE_TYPE ="category";          
	public final static String GET_BLOG_LIST_TYPE_DEPARTMENT ="department";      
	public final static String GET_BLOG_LIST_TYPE_STORE ="save";        
	public final static String GET_BLOG_LIST_TYPE_NEWEST ="best_new";               
	
	/**
	 * Strings offered for read_type; like the type values, they are not enforced here.
	 */
	public final static String GET_BLOG_LIST_DATA_UP = "up";  
	public final static String GET_BLOG_LIST_DATA_DOWN = "down";  
	public final static String GET_BLOG_LIST_DATA_NEW = "new";    
			
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	@Override
	public List<NameValuePair> toNamePairs() {
		// Gives no name-value pairs: the result is null, not an empty list, so a caller that
		// iterates it must check first.
		return null;
	}
	
	@Override
	public String toString() {
		// Key order in the returned JSON comes from the HashMap and org.json, not from the order
		// of these puts.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("dname", MoaUtil.getEmpty(getDname()));
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("cid", MoaUtil.getEmpty(getCid()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getRead_type()));
		jsonMap.put("count", MoaUtil.getEmpty(getCount()));
		jsonMap.put("id", MoaUtil.getEmpty(getBlogId()));
		JSONObject jsonb = new org.json.JSONObject(jsonMap);
		return jsonb.toString();
	}
	
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// Each part is added only when its field is non-null, so an unset field is missing
			// from the form rather than sent empty; toString, by contrast, keeps every key.
			if (getDname() != null) {
				result.addPart("dname",new StringBody(MoaUtil.getEmpty(getDname()), UTF8));
			}
			if (getCustomer_id() != null) {
				result.addPart("customer_id",new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			}
			if (getCid() != null) {
				result.addPart("cid",new StringBody(MoaUtil.getEmpty(getCid()), UTF8));
			}
			if (getType() != null) {
				result.addPart("type",new StringBody(MoaUtil.getEmpty(getType()), UTF8));
			}
			if (getRead_type() != null) {
				result.addPart("read_type",new StringBody(MoaUtil.getEmpty(getRead_type()), UTF8));
			}
			if (getCount() != null) {
				result.addPart("count",new StringBody(MoaUtil.getEmpty(getCount()), UTF8));
			}
			if (getBlogId() != null) {
				result.addPart("id",new StringBody(MoaUtil.getEmpty(getBlogId()), UTF8));
			}
		
		} catch (UnsupportedEncodingException e) {
			// If a StringBody throws, the parts added before it stay and the rest are skipped; the
			// partly filled entity is still returned.
			e.printStackTrace();
		}
		return result;
	}
	
	
	public void setDname(String dname) {
		this.dname = dname;
	}
	public String getDname() {
		return dname;
	}
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	public String getCustomer_id() {
		return customer_id;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCid() {
		return cid;
	}
	public void setType(String type){
		this.type = type;
	}
	public String getType(){
		return type;
	}
	public void setRead_type(String read_type){
		this.read_type = read_type;
	}
	public String getRead_type(){
		return read_type;
	}
	public void setCount(String count){
		this.count = count;
	}
	public String getCount(){
		return count;
	}
	public void setBlogId(String id){
		this.id = id;
	}
	public String getBlogId(){
		return id;
	}
	
	
}
