package com.pridatra.moa.model;

import java.util.HashMap;

/**
 * Member ids found for phone numbers, keyed by mobile number with the customer id as value.
 */
public class MemberIdQueryResult {

    private HashMap<String, String> memberInfoHash;

    public void setMemberInfoHash(HashMap<String, String> memberInfoHash) {
        this.memberInfoHash = memberInfoHash;
    }
}
