/*
 * Holds the outcome of an SMS authentication step: ids and codes from the reply, a success flag,
 * an error message and a pass_string. The success flag stays false until setSuccess is called, and
 * the error text is kept in errorMsg although its accessors are named setError and getError.
 */
package com.pridatra.moa.model;

public class SmsAuthResult {

    private String sms_id;  // 短信ID
    private String auth_code;   // 验证码
    private String auth_flg;
    private boolean success;
    private String errorMsg;
    /**
     * Kept apart from the shared ticket; setting it here does not call ReqData.setTicket.
     */
    private String pass_string;

    public void setSms_id(String sms_id) {
        this.sms_id = sms_id;
    }

    public String getSms_id() {
        return sms_id;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_flg(String auth_flg) {
        this.auth_flg = auth_flg;
    }

    public String getAuth_flg() {
        return auth_flg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.errorMsg = error;
    }

    public String getError() {
        return errorMsg;
    }

    public void setPass_string(String pass_string) {
        this.pass_string = pass_string;
    }

    public String getPass_string() {
        return pass_string;
    }
}
