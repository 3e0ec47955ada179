/*
 * Describes one attached file for Gson, whose SerializedName keys map short JSON names such as
 * "type", "size", "id" and "newyn" onto the descriptive Java fields on both read and write.
 */
package com.telvetia.mt.dto.project;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileAttachment implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("type")   public int fileType;
	@SerializedName("size")   public int fileSize;
	@SerializedName("id")     public int fileId;
	@SerializedName("fileseq")   public int fileSeq;
	@SerializedName("url")    public String fileUrl;
	/**
	 * Read from and written to the JSON key "newyn" as text, not as a boolean.
	 */
	@SerializedName("newyn")   public String isNew;
	@SerializedName("name")   public String fileName;
	@SerializedName("thumbnail")   public String thumbnailUrl;

	
	/**
	 * Numbers default to 0 and texts to empty strings, so a fresh instance has no null fields.
	 */
	public FileAttachment()
	{
		this.fileType = 0;
		this.fileSize = 0;
		this.fileId = 0;
		this.fileSeq = 0;
		this.fileUrl = "";
		this.isNew = "";
		this.fileName = "";
		this.thumbnailUrl = "";

	}
	
	public FileAttachment(int fileType, int fileSize, int fileId, int fileSeq, String fileUrl, String isNew, String fileName, String thumbnailUrl)
	{
		this.fileType = fileType;
		this.fileSize = fileSize;
		this.fileId = fileId;
		this.fileUrl = fileUrl;
		this.fileSeq = fileSeq;
		this.isNew = isNew;
		this.fileName = fileName;
		this.thumbnailUrl = thumbnailUrl;		
	}

}
