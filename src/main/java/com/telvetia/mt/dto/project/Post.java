/*
 * Carries one post as a serializable value. It holds counters, numeric placement fields such as
 * parentId, depth, level and order, and author and routing texts. It also holds timestamps kept as
 * strings, display flags and a list of Attendance entries. The no-argument constructor gives the
 * scalar fields neutral defaults, and the long constructor copies its 39 positional arguments into
 * the matching fields.
 */
package com.telvetia.mt.dto.project;

import java.io.Serializable;
import java.util.ArrayList;


public class Post implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int index;		
	public int userId;		
	public int group;		
	public int viewCount;
	public int fileCount;
	public int commentCount;
	public int level;
	public int replyCount;
	public int parentId;         
	public int readCount;         
	public String code;         
	public int depth;         
	public int likeCount;          
	public String sender;         
	public String receiver;       
	public String category;
	public String departmentName;         
	public String note;
	public String colorTag ;
	
	public String deletedAt; 	
	public String title; 
	public String writer; 
	public String createdAt;           
	public String updatedAt;
	public String content; 
	public String subjectLine;
	public String signature;
	public String summary;
	public String mode;
	
	public int order;
	public int visible;
	public int	 sizeLimit;
	public int version;
	public int	priority;
	public int	kind;
	public int  statusCode ;
	/**
	 * Boxed Boolean: the no-argument constructor sets it to false, while the long constructor has
	 * no parameter for it and leaves it null.
	 */
	public Boolean pinned ;  
	
	public String location;
    public String label;
    public String flag        ;
    public String description ;
    public String hint;
    public int lastIndex; 
    public String changeYn;
    /**
     * Created by the field initializer, so neither constructor replaces it and each new Post
     * starts with its own empty list.
     */
    public ArrayList<Attendance> attendances = new ArrayList<Attendance>();

	
	/**
	 * Most texts default to empty and numbers to 0, but mode and flag start as "N".
	 */
	public Post()
    {
     this.index	 = 0;
	 this.userId	 = 0;
	 this.title	 = "";
	 this.writer	 = "";
	 this.category	 = "";
	 this.content	 = "";
	 this.createdAt	 = "";
	 this.updatedAt	 = "";
	 this.deletedAt  = "";
	 this.fileCount	 = 0;
	 this.commentCount	 = 0;
	 this.viewCount		 = 0;
	 this.readCount		 = 0;
	 this.likeCount		 = 0;
	 this.statusCode	 = 0;
	 this.replyCount 	 = 0;
	 this.depth			 = 0;
	 this.parentId	 = 0;
	 this.order		 = 0;
	 this.level		 = 0;
	 this.visible	 = 0;
	 this.colorTag	 = "";
	 this.location	 = "";
	 this.departmentName	 = "";
	 this.sizeLimit	 = 0;
	 this.code		 = "";
	 this.summary	 = "";
	 this.priority	 = 0;
	 this.sender	 = "";
	 this.receiver	 = "";
	 this.kind	 = 0;
	 this.mode	 = "N";
	 this.subjectLine = "";
	 this.signature  = "";
	 this.pinned = false;
	 this.lastIndex = 0;
	 this.group = 0;
	 this.version = 0;
	 this.label = "";
	 this.note = "";
	 this.description = "";
	 this.hint = "";
	 this.flag = "N";
    }
	    
	    /**
	     * Argument order follows neither the field declarations nor the assignment order; for
	     * example, category is the last argument and parent_id fills parentId. subjectLine,
	     * signature, pinned and lastIndex have no parameter, so they keep the Java defaults null,
	     * null, null and 0.
	     */
	    public Post(int index, int userId, String title, String writer, String content, String createdAt, String updatedAt , String deletedAt, int fileCount
			, int commentCount, int readCount, int likeCount, int replyCount, int depth, int parent_id, int order, int level, int visible, String colorTag, String location
			, String departmentName, int sizeLimit, String code, String summary, int priority, String sender, String receiver, int kind, String mode
			, int viewCount, int version, String label, String note, String description, String hint, int statusCode, int group, String flag, String category)
	{
		this.index			= index;
		this.userId		= userId;
		this.title			= title;
		this.writer		= writer;
		this.content		= content;
		this.createdAt		= createdAt;
		this.updatedAt		= updatedAt;
		this.deletedAt		= deletedAt;
		this.fileCount		= fileCount;
		this.commentCount	= commentCount;
		this.statusCode		= statusCode;
		this.readCount		= readCount;
		this.likeCount		= likeCount;
		this.replyCount		= replyCount;
		this.depth			= depth;
		this.parentId		= parent_id;
		this.order			= order;
		this.level			= level;
		this.visible		= visible;
		this.colorTag		= colorTag;
		this.location		= location;
		this.departmentName	= departmentName;
		this.sizeLimit		= sizeLimit;
		this.code			= code;
		this.summary		= summary;
		this.priority		= priority;
		this.sender			= sender;
		this.receiver		= receiver;
		this.category		= category;
		this.kind			= kind;
		this.mode			= mode;
		this.version		= version;
		this.label			= label;
		this.note			= note;
		this.description	= description;
		this.hint			= hint;
		this.flag			= flag; 
		this.group			= group; 
		this.viewCount		= viewCount;
	    }
}
