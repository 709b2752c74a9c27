/*
 * Base for the request builders: setTicket stores the ticket in the MoaApplication instance and
 * getTicket reads it back, so every request shares one current ticket.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.MoaApplication;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class ReqData {
    private static String ticket = "";

    public static void setTicket(String ticket) {
        MoaApplication.getInstance().setTicket(ticket);
    }
    
    protected String getTicket(){
        return MoaApplication.getInstance().getTicket();
    }

    public abstract List<NameValuePair> toNamePairs();
}
