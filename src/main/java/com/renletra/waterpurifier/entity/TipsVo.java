/*
 * Serializable pair of strings, Order and Content, with plain getters and setters and no toString
 * override, so printing an instance shows only the default class name and hash.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

public class TipsVo implements Serializable {

	private static final long serialVersionUID = -6538599999016232274L;
	private String Order;
    private String Content;
    
    
	public String getOrder() {
		return Order;
	}
	public void setOrder(String order) {
		Order = order;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
    
    
}
