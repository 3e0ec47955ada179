/*
 * Bundles the criteria for a file search: paging, keyword, sort order, filter, scope, status and
 * start date. It also holds result slots for a total count, two paging tokens and the list of
 * matching FileAttachment entries.
 */
package com.telvetia.mt.dto.project;

import java.io.Serializable;
import java.util.List;

public class FileSearch implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int	page ;           
	public int	 pageSize ;             
	public String keyword ;         
	public String sortOrder ;        
	public String filter ;		   
	public String scope	 ;
	public int		status    ;
	public String startDate ;        
	/**
	 * Kept as a text flag; the no-argument constructor sets it and notify to "N", while the full
	 * constructor copies whatever it is given.
	 */
	public String includeDeleted  ;
	public String notify         ;
	public String message		 ;
	/**
	 * Neither constructor assigns this field or the three below it. They keep Java defaults: 0 for
	 * totalCount and null for nextToken, cursor and files.
	 */
	public int totalCount;
	public String nextToken;
	public String cursor;
	
	public List<FileAttachment> files;
	
	
	public FileSearch()
    {
     this.page	 = 0;
	 this.pageSize	 = 0;
	 this.keyword	 = "";
	 this.sortOrder	 = "";
	 this.filter	 = "";
	 this.scope	 = "";
	 this.status = 0;
	 this.startDate	 = "";
	 this.includeDeleted	 = "N";
	 this.notify = "N";
	 this.message	 = "";
    }
	    
	    public FileSearch(int	page , int	 pageSize, String keyword, String sortOrder, String filter, String scope, int status
			, String startDate, String includeDeleted, String notify, String message)
	{
		this.page		= page;
		this.pageSize	= pageSize;
		this.keyword	= keyword;
		this.sortOrder  = sortOrder;
		this.filter		= filter;
		this.scope		= scope;
		this.status		= status;
		this.startDate	= startDate;
		this.includeDeleted	= includeDeleted;
		this.notify				= notify;
		this.message			= message;		
	    }

}
