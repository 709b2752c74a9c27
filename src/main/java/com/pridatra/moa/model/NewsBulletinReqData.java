/*
 * Builds the request for posting a bulletin entry in two shapes: toString renders the fields as a
 * JSON object, and toMultipartEntity builds a multipart form of UTF-8 text parts with an optional
 * file part. Callers fill the fields through the setters before either call, and the ReqData
 * ticket is not part of this request. Whether the file is attached depends on have_img, so
 * setHave_img(DELIVER_HAS) must be called before toMultipartEntity for the file to be sent.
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

public class NewsBulletinReqData extends ReqData {

    /**
     * Flag values compared against have_img; only DELIVER_HAS makes toMultipartEntity attach
     * push_file.
     */
    public static final String DELIVER_HAS = "1";
    public static final String DELIVER_HASNO = "0";

    /**
     * Passed to every StringBody so non-ASCII titles and content are encoded as UTF-8 in the form.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");


    private String customer_id;
    private String title;
    private String content;
    private String tname;
    private String push_file;
    /**
     * Starts as DELIVER_HASNO, so a request built without calling setHave_img sends only text
     * parts.
     */
    private String have_img = DELIVER_HASNO;

    @Override
    public String toString() {
        // push_file goes into the JSON as its path string whatever have_img holds, and have_img
        // itself is not included here.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
        jsonMap.put("content", MoaUtil.getEmpty(getContent()));
        jsonMap.put("tname", MoaUtil.getEmpty(getTname()));
        jsonMap.put("push_file", MoaUtil.getEmpty(getPush_file()));
        JSONObject jsonObject = new JSONObject(jsonMap);
        return jsonObject.toString();
    }

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        try {

            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
            result.addPart("title", new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));
            result.addPart("content", new StringBody(MoaUtil.getEmpty(getContent()), UTF8));
            result.addPart("tname", new StringBody(MoaUtil.getEmpty(getTname()), UTF8));
            // Compared by content: have_img "1" adds the push_file part, while "0" or any other
            // value skips it, leaving the text parts plus have_img.
            if(getHave_img().equals(DELIVER_HAS)) {
                // push_file is used as a local file path and wrapped as a file part.
                result.addPart("push_file", new FileBody(new File(MoaUtil.getEmpty(getPush_file()))));
            }
            result.addPart("have_img", new StringBody(MoaUtil.getEmpty(getHave_img()), UTF8));

        } catch (UnsupportedEncodingException e) {
            // If a StringBody constructor throws, the stack trace is printed and the entity is
            // returned holding only the parts added before the failure.
            e.printStackTrace();
        }
        return result;
    }

    public String getHave_img() {
        return have_img;
    }

    public void setHave_img(String have_img) {
        this.have_img = have_img;
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getPush_file() {
        return push_file;
    }

    public void setPush_file(String push_file) {
        this.push_file = push_file;
    }
}
