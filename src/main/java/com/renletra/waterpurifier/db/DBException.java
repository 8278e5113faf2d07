/*
 * Checked database exception carrying either its own error text or a wrapped cause; the string
 * constructor sets only error, leaving getMessage() null.
 */
package com.renletra.waterpurifier.db;

public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误信息 */
	private String error = "";

	/**
	 * 创建DBException
	 */
	public DBException() {
	}

	/**
	 * 创建DBException
	 */
	public DBException(String error) {
		this.error = error;
	}

	/**
	 * 创建DBException
	 */
	public DBException(Throwable e) {
		super(e);
	}

	/**
	 * 获得错误信息
	 * 
	 * @return 错误信息
	 */
	public String getError() {
		return error;
	}
}
