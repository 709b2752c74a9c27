/*
 * Holds one row of hot-search category data: id, name, icon and text image values, type, a delete
 * flag and an insert date. Each is kept as an unparsed String with a plain getter and setter. No
 * defaults are assigned, so an unset field reads back as null, and nothing here converts the date
 * or the flag.
 */
package com.pridatra.moa.model;

public class HotSearchResultRow {
    private String category_id;
    private String category_name;
    private String category_image_icon;
    private String category_image_text;
    private String category_type;
    /**
     * del_flg is stored exactly as given; the row does not hide or filter itself on any flag
     * value.
     */
    private String del_flg;
    private String ins_date;

    public void setCategory_id(String category_id) {
            this.category_id = category_id;
    }

    public String getCategory_id() {
            return this.category_id;
    }

    public void setCategory_name(String category_name) {
            this.category_name = category_name;
    }

    public String getCategory_name() {
            return this.category_name;
    }

    public void setCategory_image_icon(String category_image_icon) {
            this.category_image_icon = category_image_icon;
    }

    public String getCategory_image_icon() {
            return this.category_image_icon;
    }

    public void setCategory_image_text(String category_image_text) {
            this.category_image_text = category_image_text;
    }

    public String getCategory_image_text() {
            return this.category_image_text;
    }

    public void setCategory_type(String category_type) {
            this.category_type = category_type;
    }

    public String getCategory_type() {
            return this.category_type;
    }

    public void setDel_flg(String del_flg) {
            this.del_flg = del_flg;
    }

    public String getDel_flg() {
            return this.del_flg;
    }

    public void setIns_date(String ins_date) {
            this.ins_date = ins_date;
    }

    public String getIns_date() {
            return this.ins_date;
    }
}
