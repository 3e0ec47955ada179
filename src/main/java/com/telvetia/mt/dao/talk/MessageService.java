/*
 * Stores and reads message-room data in the LetterDatabase singleton: rooms as ChatMessage rows,
 * contents as TalkRoomInfo rows (returned wrapped in TalkNotice), users, read records and
 * attachments. Most public methods run one or a few database calls in a BackgroundTask and pass
 * its result to the caller's ResultCallback through onSuccess. saveFlag, saveState, insertContent,
 * findRoom, deleteExpiredContents, updateContent and saveReceivedContents call the database
 * directly on the caller's thread. Saving a content first makes sure its room exists, then writes
 * the content row, then upserts receivers, cc users and a named sender, then attachments.
 * saveReceivedContents runs the same steps for a whole batch inside one database transaction.
 */
package com.telvetia.mt.dao.talk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.LetterDatabase;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.model.letterdata.ChatMessage;
import com.telvetia.mt.model.letterdata.TalkNotice;
import com.telvetia.mt.model.letterdata.TalkRequest;
import com.telvetia.mt.model.letterdata.TalkRoomInfo;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.messaging.notice.NoticeMessage;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.html.HtmlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class MessageService {
    /**
     * Log tag passed to each Logger.debug call in this class.
     */
    private static final String TAG = "c";

    /**
     * Returns the userId of each user in list order, with duplicates kept. A null list yields an
     * empty list rather than null, so the result can be stored directly as a member list. A null
     * element in a non-null list throws NullPointerException.
     */
    private List<String> extractUserIds(List<TalkUser> users) {
        List<String> userIds = new ArrayList<String>();
        if(users != null) {
            for (TalkUser user : users) {
                userIds.add(user.userId);
            }
        }
        return userIds;
    }

    /**
     * Builds a comma-separated name line: the sender first, then the receivers, then cc. Each
     * non-empty group is preceded by a comma and its names are separated by commas. Example:
     * sender A, receivers [B, C] and cc [D] give "A,B,C,D"; null receivers with cc [D] give "A,D";
     * with both groups empty the result is just "A". sender must not be null. If sender.name is
     * null and both groups are empty, the result is null; otherwise concatenation turns the null
     * name into the text "null".
     */
    private String joinReceiverNames(TalkUser sender, List<TalkUser> receivers, List<TalkUser> cc) {
        String content = sender.name;

        if(receivers != null && receivers.size() > 0) {
            content += ",";
            for (int i = 0; i < receivers.size(); i++) {
                content += receivers.get(i).name;
                if (i < receivers.size() - 1) {
                    content += ",";
                }
            }
        }

        if(cc != null && cc.size() > 0) {
            content += ",";
            for (int i = 0; i < cc.size(); i++) {
                content += cc.get(i).name;
                if (i < cc.size() - 1) {
                    content += ",";
                }
            }
        }

        return content;
    }

    /**
     * Removes from targets each content of room type 100, 200 or 300 whose roomName equals the
     * roomName of some content in sources, so the caller can append sources without listing those
     * entries twice. Targets of any other type are kept even when they match. A null sources list
     * leaves targets unchanged. targets must be non-null and modifiable.
     */
    private void removeCompletedContents(List<TalkNotice> targets, List<TalkNotice> sources) {
        if(sources != null) {
            // Matches are collected first and removed after both loops, because removing from
            // targets while iterating it with for-each would throw
            // ConcurrentModificationException.
            List<TalkNotice> removes = new ArrayList<TalkNotice>();
            for (TalkNotice content : targets) {
                for(TalkNotice source : sources) {
                    int roomType = content.talk.roomType;
                    if(roomType == 100 ||
                       roomType == 200 ||
                       roomType == 300) {
                        if(content.talk.roomName.equals(source.talk.roomName)) {
                            removes.add(content);
                            // One matching source is enough, so scanning of sources stops for this
                            // target.
                            break;
                        }
                    }
                }
            }
            targets.removeAll(removes);
        }
    }

    /**
     * In the background, adds user to the content's read-id list and records the read date. The
     * list is seeded from the stored content's talk.leftMembers. If the content is missing, or the
     * user's id is already in that list, nothing is written and the callback gets false. Otherwise
     * the extended list is saved with updateReceiverReadIds, a read record is inserted with
     * readDate, and the callback gets true. Example: leftMembers ["7"] with user "9" saves ["7",
     * "9"] and reports true; user "7" reports false.
     */
    public void markReadByUser(final String contentId, final TalkUser user, final String readDate, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
            .run(new BackgroundTask.Task<Boolean>() {
                @Override
                public Boolean call() {
                    // Read Id 리스트를 업데이트한다.
                    Boolean result = false;
                    TalkNotice content = LetterDatabase.getInstance().getContent(contentId);
                    if(content == null) {
                        Logger.debug(TAG, "updateContentToReceiverRead, content is null");
                        return result;
                    }

                    // A new list is filled so that adding the user leaves the loaded object's
                    // leftMembers unchanged. content.talk and its leftMembers must be non-null,
                    // since addAll on a null collection throws NullPointerException.
                    List<String> readIds = new ArrayList<String>();
                    readIds.addAll(content.talk.leftMembers);
                    int index = readIds.indexOf(user.userId);
                    if(index != -1) {
                        Logger.debug(TAG, "updateContentToReceiverRead, already read user");
                        return result;
                    }

                    readIds.add(user.userId);
                    if (readIds.size() > 0) {
                        LetterDatabase.getInstance().updateReceiverReadIds(contentId, readIds);
                        LetterDatabase.getInstance().insertReadInfo(contentId, user.userId, readDate);
                    }

                    return true;
                }
            })
            .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean modified) {
                    callback.onSuccess(modified);
                }
            });
    }

    /**
     * Sets the content's pin flag in the background and passes the Boolean returned by
     * updateContentPin straight to callback.
     */
    public void updateStatus(final String contentId, final boolean isPin, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
            .run(new BackgroundTask.Task<Boolean>() {
                @Override
                public Boolean call() {
                    return LetterDatabase.getInstance().updateContentPin(contentId, isPin);
                }
            })
            .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean modified) {
                    callback.onSuccess(modified);
                }
            });
    }

    /**
     * Writes the read flag synchronously on the calling thread. saveReceivedContents calls it
     * inside its open transaction for messages whose readYn is "Y".
     */
    public void saveFlag(String contentId, boolean isRead) {
        LetterDatabase.getInstance().updateContentRead(contentId, isRead);
    }

    /**
     * Stores the room's option settings in the background. The callback receives true whenever
     * updateRoomSettings returns without throwing.
     */
    public void saveItem(final String roomId, final RoomOption option, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<Boolean>() {
                    @Override
                    public Boolean call() {
                        LetterDatabase.getInstance().updateRoomSettings(roomId, option);
                        return true;
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean modified) {
                        callback.onSuccess(modified);
                    }
                });
    }

    /**
     * Synchronous pin update for the room row identified by roomId, unlike updateStatus, which
     * pins a single content. Nothing is reported back to the caller.
     */
    public void saveState(String roomId, boolean isPin) {
        LetterDatabase.getInstance().updateRoomPin(roomId, isPin);
    }

    /**
     * In the background, saves one locally composed content with the same field mapping as
     * saveReceivedContents, but without read records and without a transaction. The callback gets
     * true only when every step finishes. Any exception is printed and the callback gets false,
     * while writes already made stay in place. receivers, cc and sender must be non-null because
     * they are iterated or dereferenced directly, so a null receivers or cc list ends in false.
     * attachments may be null.
     */
    public void saveContent(final String userId, final String threadId, final String senderTitle,
                            final String subject, final String noticeId, final TalkUser sender,
                            final String contents, final List<TalkUser> receivers,
                            final List<TalkUser> cc, final List<ChatAttachment> attachments,
                            final int roomType, final long date, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
            .run(new BackgroundTask.Task<Boolean>() {
                @Override
                public Boolean call() {
                    boolean result = false;
                    try {
                        // 대화방 업데이트
                        if (LetterDatabase.getInstance().hasRoom(threadId)) {
                            LetterDatabase.getInstance().updateRoomDate(threadId, date);
                        } else {
                            // A missing room is created with the subject in its sender field,
                            // empty text and this content's date, so the room for threadId exists
                            // before the content row is written. An existing room only has its
                            // date moved to this content's date.
                            ChatMessage room = new ChatMessage();
                            room.roomId = threadId;
                            room.text = "";
                            room.sender = subject;
                            room.deleted = false;
                            room.time = date;
                            LetterDatabase.getInstance().insertRoom(room);
                        }

                        // Field mapping: noticeId becomes roomName, and roomName serves as the
                        // content id in later calls such as insertReadInfo, updateReceiverReadIds
                        // and deleteContents. senderTitle goes to creator, subject to createdAt,
                        // and the sender's userId to imageUrl. receivers and cc become the members
                        // and invitedMembers id lists.
                        TalkRoomInfo content = new TalkRoomInfo();
                        content.roomId = threadId;
                        content.roomName = noticeId;
                        content.creator = senderTitle;
                        content.createdAt = subject;
                        content.roomType = roomType;
                        content.lastMessage = contents;
                        content.imageUrl = sender.userId;
                        content.members = extractUserIds(receivers);
                        content.invitedMembers = extractUserIds(cc);
                        content.leftMembers = new ArrayList<String>();
                        content.unreadCount = 202;
                        content.updatedAt = date;
                        // topic holds the plain text that HtmlUtils.fromHtml produces from
                        // contents, while lastMessage keeps contents unchanged.
                        content.topic = HtmlUtils.fromHtml(contents).toString();
                        content.notice = joinReceiverNames(sender, receivers, cc);

                        // Type 100 contents are stored unmuted, with the current user's id already
                        // in leftMembers. Every other type is muted and starts with an empty
                        // leftMembers list. markReadByUser treats leftMembers as the read-id list,
                        // so this user already counts as a reader of a type 100 content.
                        if(roomType == 100) {
                            content.muted = false;
                        } else {
                            content.muted = true;
                        }

                        if(roomType == 100) {
                            content.leftMembers.add(userId);
                        }

                        // The content row is inserted before the users and attachments. A failure
                        // after this point leaves the content stored without some of its user or
                        // attachment rows.
                        LetterDatabase.getInstance().insertContent(content);

                        // 수신자 정보 입력
                        for (TalkUser receiver : receivers) {
                            // Each receiver is upserted: updated when a row with its userId
                            // exists, inserted otherwise. Repeated saves therefore refresh the
                            // stored user instead of adding another row.
                            if (LetterDatabase.getInstance().hasUser(receiver.userId)) {
                                LetterDatabase.getInstance().updateUser(receiver);
                            } else {
                                LetterDatabase.getInstance().insertUser(receiver);
                            }
                        }

                        // 참조자 정보 입력
                        for (TalkUser receiver : cc) {
                            // cc users are upserted the same way as receivers.
                            if (LetterDatabase.getInstance().hasUser(receiver.userId)) {
                                LetterDatabase.getInstance().updateUser(receiver);
                            } else {
                                LetterDatabase.getInstance().insertUser(receiver);
                            }
                        }

                        // 발신자 정보 입력
                        if(!TextUtils.isEmpty(sender.name)) {
                            // The sender is stored as a user only when it has a non-empty name. A
                            // sender with a null or empty name is kept only as the id in imageUrl.
                            if (LetterDatabase.getInstance().hasUser(sender.userId)) {
                                LetterDatabase.getInstance().updateUser(sender);
                            } else {
                                LetterDatabase.getInstance().insertUser(sender);
                            }
                        }

                        // 첨부 파일 정보 입력
                        if(attachments != null) {
                            for (ChatAttachment item : attachments) {
                                // Each attachment's fileName is overwritten with noticeId before
                                // insertion, which changes the caller's objects in place.
                                item.fileName = noticeId;
                                LetterDatabase.getInstance().insertAttachment(item);
                            }
                        }

                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            })
            .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean modified) {
                    callback.onSuccess(modified);
                }
            });
    }

    /**
     * Stores a batch of server messages synchronously in one transaction and returns true only if
     * every message was processed. userId is the signed-in user's numeric id; it is compared with
     * sender ids and added to leftMembers as decimal text. Messages with deleted == 1 are skipped.
     * Any exception, including a null messages list, ends the loop and returns false. In that case
     * the transaction ends without setTransactionSuccessful, so its writes are rolled back.
     */
    public boolean saveReceivedContents(final int userId, final List<NoticeMessage> messages) {
        LetterDatabase database = LetterDatabase.getInstance();
        boolean isSuccess = false;
        try {
            // beginTransaction is paired with endTransaction in the finally block, so the
            // transaction is closed on both success and failure.
            database.getDatabase().beginTransaction();
            for (NoticeMessage message : messages) {
                // 삭제 여부 처리
                if (message.deleted == 1) {
                    continue;
                }

                // 200: sent by this user, 100: received from another user
                int roomType;
                // The comparison is exact text equality with "" + userId. Example: userId 42 and
                // sender id "42" give 200, while sender id "042" or "7" gives 100. A null sender
                // or sender id throws, which fails the whole batch.
                if (message.sender.userId.equals("" + userId)) {
                    roomType = 200;
                } else {
                    roomType = 100;
                }

                // 대화방 업데이트
                if (LetterDatabase.getInstance().hasRoom(message.threadId)) {
                    // Room handling matches saveContent: a known thread has its date moved
                    // forward, and an unknown thread gets a new room row.
                    LetterDatabase.getInstance().updateRoomDate(message.threadId, message.date);
                } else {
                    ChatMessage room = new ChatMessage();
                    room.roomId = message.threadId;
                    room.text = "";
                    room.sender = message.subject;
                    room.deleted = false;
                    room.time = message.date;
                    LetterDatabase.getInstance().insertRoom(room);
                }

                // Content fields are mapped exactly as in saveContent, with message fields in
                // place of the method parameters.
                TalkRoomInfo content = new TalkRoomInfo();
                content.roomId = message.threadId;
                content.roomName = message.noticeId;
                content.creator = message.senderTitle;
                content.createdAt = message.subject;
                content.roomType = roomType;
                content.lastMessage = message.contents;
                content.imageUrl = message.sender.userId;
                content.members = extractUserIds(message.receivers);
                content.invitedMembers = extractUserIds(message.cc);
                content.leftMembers = new ArrayList<String>();
                content.unreadCount = 202;
                content.updatedAt = message.date;
                content.topic = HtmlUtils.fromHtml(message.contents).toString();
                content.notice = joinReceiverNames(message.sender, message.receivers, message.cc);

                if(roomType == 100) {
                    content.muted = false;
                } else {
                    content.muted = true;
                }

                if(roomType == 100) {
                    // The numeric id is stored as decimal text, so 42 becomes "42".
                    content.leftMembers.add("" + userId);
                }

                LetterDatabase.getInstance().insertContent(content);

                // readIds collects each receiver and cc user whose readFlag is exactly "Y". It is
                // written once, after both loops, and only when non-empty, so a content with no
                // flagged readers gets no updateReceiverReadIds call.
                List<String> readIds = new ArrayList<String>();

                // 수신자 정보 입력
                for (TalkUser receiver : message.receivers) {
                    if (LetterDatabase.getInstance().hasUser(receiver.userId)) {
                        LetterDatabase.getInstance().updateUser(receiver);
                    } else {
                        LetterDatabase.getInstance().insertUser(receiver);
                    }

                    // Each flagged reader also gets its own read record keyed by noticeId, with
                    // readDate converted to its string form by concatenation.
                    if ("Y".equals(receiver.readFlag)) {
                        readIds.add(receiver.userId);
                        database.insertReadInfo(message.noticeId, receiver.userId, "" + receiver.readDate);
                    }
                }

                // 참조자 정보 입력
                for (TalkUser receiver : message.cc) {
                    if (LetterDatabase.getInstance().hasUser(receiver.userId)) {
                        LetterDatabase.getInstance().updateUser(receiver);
                    } else {
                        LetterDatabase.getInstance().insertUser(receiver);
                    }

                    // cc readers are handled like receivers and added to the same readIds list.
                    if ("Y".equals(receiver.readFlag)) {
                        readIds.add(receiver.userId);
                        database.insertReadInfo(message.noticeId, receiver.userId, "" + receiver.readDate);
                    }
                }

                if (readIds.size() > 0) {
                    database.updateReceiverReadIds(message.noticeId, readIds);
                }

                // 발신자 정보 입력
                if(!TextUtils.isEmpty(message.sender.name)) {
                    if (LetterDatabase.getInstance().hasUser(message.sender.userId)) {
                        LetterDatabase.getInstance().updateUser(message.sender);
                    } else {
                        LetterDatabase.getInstance().insertUser(message.sender);
                    }
                }

                // 첨부 파일 정보 입력
                if(message.attachment != null) {
                    // Each file in the attachment becomes one ChatAttachment keyed by noticeId. A
                    // non-null attachment must have a non-null files list.
                    for (BaseResponse.FileItem item : message.attachment.files) {
                        // The file id is stored as text, and the stored path is baseUrl and the
                        // file's path joined with no separator.
                        LetterDatabase.getInstance().insertAttachment(new ChatAttachment(message.noticeId, "" + item.fileId, item.fileName, message.attachment.baseUrl + item.filePath, item.fileSize, item.fileType));
                    }
                }

                // 수신자 읽음 처리
                if ("Y".equals(message.readYn)) {
                    // saveFlag runs synchronously on this thread, inside the transaction that is
                    // still open.
                    saveFlag(message.noticeId, true);
                }
            }
            // This line is reached only when every message was handled without an exception.
            // Marking success before endTransaction is what lets the writes commit.
            database.getDatabase().setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.getDatabase().endTransaction();
        }

        return isSuccess;
    }

    /**
     * Inserts the given row synchronously, with none of the room, user or attachment steps that
     * saveContent performs.
     */
    public void insertContent(TalkRoomInfo content) {
        LetterDatabase.getInstance().insertContent(content);
    }

    /**
     * Deletes all stored data in the background. execute starts the task with no callback, so the
     * caller cannot tell when it finishes or whether it succeeded.
     */
    public void clearAll() {
        new BackgroundTask()
            .run(new BackgroundTask.Task<Boolean>() {
                @Override
                public Boolean call() {
                    LetterDatabase.getInstance().deleteAll();
                    return true;
                }
            })
            .execute();
    }

    /**
     * Takes talk.roomName from each given content as its id, in list order. contents must be
     * non-null and each element must have a talk. The callback gets true once the background call
     * returns; an empty list still reaches deleteContents.
     */
    public void markContentsRead(final List<TalkNotice> contents, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<Boolean>() {
                    @Override
                    public Boolean call() {
                        List<String> ids = new ArrayList<String>();
                        for (TalkNotice content : contents) {
                            ids.add(content.talk.roomName);
                        }

                        // The ids are passed to deleteContents, as markReadByIds does, within this
                        // task, so the caller receives one result after the deletion finishes.
                        LetterDatabase.getInstance().deleteContents(ids);
                        return true;
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean modified) {
                        callback.onSuccess(modified);
                    }
                });
    }

    /**
     * Same background step as markContentsRead when the ids are already known: the given list goes
     * to deleteContents unchanged, and the callback gets true.
     */
    public void markReadByIds(final List<String> ids, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<Boolean>() {
                    @Override
                    public Boolean call() {
                        LetterDatabase.getInstance().deleteContents(ids);
                        return true;
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean modified) {
                        callback.onSuccess(modified);
                    }
                });
    }

    /**
     * Runs synchronously. A cutoff is built by taking the current time as a yyyyMMddHHmmssSSS
     * string, parsing it back into a calendar, moving it 24 hours earlier and formatting it in the
     * same 17-digit pattern. The cutoff string is then passed to deleteExpiredContents.
     */
    public void deleteExpiredContents() {
        GregorianCalendar cal = DateUtils.parseCalendar(DateUtils.getCurrentTimeString("yyyyMMddHHmmssSSS"));
        // Calendar.add carries over into the day, month and year fields, so subtracting 24 hours
        // in the early hours of a day lands on the previous date.
        cal.add(GregorianCalendar.HOUR, -24);
        String removeDeliveryTime = DateUtils.formatDate(cal.getTime(), "yyyyMMddHHmmssSSS");
        Logger.debug(TAG, "deletePointContent, removeDeliveryTime : " + removeDeliveryTime);

        LetterDatabase.getInstance().deleteExpiredContents(removeDeliveryTime);
    }

    /**
     * In the background, removes the room row first and then every content of that thread. When
     * Logger.isDebug() is true, it also calls dumpAllTables after the deletes. The callback gets
     * true whenever both deletes return.
     */
    public void deleteContent(final String roomId, final ResultCallback<Boolean> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<Boolean>() {
                    @Override
                    public Boolean call() {
                        LetterDatabase.getInstance().deleteRoom(roomId);
                        LetterDatabase.getInstance().deleteContentsByThread(roomId);
                        if (Logger.isDebug()) {
                            LetterDatabase.getInstance().dumpAllTables();
                        }
                        return true;
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean modified) {
                        callback.onSuccess(modified);
                    }
                });
    }

    /**
     * Looks up one content in a thread by date and keyword. For SearchType.Name the keyword goes
     * into findContent's third argument. For any other type, including None, it goes into the
     * fourth argument. The unused slot always receives an empty string.
     */
    public void loadContent(final String threadId, final long date, final String keyword, final SearchType type, final ResultCallback<TalkNotice> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<TalkNotice>() {
                    @Override
                    public TalkNotice call() {
                        if (SearchType.Name == type) {
                            return LetterDatabase.getInstance().findContent(threadId, date, keyword, "");
                        }

                        return LetterDatabase.getInstance().findContent(threadId, date, "", keyword);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<TalkNotice>() {
                    @Override
                    public void onResult(TalkNotice content) {
                        callback.onSuccess(content);
                    }
                });
    }

    /**
     * Loads one content by id in the background. The callback receives whatever getContent
     * returns, which may be null, as the null check in markReadByUser allows.
     */
    public void loadContentById(final String contentId, final ResultCallback<TalkNotice> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<TalkNotice>() {
                    @Override
                    public TalkNotice call() {
                        return LetterDatabase.getInstance().getContent(contentId);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<TalkNotice>() {
                    @Override
                    public void onResult(TalkNotice content) {
                        callback.onSuccess(content);
                    }
                });
    }

    /**
     * Thread-scoped form of the query that loadPage runs. count sits in the slot where loadPage
     * passes the page index, and -1 and a null keyword sit where loadPage passes size and keyword.
     */
    public void loadContentList(final String threadId, final long date, final int count, final ResultCallback<List<TalkNotice>> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<List<TalkNotice>>() {
                    @Override
                    public List<TalkNotice> call() {
                        return LetterDatabase.getInstance().queryContents(threadId, date, count, -1, null);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<List<TalkNotice>>() {
                    @Override
                    public void onResult(List<TalkNotice> contents) {
                        callback.onSuccess(contents);
                    }
                });
    }

    /**
     * Runs two queries in one background task. First it reads the thread's contents between
     * lastRead and date, then it runs the regular list query for date and count. Range entries
     * that removeCompletedContents finds in the regular list are dropped, and the regular list is
     * appended after the remaining range entries.
     */
    public void loadContentsSince(final String threadId, final long lastRead, final long date, final int count, final ResultCallback<List<TalkNotice>> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<List<TalkNotice>>() {
                    @Override
                    public List<TalkNotice> call() {
                        List<TalkNotice> unreadList = LetterDatabase.getInstance().getContentsInRange(threadId, lastRead, date);
                        List<TalkNotice> remainList = LetterDatabase.getInstance().queryContents(threadId, date, count, -1, null);
                        // Example: range [A, B] and list [B, C] with B of type 100 give [A, B, C].
                        // If B had any type other than 100, 200 or 300, the result would be [A, B,
                        // B, C].
                        removeCompletedContents(unreadList, remainList);
                        unreadList.addAll(remainList);
                        return unreadList;
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<List<TalkNotice>>() {
                    @Override
                    public void onResult(List<TalkNotice> contents) {
                        callback.onSuccess(contents);
                    }
                });
    }

    /**
     * Queries across all threads by passing a null thread id, together with the given page, size
     * and keyword. The result is wrapped in a ContentPage alongside these request parameters, so
     * the callback receives them with the list.
     */
    public void loadPage(final long date, final int page, final int size,
                         final String keyword, final ResultCallback<ContentPage> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<List<TalkNotice>>() {
                    @Override
                    public List<TalkNotice> call() {
                        return LetterDatabase.getInstance().queryContents(null, date, page, size, keyword);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<List<TalkNotice>>() {
                    @Override
                    public void onResult(List<TalkNotice> contents) {
                        // The ContentPage is built in the result callback after the query returns,
                        // not inside the background task.
                        ContentPage pagedContents = new ContentPage();
                        pagedContents.startTime = date;
                        pagedContents.pageIndex = page;
                        pagedContents.pageSize = size;
                        pagedContents.keyword = keyword;
                        pagedContents.contents = contents;
                        callback.onSuccess(pagedContents);
                    }
                });
    }

    /**
     * Returns in the background what getContentsSince yields for the thread and date. No count is
     * passed.
     */
    public void loadContentsByTime(final String threadId, final long date, final ResultCallback<List<TalkNotice>> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<List<TalkNotice>>() {
                    @Override
                    public List<TalkNotice> call() {
                        return LetterDatabase.getInstance().getContentsSince(threadId, date);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<List<TalkNotice>>() {
                    @Override
                    public void onResult(List<TalkNotice> contents) {
                        callback.onSuccess(contents);
                    }
                });
    }

    /**
     * Synchronous room lookup that runs on the caller's thread, unlike the callback-based load
     * methods.
     */
    public ChatMessage findRoom(final String threadId) {
        return LetterDatabase.getInstance().getRoom(threadId);
    }

    /**
     * Loads getRoomDetailList with a null argument in the background and passes the list to
     * callback unchanged.
     */
    public void loadFiles(final ResultCallback<List<TalkRequest>> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<List<TalkRequest>>() {
                    @Override
                    public List<TalkRequest> call() {
                        return LetterDatabase.getInstance().getRoomDetailList(null);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<List<TalkRequest>>() {
                    @Override
                    public void onResult(List<TalkRequest> contents) {
                        callback.onSuccess(contents);
                    }
                });
    }

    /**
     * Reads the thread's count from getUnreadCount in the background and passes the Integer to
     * callback as it is.
     */
    public void loadUnreadCount(final String threadId, final ResultCallback<Integer> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<Integer>() {
                    @Override
                    public Integer call() {
                        return LetterDatabase.getInstance().getUnreadCount(threadId);
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer count) {
                        callback.onSuccess(count);
                    }
                });
    }

    /**
     * In the background, replaces content with a new type 300 entry in the same room. The old
     * content is deleted by its roomName first. The new entry is inserted and returned only when
     * deleteContents returns 1; otherwise nothing is inserted and the callback gets null. The new
     * entry is muted, keeps the old updatedAt, and its lastMessage is the JSON of a MessageBody
     * built from user.getFullLabel().
     */
    public void createContent(final TalkRoomInfo content, final TalkUser user, final ResultCallback<TalkNotice> callback) {
        new BackgroundTask()
                .run(new BackgroundTask.Task<TalkNotice>() {
                    @Override
                    public TalkNotice call() {
                        TalkNotice newContent = new TalkNotice();
                        newContent.talk = new TalkRoomInfo();
                        newContent.talk.roomId = content.roomId;
                        // The new id is the current time in milliseconds modulo 0x7fffffff,
                        // negated and written as text, so it is zero or negative. Example: a clock
                        // value of 2147483650 gives 2147483650 % 2147483647 = 3, then -3, stored
                        // as "-3".
                        newContent.talk.roomName = "" + (System.currentTimeMillis() % 0x7fffffff) * -1L;
                        newContent.talk.roomType = 300;
                        newContent.talk.muted = true;
                        newContent.talk.lastMessage = new Gson().toJson(MessageBody.of(user.getFullLabel()));
                        newContent.talk.updatedAt = content.updatedAt;

                        if (LetterDatabase.getInstance().deleteContents(Arrays.asList(content.roomName)) == 1) {
                            LetterDatabase.getInstance().insertContent(newContent.talk);
                        } else {
                            newContent = null;
                        }
                        return newContent;
                    }
                })
                .withCallback(new BackgroundTask.ResultCallback<TalkNotice>() {
                    @Override
                    public void onResult(TalkNotice content) {
                        callback.onSuccess(content);
                    }
                });
    }

    /**
     * Synchronously upserts the receivers and cc users. It then rewrites content noticeId with the
     * new text, its plain-text topic, the rebuilt name line and the two id lists, and returns the
     * row read back with getContent. content and content.sender must be non-null because the name
     * line starts with the sender. receivers and cc must be non-null because they are iterated
     * before extractUserIds is called.
     */
    public TalkNotice updateContent(TalkNotice content, String noticeId, String text,
                                List<TalkUser> receivers, List<TalkUser> cc) {
        // 수신자 정보 입력
        for (TalkUser receiver : receivers) {
            if (LetterDatabase.getInstance().hasUser(receiver.userId)) {
                LetterDatabase.getInstance().updateUser(receiver);
            } else {
                LetterDatabase.getInstance().insertUser(receiver);
            }
        }

        // 참조자 정보 입력
        for (TalkUser receiver : cc) {
            if (LetterDatabase.getInstance().hasUser(receiver.userId)) {
                LetterDatabase.getInstance().updateUser(receiver);
            } else {
                LetterDatabase.getInstance().insertUser(receiver);
            }
        }

        // A null text is replaced by an empty string before HTML parsing and storage, so this
        // method never writes a null text.
        text = text == null ? "" : text;
        String topic = HtmlUtils.fromHtml(text).toString();
        String notice = joinReceiverNames(content.sender, receivers, cc);
        List<String> readers = extractUserIds(receivers);
        List<String> references = extractUserIds(cc);

        LetterDatabase.getInstance().updateContent(noticeId, text, topic, notice, readers, references);
        // The returned object is a fresh read, so callers see the stored values, including fields
        // that updateContent left untouched.
        return LetterDatabase.getInstance().getContent(noticeId);
    }

    /**
     * Chooses which findContent slot loadContent fills with the keyword. Only Name is checked, so
     * None and Content behave the same there.
     */
    public enum SearchType {
        None, Content, Name
    }

    /**
     * Result type of loadPage: the query's date, page index, page size and keyword, copied next to
     * the returned list.
     */
    public static class ContentPage {
        public long startTime = 0;
        public int pageIndex = 0;
        public int pageSize = 0;
        public String keyword = null;
        public List<TalkNotice> contents = null;
    }
}
