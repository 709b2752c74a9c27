/*
 * Holds one news item as six strings (id, url, date, subject, content and author), with a getter
 * and setter for each and no checks on any value.
 */
package com.pridatra.moa.model;

public class CompanyNewsInfo {

	private String news_id;
	private String news_url;
	/**
	 * The date is kept as a raw string and nothing here parses it or checks its format. Code that
	 * compares or sorts by date has to parse it first.
	 */
	private String news_date;
	private String news_subject;
	private String news_content;
	private String author;

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}

	public String getNews_date() {
		return news_date;
	}

	public void setNews_subject(String news_subject) {
		this.news_subject = news_subject;
	}

	public String getNews_subject() {
		return news_subject;
	}

	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}

	public String getNews_content() {
		return news_content;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

}
