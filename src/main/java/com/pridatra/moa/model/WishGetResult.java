/*
 * Holds the wishes from one reply. The status, the message and the list are kept as given, and
 * each stays null until its setter runs.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Wishes: status, server message and the wishes.
 */
public class WishGetResult {

    private String status;
    private String errorMsg;
    private List<Wish> wishList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setWishList(List<Wish> wishList) {
        this.wishList = wishList;
    }
}
