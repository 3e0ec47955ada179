package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * One topic of a project's topic tree (PROJT0005 topicList).
 */
public class TopicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String newYn = "";
	public String subject = "";
	public int topicId;
	public int upperId;
	public int depth;
	public int completeStatus;
	public String regDate = "";
	public String orderby = "";
}
