/*
 * Handles inbox actions for letter attachments: forwarding first copies the file on the server,
 * and opening asks the server for a viewable version. Both paths build a requester bound to the
 * inner LetterHandler, prepare it with makeTasRequest and pass it to sendRequest. The reply
 * arrives later as a Message whose what value identifies the requester type. LetterHandler then
 * starts the document viewer, a media player or a room or member picker, or it reports failure
 * through a Toast or the ErrorCallback saved by openAttachment.
 */
package com.telvetia.mt.ui.talk.inbox.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.ui.organization.OrganizationCheckActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.protocol.talk.TALKFILE2_copyFileId;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class LetterInboxHandler extends InboxHandler {
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object, and replies run on that thread.
	 */
	private LetterHandler handler = new LetterHandler();
	
	LetterInboxHandler(Context context, InboxCategory category) {
		super(context, category);
	}

	@Override
	public void syncRoomInfo(int roomId, List<Integer> messageIds, final ResultCallback<List<Integer>> callback) {

	}

	@Override
	public void forwardToMember(int roomId, AttachFile file) {
		// The two booleans are the reverse of those in forwardToRoom; the reply branch uses
		// isForwardRoom and isForwardMember to choose the room picker or the member picker.
		TALKTasRequester requester = new TALKFILE2_copyFileId(context, handler, file.getIndexValue(), file, false, true);
        requester.makeTasRequest();
        // When offline the copy request is never sent, so no reply follows and the user sees only
        // this toast.
        if(!sendRequest(requester))
        {
        	Toast.makeText(context, context.getString(R.string.network_error_not_available), Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void forwardMembers(int roomId, ArrayList<Integer> messageIds) {

	}

	@Override
	public void shareToMyTalk(int position) {

	}

	@Override
	public void forwardToRoom(int roomId, AttachFile file) {
		TALKTasRequester requester = new TALKFILE2_copyFileId(context, handler, file.getIndexValue(), file, true, false);
        requester.makeTasRequest();
        if(!sendRequest(requester))
        {
        	Toast.makeText(context, context.getString(R.string.network_error_not_available), Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void forwardRooms(int roomId, ArrayList<Integer> messageIds) {

	}

	@Override
	public void openAttachment(AttachFile file, ErrorCallback listener) {
		// Saved before sending because LetterHandler reports server failures to this field, not to
		// the argument.
		this.listener = listener;
		LetterTdvRequester requester = new LetterTdvRequester(context, handler);
		requester.setParams(file, 1);
		requester.makeTasRequest();
		if(!sendRequest(requester))
        {
			// Offline failure is reported at once with code -1, before any reply could arrive.
			listener.onError(-1, context.getResources().getString(R.string.network_error_not_available));
        }		
	}

	@Override
	public void viewMessage(int roomId, int messageId) {

	}
	
	class LetterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				// LetterTdvRequester response
				case 12443 :
				{
					LetterTdvRequester requester = (LetterTdvRequester)msg.obj;
					if(requester.isSuccess())
					{
						LetterTdvRequester.Result convertResult = requester.result;
						// Anything flagged as neither video nor audio goes to the document viewer;
						// a value of 1 on either flag sends the converted URL to a media player
						// instead.
						if(convertResult.isVideo != 1 && convertResult.isAudio != 1)
						{
							AttachFile attachDto = requester.attachDto;
							// Marks the attachment as converted and uses its title as the file
							// path before the viewer starts.
							attachDto.setUrl(convertResult.url);
							attachDto.setTdvUseYn("Y");
							attachDto.setFilePath(attachDto.getTitle());

							// Started by class name rather than by class literal, so renaming the
							// viewer class is not caught at compile time.
							Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
							intent.putExtra("attachmentSeq", attachDto.getIndexValue());
							intent.putExtra("page", 1);
							intent.putExtra("IS_LETTER_TDV", true);
							context.startActivity(intent);
						}
						else
						{
							try
							{
								FileUtils2.openMediaUrl(context, requester.attachDto.getTitle(), requester.result.url);
							}
							catch (ActivityNotFoundException e)
							{
								Toast.makeText(context, context.getString(R.string.talk_attachment_msg_not_open), Toast.LENGTH_SHORT).show();
							}
						}
					}
					else
					{
						// Status 4 and status 1001 each get their own message; every other status
						// gets the unsupported-document message.
						if(requester.getStatus() == 4)
						{
							listener.onError(requester.getStatus(), context.getString(R.string.doc_not_permission));
						}
						else if(requester.getStatus() == 1001) {
							listener.onError(requester.getStatus(), context.getString(R.string.doc_not_converting_msg));
						}
						else
						{
							listener.onError(requester.getStatus(), context.getString(R.string.doc_not_support_msg));
						}
					}
					break;
				}
				// TALKFILE2_copyFileId response
				case 16390 :
				{
					TALKFILE2_copyFileId requester = (TALKFILE2_copyFileId)msg.obj;
					if(requester.isSuccess())
					{
						// isForwardRoom is tested first, so if both flags were set the room picker
						// would win; if neither is set, nothing happens on success.
						if(requester.isForwardRoom())
						{
							TalkRoom roomInfo = new TalkRoom();
					        // Both pickers receive a new TalkRoom with only roomId set to -1, plus
					        // the server's copied file id as TALK_FILE_ID.
					        roomInfo.roomId = -1;
					        
					        Intent intent = new Intent(context, TalkRoomSelectActivity.class);
					        intent.putExtra("ROOM_INFO", roomInfo);
					        intent.putExtra("TALK_FILE_ID", requester.getTargetItem());
					        intent.putExtra("ROOM_SELECT_TYPE", 1);
							context.startActivity(intent);
						}
						else if(requester.isForwardMember())
						{
							TalkRoom roomInfo = new TalkRoom();
					        roomInfo.roomId = -1;
					        
					        Intent intent = new Intent(context, OrganizationCheckActivity.class);
					        intent.putExtra("TALK_FILE_ID", requester.getTargetItem());
					        intent.putExtra("ROOM_INFO", roomInfo);
					        context.startActivity(intent);
						}
					}
					else
					{
						// Status 4 shows the upload-permission message; any other status is
						// formatted into the generic result-code message.
						if(requester.getStatus() == 4)
						{
							Toast.makeText(context, context.getString(R.string.doc_upload_not_permission), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(context, context.getString(R.string.error_result_code, (requester).getStatus()), Toast.LENGTH_SHORT).show();
						}
					}
					
					break;
				}
				default :
				{
					// Forwarding alone never sets listener, so errors that arrive before any
					// openAttachment are dropped here.
					if(listener == null) {
						break;
					}
					// An ErrorResult carries its own message; otherwise only the two logout codes
					// get the logout text and everything else gets the connection-failure text.
					if(msg.obj instanceof ErrorResult) {
						ErrorResult result = (ErrorResult)msg.obj;
						listener.onError(msg.what, result.getErrorMsg());
					}
					// 14600, 14610: device logged out
					else if(msg.what != 14600 && msg.what != 14610) {
						listener.onError(msg.what, context.getResources().getString(R.string.connection_fail));
					}
					else {
						listener.onError(msg.what, context.getResources().getString(R.string.error_device_logout));
					}
					break;
				}	
			}
		}
	}
}
