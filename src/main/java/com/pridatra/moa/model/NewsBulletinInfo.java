package com.pridatra.moa.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One news bulletin. It is the same record as CompanyNewsInfo; this name is used by the bulletin
 * screens, which pass it between activities as a Serializable. CompanyNewsInfo itself is not
 * Serializable, so its fields are written and read here.
 */
public class NewsBulletinInfo extends CompanyNewsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(getNews_id());
        out.writeObject(getNews_url());
        out.writeObject(getNews_date());
        out.writeObject(getNews_subject());
        out.writeObject(getNews_content());
        out.writeObject(getAuthor());
    }

    /**
     * Reads the fields in the order writeObject writes them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setNews_id((String) in.readObject());
        setNews_url((String) in.readObject());
        setNews_date((String) in.readObject());
        setNews_subject((String) in.readObject());
        setNews_content((String) in.readObject());
        setAuthor((String) in.readObject());
    }
}
