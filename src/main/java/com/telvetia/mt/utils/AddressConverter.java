package com.telvetia.mt.utils;

import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.LetterAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns users picked in the organisation tree into letter addresses.
 */
public class AddressConverter {

    /**
     * isReceiver true gives receivers ("TO"), false cc entries ("CC").
     */
    public static List<LetterAddress> toLetterAddresses(List<UserProfile> users, boolean isReceiver) {
        List<LetterAddress> addresses = new ArrayList<>();
        for (UserProfile user : users) {
            addresses.add(new LetterAddress(user.getId(), user.getName(), user.getPosition(), user.getDeptName(),
                    user.getCompany(), "N", "", isReceiver ? "TO" : "CC"));
        }
        return addresses;
    }
}
