/*
 * Holds one meeting as a serializable value. It stores meeting and room ids, title, agenda and
 * place, a duration, start and end date strings, and a repeat type. It also holds host and
 * attendee texts, a status, all-day and reminder flags, an hour range, ordering fields and four
 * extra text slots. Three constructors build it: an empty default, a short form that takes
 * visibility and subject, and a long form that takes sequence, priority and the extra slots
 * instead.
 */
package com.telvetia.mt.dto.project;

import java.io.Serializable;


public class Meeting implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int meetingId ; 
    public int roomId       ; 
    public String title      ; 
    public String agenda     ;
    public String place      ; 
    public int duration   ;   
    public String startDate      ; 
    public String endDate        ; 
    public int repeatType      ;
    public String host           ;   
    /**
     * All attendees are held in one String rather than a list.
     */
    public String attendeeList    ;    
    public String memo           ; 
    public String url            ; 
    public String subject        ; 
    public int status         ; 
    /**
     * Boxed Boolean rather than boolean, as is reminder below, so either can hold null if a
     * constructor is passed null; the default constructor sets both to false.
     */
    public Boolean allDay;   
    public Boolean reminder;   
    public int startHour       ; 
    public int endHour         ;   
    public int sequence   ;
    public String extra1         ;   
    public String extra2         ; 
    public String extra3        ;     
    public String extra4        ; 
    public int priority       ;
    public int visibility       ;
		
	/**
	 * Assigns all 26 fields empty text, 0 or false, so no field of a default instance is null.
	 */
	public Meeting()
	{
		this.meetingId  = 0;
	    this.roomId     = 0;
	    this.title      = "";
	    this.agenda     = "";
	    this.place      = "";
	    this.duration   = 0;
	    this.startDate  = "";
	    this.endDate    = "";
	    this.repeatType    = 0;
	    this.host           = "";
	    this.attendeeList   = "";
	    this.memo           = "";
	    this.url           = "";
	    this.subject       = "";
	    this.status        = 0;
	    this.visibility    = 0;
	    this.allDay        = false;
	    this.reminder      = false;
	    this.startHour     = 0;
	    this.endHour       = 0;
	    this.sequence      = 0 ;
	    this.extra1        = "";
	    this.extra2        = "";
	    this.extra3        = "";
	    this.extra4        = "";
	    this.priority      = 0;

	    
	    
	}
	
	/**
	 * In the short form the alldayYn parameter fills allDay. Sequence and priority are set to 0
	 * and the four extras to empty text, regardless of the other arguments.
	 */
	public Meeting(int meetingId, int roomId, String title, String agenda, String place,  int duration, String startDate
			, String endDate, int repeatType, String url, String host, String attendeeList, String memo, int status, Boolean alldayYn
			, Boolean reminder, int startHour, int endHour, int visibility, String subject)
	{
		this.meetingId = meetingId;
		this.roomId = roomId;
		this.title = title;
		this.agenda = agenda;
	    this.place = place;
	    this.duration = duration;   
	    this.startDate = startDate;   
	    this.endDate  = endDate;   
	    this.repeatType = repeatType;
	    this.visibility = visibility;
	    this.subject = subject;
	    this.host = host;   
	    this.attendeeList = attendeeList; 
	    this.memo = memo;
	    this.status = status;
	    this.allDay = alldayYn;  
	    this.url = url;  
	    this.reminder = reminder;  
	    this.startHour = startHour;  
	    this.endHour = endHour;
	    this.sequence = 0; 
	    
	    this.priority = 0; 
	    this.extra1   = ""; 
	    this.extra2   = ""; 
	    this.extra3   = "";
	    this.extra4   = "";
        
	}
	
	/**
	 * The long form takes sequence, priority and extra1 to extra4 directly, but has no visibility
	 * or subject parameter. Its argument order differs from the field order, so callers must
	 * follow the parameter list rather than the declarations.
	 */
	public Meeting(int meetingId, int roomId, String title, String agenda, String place,  int duration, String startDate, String endDate
			, int repeatType, String url, String host, String attendeeList, String memo, int status, Boolean alldayYn, Boolean reminder
			, int startHour, int endHour, int sequence, String extra1, String extra2, String extra3, String extra4, int priority)
	{
		this.meetingId = meetingId;
		this.roomId = roomId;
		this.title = title;
		this.agenda = agenda;
	    this.place = place;
	    this.duration = duration;   
	    this.startDate = startDate;   
	    this.endDate  = endDate;   
	    this.repeatType = repeatType;
	    this.url = url;        
	    this.host = host;   
	    this.attendeeList = attendeeList; 
	    
	    this.memo = memo;
	    this.status = status;
	    this.allDay = alldayYn;  
	    this.reminder = reminder;  
	    this.startHour = startHour;  
	    this.endHour = endHour;
	    
	    this.sequence = sequence; 
	    this.priority = priority; 
	    this.extra1   = extra1; 
	    this.extra2   = extra2; 
	    this.extra3   = extra3;
	    this.extra4   = extra4;
	    
	}
	
	
	

}
