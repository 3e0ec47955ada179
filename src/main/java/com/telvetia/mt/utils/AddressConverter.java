package com.telvetia.mt.utils;

import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.TalkUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns users picked in the organisation tree into letter addresses or talk users.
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

    /**
     * The users as talk users (id, name, position, department, company, photo).
     */
    public static List<TalkUser> toTalkUsers(List<UserProfile> users) {
        List<TalkUser> talkUsers = new ArrayList<>();
        for (UserProfile user : users) {
            TalkUser talkUser = new TalkUser();
            talkUser.userId = String.valueOf(user.getId());
            talkUser.name = user.getName();
            talkUser.position = user.getPosition();
            talkUser.dept = user.getDeptName();
            talkUser.company = user.getCompany();
            talkUser.pictureUrl = user.getPictureUrl();
            talkUsers.add(talkUser);
        }
        return talkUsers;
    }
}
