/*
 * Plain settings holder with public mutable fields and no Gson annotations; each field's
 * initializer supplies its default, matching the @default notes on the annotated ones.
 */
package com.telvetia.mt.model.talk;

public class AppSettings {

    public String prefix = "tion";

    public boolean enabled = false;

    /**
     * @default: 0
     */
    public int count = 0;

    /**
     * @default: 0
     */
    public int index = 0;

    /**
     * @default: false
     */
    public boolean flag = false;

    /**
     * @default: 10
     */
    public int pageSize = 10;

    /**
     * @default: 100
     */
    public int maxLength = 100;

    /**
     * @default: 7
     */
    public int retentionDays = 7;
}
