/*
 * Holds one row of a category tree as strings: id, title, parent id, price and two counts. It has
 * getters and setters and no logic of its own. category_parent_id refers to another row's
 * category_id, which is how the rows link into a tree.
 */
package com.pridatra.moa.model;

public class CategoryListResultRow {
	private String category_id;// ：目录ID，
	private String category_title;// ：目录的名称，
	private String category_parent_id;// ：目录的父级目录ID，
	private String category_price;// ：目录价格，
	private String top_count;// Number 叶节点数量(因为是树表，多层路径的叶节点数量)，叶节点数量 =
								// 0的时候可以直接拜访 库存分类
	private String child_count;// 子节点数量
	
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_title(String category_title) {
		this.category_title = category_title;
	}

	public String getCategory_title() {
		return category_title;
	}

	public void setCategory_parent_id(String category_parent_id) {
		this.category_parent_id = category_parent_id;
	}

	public String getCategory_parent_id() {
		return category_parent_id;
	}

	public void setCategory_price(String category_price) {
		this.category_price = category_price;
	}

	public String getCategory_price() {
		return category_price;
	}

	public void setTop_count(String top_count) {
		this.top_count = top_count;
	}

	/**
	 * Returned unparsed, so a caller testing the zero case must parse the value or compare it to
	 * "0" with equals.
	 */
	public String getTop_count() {
		return top_count;
	}

	public void setChild_count(String child_count) {
		this.child_count = child_count;
	}

	public String getChild_count() {
		return child_count;
	}
}
