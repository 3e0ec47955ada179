/*
 * Drawn lines of one attachment page, read from a JSON content list of ShareLine items, with the
 * file id under the attcFileId key.
 */
package com.telvetia.mt.sync.model;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.doc.line.SvgExporter;

import java.util.List;

public class PageContent {
	@SerializedName("mtngId")
	public int mtngId;

	@SerializedName("attcFileId")
	public int attcFileId;

	@SerializedName("page")
	public int page;

	@SerializedName("content")
	public List<SvgExporter.ShareLine> content;
}
