package com.telvetia.mt.f.inbox;

/**
 * An address reduced to what a favorite request sends: the id, its type and the extension JSON.
 */
public class AddressSimple {
    public int id = 0;
    public short type = 0;
    public String extJsonStr = "";
}
