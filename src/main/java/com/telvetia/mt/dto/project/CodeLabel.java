/*
 * Pairs an integer code with a display label in a serializable holder.
 */
package com.telvetia.mt.dto.project;

import java.io.Serializable;

public class CodeLabel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int   code;
    public String label;
    
    /**
     * Uses -1 as the unset code, so an unset instance differs from one holding code 0.
     */
    public CodeLabel() {
		this.code = -1;
		this.label = "";
	}
    
    public CodeLabel(int code, String label) {
    	this.code = code;
		this.label = label;
	}

}
