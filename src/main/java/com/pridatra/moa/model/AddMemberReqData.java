package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Request body for adding members: the member fields of AddMemberInfo plus the id of the user
 * who adds them, sent as multipart. A batch import puts comma-joined names and accounts.
 */
public class AddMemberReqData extends AddMemberInfo {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private String customer_id;

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        // On an encoding failure the trace is printed and a partly filled entity is returned.
        try {
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(customer_id), UTF8));
            result.addPart("account", new StringBody(MoaUtil.getEmpty(getAccount()), UTF8));
            result.addPart("name", new StringBody(MoaUtil.getEmpty(getName()), UTF8));
            result.addPart("department", new StringBody(MoaUtil.getEmpty(getDepartment()), UTF8));
            result.addPart("position", new StringBody(MoaUtil.getEmpty(getPosition()), UTF8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }
}
