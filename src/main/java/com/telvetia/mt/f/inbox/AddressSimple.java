package com.telvetia.mt.f.inbox;

/**
 * A member as the favourite request (PPFVRT002) sends it: id, member type and extra JSON.
 */
public class AddressSimple {
    public int id;
    public short type;
    public String extJsonStr = "";
}
