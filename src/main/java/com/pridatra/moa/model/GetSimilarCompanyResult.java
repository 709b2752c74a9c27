/*
 * Holds the companies a search returned. The list is returned as stored, so callers see exactly
 * what the parser put in, including null if setCompanyList never ran. The status and errorMsg come
 * from the same reply.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Companies found by a company search: status, server message and the companies.
 */
public class GetSimilarCompanyResult {

    private String status;
    private String errorMsg;
    private List<CompanyInfo> companyList;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCompanyList(List<CompanyInfo> companyList) {
        this.companyList = companyList;
    }

    public List<CompanyInfo> getCompanyList() {
        return companyList;
    }
}
