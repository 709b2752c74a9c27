/*
 * Keeps two lists of CommunityTypeData, one for departments and one for types. Alongside them it
 * holds a permission flag and two flags recording whether each list has been fetched.
 */
package com.pridatra.moa.model;

import java.util.ArrayList;
import java.util.List;

public class CommunityTypeInfo {
	private boolean hasPermission;
	private List<CommunityTypeData> departmentList;
	private List<CommunityTypeData> typeList;
	private boolean departmentHasGet;
	private boolean typeHasGet;

	/**
	 * Both lists start empty and have no setters, so they are never null. Callers fill them in
	 * place through the getters, which hand out the live lists.
	 */
	public CommunityTypeInfo() {
		departmentList = new ArrayList<>();
		typeList = new ArrayList<>();
	}

	public boolean isHasPermission() {
		return hasPermission;
	}

	public void setHasPermission(boolean hasPermission) {
		this.hasPermission = hasPermission;
	}

	public List<CommunityTypeData> getDepartmentList() {
		return departmentList;
	}

	public List<CommunityTypeData> getTypeList() {
		return typeList;
	}

	public boolean isDepartmentHasGet() {
		return departmentHasGet;
	}

	public void setDepartmentHasGet(boolean departmentHasGet) {
		this.departmentHasGet = departmentHasGet;
	}

	public boolean isTypeHasGet() {
		return typeHasGet;
	}

	public void setTypeHasGet(boolean typeHasGet) {
		this.typeHasGet = typeHasGet;
	}

}
