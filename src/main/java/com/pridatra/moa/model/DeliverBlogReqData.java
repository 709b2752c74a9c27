/*
 * Gathers the fields of a blog post to deliver (file name, customer id, cid, title, an attachment
 * path and three media flags) and writes them as a multipart body of UTF-8 text parts plus at most
 * one file part. The flags are strings that default to "0", and the two public constants name the
 * "0" and "1" values they take. The attachment path is read only when a flag equals "1", so a path
 * set with every flag left at "0" sends no file. toString lists every field, the path included, as
 * JSON.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class DeliverBlogReqData extends ReqData {

    /**
     * Flag value for an absent media kind; it equals the default of each of the three flags.
     */
    public static final String DELIVER_HASNO = "0";

    /**
     * Flag value that makes toMultipartEntity attach the push_file part.
     */
    public static final String DELIVER_HAS = "1";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        // An UnsupportedEncodingException here prints its trace and returns the parts added so
        // far; since push_file comes before the flag parts, a failure on a flag part leaves the
        // file in and the flags out.
        try {
            result.addPart("fname", new StringBody(MoaUtil.getEmpty(getFname()), UTF8));
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
            result.addPart("cid", new StringBody(MoaUtil.getEmpty(getCid()), UTF8));
            result.addPart("title", new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));

            // The file part is added only when the image, sound or video flag is exactly "1", so
            // the flags and the file must be set together.
            if (getHasImg().equals("1") || getHasSound().equals("1") || "1".equals(getHasVideo())) {
                // Example: have_img "0", have_sound "0", have_video "1" passes the test, so the
                // stored path is wrapped in a File and sent under the part name push_file, though
                // its accessors are named Pushfile.
                result.addPart("push_file", new FileBody(new File(MoaUtil.getEmpty(getPushfile()))));
            }

            // The flags are sent as their raw strings whether or not a file was attached, so the
            // server sees the same values the test above used.
            result.addPart("have_img", new StringBody(MoaUtil.getEmpty(getHasImg()), UTF8));
            result.addPart("have_sound", new StringBody(MoaUtil.getEmpty(getHasSound()), UTF8));
            result.addPart("have_video", new StringBody(MoaUtil.getEmpty(getHasVideo()), UTF8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String fname;
    private String customer_id;
    private String cid;
    private String title;
    private String push_file;
    /**
     * 是否附带图片
     */
    private String have_img = "0";
    /**
   * 是否附带音频
   */
  private String have_sound = "0";

  /**
   * 是否附带视频
   */
  private String have_video = "0";

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFname() {
        return fname;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
    
    /**
     * Stores the path that later becomes a java.io.File; nothing in this class checks that the
     * file exists.
     */
    public void setPushfile(String pushfile) {
        this.push_file = pushfile;
    }

    public String getPushfile() {
        return push_file;
    }

    /**
     * Any string is accepted, but only exactly "1" triggers the attachment; "true" or "01" do not.
     */
    public void setHasImg(String have_img) {
        this.have_img = have_img;
    }

    public String getHasImg() {
        return have_img;
    }
    
    public void setHasSound(String have_sound) {
        this.have_sound = have_sound;
    }

    public String getHasSound() {
        return have_sound;
    }
    
    public void setHasVideo(String have_video) {
        this.have_video = have_video;
    }

    public String getHasVideo() {
        return have_video;
    }

    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("fname", MoaUtil.getEmpty(getFname()));
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("cid", MoaUtil.getEmpty(getCid()));
        jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
        // The path appears in the JSON even when no flag is "1" and no file part would be sent.
        jsonMap.put("push_file", MoaUtil.getEmpty(getPushfile()));
        jsonMap.put("have_img", MoaUtil.getEmpty(getHasImg()));
        jsonMap.put("have_sound", MoaUtil.getEmpty(getHasSound()));
        jsonMap.put("have_video", MoaUtil.getEmpty(getHasVideo()));
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
    }
}
