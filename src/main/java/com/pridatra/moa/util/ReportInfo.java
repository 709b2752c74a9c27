/*
 * Holds the fields of one crash report, set one by one, and renders them in toString as labelled
 * lines followed by one line per stack frame.
 */
package com.pridatra.moa.util;

public class ReportInfo {
	private String osType;
	private String osVersion;
	private String sdkVersion;
	private String exception;
	private String message;
	private String reportDate;
	private StackTraceElement[] stacktrace;
	
	/**
	 * Platform line separator, so the report text uses the device's line endings.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");
	
	public void setOsType(String osType){
		this.osType=osType;
	}
	public String getOsType(){
		return this.osType;
	}
	public void setOsVersion(String osVersion){
		this.osVersion=osVersion;
	}
	public String getOsVersion(){
		return this.osVersion;
	}
	public void setSdkVersion(String sdkVersion){
		this.sdkVersion=sdkVersion;
	}
	public String getSdkVersion(){
		return this.sdkVersion;
	}
	public void setException(String expCls){
		this.exception=expCls;
	}
	public String getException(){
		return this.exception;
	}
	public void setMessage(String message){
		this.message=message;
	}
	public String getMessage(){
		return this.message;
	}
	public void setStacktrace(StackTraceElement[] element){
		this.stacktrace=element;
	}
	public StackTraceElement[] getStacktrace(){
		return this.stacktrace;
	}
	public void setReportDate(String dateStr){
		this.reportDate=dateStr;
	}
	public String getReportDate(){
		return this.reportDate;
	}
	@Override
	public String toString(){
		// Fields never set print as "null"; setStacktrace must have been called first, since its
		// array length is read.
		StringBuffer sb = new StringBuffer();
		sb.append("Report Date:").append(this.reportDate).append(NEW_LINE);
		sb.append("OS Type:").append(this.osType).append(NEW_LINE);
		sb.append("OS Version:").append(this.osVersion).append(NEW_LINE);
		sb.append("SDK Version:").append(this.sdkVersion).append(NEW_LINE);
		sb.append("Exception:").append(this.exception).append(NEW_LINE);
		sb.append("Message:").append(this.message).append(NEW_LINE);
		sb.append("StackTrace:").append(NEW_LINE);
		for(int i=0; i<this.stacktrace.length; i++){
			sb.append("at ")
			.append(stacktrace[i].getMethodName())
			.append("(")
			.append(stacktrace[i].getClassName())
			.append(":")
			.append(stacktrace[i].getLineNumber())
			.append(")")
			.append(NEW_LINE);
		}
		return sb.toString();
	}
}
