package com.telvetia.mt.model;

public class NoticeDto {
}
