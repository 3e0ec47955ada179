package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.push.PushInfo;
import com.telvetia.mt.model.push.PushPayload;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.session.UserSession;
import com.telvetia.mt.utils.NotificationHelper;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

/**
 * Turns schedule pushes into talk messages, creates or updates their room, posts events and raises
 * notifications.
 */
public class TalkPushHandler extends PushDispatcher {

	private static final String TAG2 = TalkPushHandler.class.getSimpleName();
	Context context2;
	UserSession userSession = null;
	private int userId = 0;

	/*
	 * Handles schedule registration and modification pushes
	 * (TALK_SCHEDULE_REG / TALK_SCHEDULE_MOD).
	 */
	public void handleScheduleRegPush(PushInfo talk, String payLoad, String pType){
		
		Gson gson = new Gson();
		PushPayload pushDTO = gson.fromJson(payLoad, PushPayload.class);
		// The short-circuit keeps isAvailableReceiver from seeing a null payload.
		boolean isTalkYouYou = pushDTO != null && isAvailableReceiver(pushDTO.v(), pushDTO.q(), pushDTO.h());

		// A payload that failed to parse, has a j() of zero or less, or fails isAvailableReceiver
		// is only logged.
		if(pushDTO != null && pushDTO.j() > 0 && isTalkYouYou){

			Logger.a(TAG2, pushDTO.toString());

			TalkRoom talkRoom = null;
			boolean checkAdd = false;
			int unReadCount = 0;

			try {
				talkRoom = TalkDAOFactory.A(context2, pushDTO.j(), userId);
				// The lookup result is kept apart because talkRoom is reassigned to a new room
				// further down.
				boolean roomExists = (talkRoom != null);
				UserProfile user = new UserProfile();
				user.g0(pushDTO.q());
				user.A0((short) 0);
				user.e0(0);
				user.U("");
				user.o0(pushDTO.c());
				user.z0("");
				user.r0("");
				user.u0(pushDTO.g());
				user.Y("");
				user.t0(pushDTO.f());
				user.Z(false);
				user.i0(true);
				user.a0(0);

				TalkMessage talkMessage = new TalkMessage();

				talkMessage.f = pushDTO.o();
				talkMessage.m = userId;
				talkMessage.n = pushDTO.j();
				talkMessage.o = pushDTO.q();
				talkMessage.F = pushDTO.i();
				
				
				// p and E depend on whether the sender is the current user.
				if (talkMessage.o != userId) {

					talkMessage.p = 100;
					talkMessage.E = 101;	 
				} else {

					talkMessage.p = 200;
					talkMessage.E = 202;
				}
				
				talkMessage.q = 30;
				talkMessage.r = 4;
				// a() is read through the "yyyyMMddHHmmssSSS" pattern. The same G value is copied
				// to the room's z and F.
				talkMessage.G = StringUtils2.h(DateUtils.k(pushDTO.a() + "",	"yyyyMMddHHmmssSSS"));
				talkMessage.N = pushDTO.i();
				talkMessage.K = user;
				
				MessageBody schedule = new MessageBody();
				schedule.K0(talkMessage.f);
				schedule.q0(false);
				schedule.M0(pushDTO.k());
				schedule.I0(pushDTO.l());
				schedule.a0(pushDTO.m());
				
				// Any other d() leaves S0 unset on the body.
				if ("TALK_SCHEDULE_REG".equals(talk.d())) {
					schedule.S0("SCHEDULE_REG");
					
				} else if ("TALK_SCHEDULE_MOD".equals(talk.d())) {
					schedule.S0("SCHEDULE_MOD");
				}
				
				talkMessage.z = schedule;
				// These run only after z holds the body.
				talkMessage.h(context2);
				talkMessage.i(context2);
				
				// This runs after the sender branch above, so for b() payloads E ends as 102
				// whatever the sender. F is cleared and the temporary room for j() is removed
				// before the insert.
				if (pushDTO.b()) {
					this.removeTemporaryRoom(pushDTO.j());
					talkMessage.F = "";
					talkMessage.E = 102; 
				}

				checkAdd = TalkDAOFactory.e(context2, talkMessage, userId);

				// A failed insert stops the room update, the events and the notifications.
				if(checkAdd == false){

					Logger.c(TAG2, "addMessage failed!!! ==> rid : " + pushDTO.j() + ", tid : " + pushDTO.o() + ", title = " + pushDTO.t() + ", date : " + pushDTO.a());
					return;

				} else {

					// The O flag is cleared and persisted before the room update, and listeners
					// get event 1049876 for it.
					if (talkRoom != null && talkRoom.O) {

						talkRoom.O = false;
						TalkDAOFactory.O0(context2, talkRoom.m, false, userId);
						postEvent(1049876, talkRoom.m, 0, talkRoom, null);
					}
					if (roomExists) {

						talkRoom.r = pushDTO.t();
						talkRoom.s = pushDTO.s();
						talkRoom.t = pushDTO.u();

						if (talkRoom.y != null && talkRoom.y.d() == user.o()) {

							talkRoom.y.r(user.w() + " " +user.C());
							talkRoom.y.t(user.B());
						}

				        // Only rooms with q == 0 carry a single profile in w, so only those take
				        // the sender's details.
				        if (talkRoom.q == 0) {

				            talkRoom.w.g0(pushDTO.q());
				            talkRoom.w.o0(pushDTO.c());
				            talkRoom.w.u0(pushDTO.g());
							talkRoom.w.t0(pushDTO.f());
				        }

						talkRoom.z = talkMessage.G;
						talkRoom.C = talkMessage.p;
						talkRoom.D = talkMessage.q;
						talkRoom.E = talkMessage.r;
						talkRoom.A = gson.toJson(talkMessage.z);
						talkRoom.F = talkMessage.G;
						talkRoom.j(context2);
						talkRoom.l(context2);

						TalkDAOFactory.m0(context2, talkRoom, pushDTO.j(), userId);
						TalkDAOFactory.c(context2, user);
						onRoomUpdated(checkAdd, talkRoom, talkMessage);

					} else {

						talkRoom = new TalkRoom();

						talkRoom.m = pushDTO.j();
						talkRoom.n = userId;
						talkRoom.o = 0;
						talkRoom.p = (short) pushDTO.v();
						talkRoom.q = (short) pushDTO.r();
						talkRoom.r = pushDTO.t();

				        // For q() == 0 the room keeps the sender profile in w. When the sender is
				        // someone else, the title becomes c() + " " + g() instead of t().
				        if (talkRoom.q == 0) {

				        	if(talkMessage.o != userId) {

				        		talkRoom.r = pushDTO.c() + " " + pushDTO.g();
				        	}

				            talkRoom.w = user;
				        }

						talkRoom.s = pushDTO.s();
						talkRoom.t = pushDTO.u();
						talkRoom.z = talkMessage.G;
						talkRoom.C = talkMessage.p;
						talkRoom.D = talkMessage.q;
						talkRoom.E = talkMessage.r;
						talkRoom.A = gson.toJson(talkMessage.z);
						talkRoom.F = talkMessage.G;
						talkRoom.j(context2);						
						talkRoom.l(context2);
						talkRoom.v = pushDTO.i();
						
						TalkDAOFactory.h(context2, talkRoom, userId);
						
						// b() rooms report the change directly. Other new rooms ask
						// MTBroadcastReceiver for room info and a list reorder.
						if (pushDTO.b()) {
							
							onRoomUpdated(checkAdd, talkRoom, talkMessage);

						} else {
							
							Intent intent = new Intent(context2, MTBroadcastReceiver.class);
							intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
							intent.putExtra("ROOM_INFO", talkRoom);
							intent.putExtra("TALK_INFO", talkMessage);
							intent.putExtra("IS_LIST_CHANGE_ORDER", true);
							context2.sendBroadcast(intent);
						}
					}

					// Read after the insert so the count includes this message.
					unReadCount = TalkDAOFactory.O(context2, userId);

					postEvent(4, talkRoom.m, talkMessage.f, talkRoom, talkMessage);
				}

			} catch (DbException e) {

				if (Logger.l()) e.printStackTrace();
				else Logger.c(TAG2, e.getMessage());
			}

			// This return also runs after a DbException. The current user's own schedule changes
			// are stored but never raise a notification or badge update.
			if(pushDTO.q() == userId) return;

			// checkAdd stays false after a DbException, so notifications need a stored message and
			// a room.
			if (checkAdd && talkRoom != null) {

				boolean isPushAvailable = !((StringUtils2.d(talk.c()) && !StringUtils2.d(talk.a())) || (!StringUtils2.d(userSession.j())));
				boolean isNotificationAvailable = !((StringUtils2.d(talk.c()) && !StringUtils2.d(talk.a())) || (!StringUtils2.d(userSession.j())));

				boolean isSecurityLock = (isPushAvailable || isNotificationAvailable);

				if(isSecurityLock){

					String title = pushDTO.c() + " " + StringUtils2.s(pushDTO.g());
					boolean isNotificationSoundChecked = talkRoom.x.c();
					
					// A d() of "P" turns sound off, which also blocks sendPushNotification below.
					if(pushDTO.d().equals("P")) isNotificationSoundChecked = false;

					String message = "";
					if ("TALK_SCHEDULE_REG".equals(talk.d())) {
						
						message = String.format(context2.getResources().getString(R.string.talk_schedule_add_push_message), pushDTO.k());
						
					} else if ("TALK_SCHEDULE_MOD".equals(talk.d())) {
						
						message = String.format(context2.getResources().getString(R.string.talk_schedule_modify_push_message), pushDTO.k());
					}

					if(isNotificationAvailable) showNotification(4099, talkRoom, unReadCount, title, message, isNotificationSoundChecked);

					if(isPushAvailable && isNotificationSoundChecked) {

						if (pushDTO.r() != 0) {

							// Returning here also skips the NotificationHelper.d badge refresh
							// below, unlike the r() == 0 branch.
							if (!StringUtils2.d(userSession.n())) return;
							sendPushNotification(pushDTO.v(), talk.d(), title, message, pushDTO.f());

						} else {

							sendPushNotification(pushDTO.v(), talk.d(), title, message, pushDTO.f());
						}
					}
				}

				NotificationHelper.d(context2, unReadCount);
			}


		} else {

			Logger.c(TAG2, "PUSH DATA problem");
		}
	
	}
	
	
	// Handles schedule deletion pushes (TALK_SCHEDULE_DEL).
	public void handleScheduleDeletePush(PushInfo talk, String payLoad){ 
		
		Gson gson = new Gson();
		PushPayload pushDTO = gson.fromJson(payLoad, PushPayload.class);
		boolean isTalkYouYou = pushDTO != null && isAvailableReceiver(pushDTO.v(), pushDTO.q(), pushDTO.h());
				
		if(pushDTO != null && pushDTO.j() > 0 && isTalkYouYou){

			Logger.a(TAG2, pushDTO.toString());
			
			TalkRoom talkRoom = null;
			
			try {

				// Duplicate check runs before anything is written. A repeated delete push for the
				// same j() and a() is dropped without a notification.
				boolean existsMessage = TalkDAOFactory.a0(context2, pushDTO.j(), StringUtils2.h(pushDTO.a()), userId);

				if(existsMessage){

					Logger.c(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + pushDTO.j() + ", date : " + pushDTO.a());

					return;

				}
				talkRoom = TalkDAOFactory.A(context2, pushDTO.j(), userId);
				boolean roomExists = (talkRoom != null);

				UserProfile user = new UserProfile();

				user.g0(pushDTO.q());
				user.A0((short) 0);
				user.e0(0);
				user.U("");
				user.o0(pushDTO.c());
				user.z0("");
				user.r0("");
				user.u0(pushDTO.g());
				user.Y("");
				user.t0(pushDTO.f());
				user.Z(false);
				user.i0(true);
				user.a0(0);

				// The clock modulo Integer.MAX_VALUE always fits a non-negative int, e.g.
				// 1700000000000 % 2147483647 = 1340435223.
				int tid = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
				TalkMessage talkMessage = new TalkMessage();
				talkMessage.f = tid;
				talkMessage.m = userId;
				talkMessage.n = pushDTO.j();
				talkMessage.o = pushDTO.q();
				talkMessage.p = 300;
				talkMessage.q = 99;
				talkMessage.r = 4;
				talkMessage.E = 102;
				talkMessage.K = user;
				talkMessage.G = StringUtils2.h(DateUtils.k(pushDTO.a() + "", "yyyyMMddHHmmssSSS"));
				
				MessageBody schedule = new MessageBody();
				schedule.S0("SCHEDULE_DEL");
				schedule.K0(talkMessage.f);
				// q0 is true only when the current user made the deletion.
				schedule.q0(pushDTO.q() == userId);
				schedule.M0(pushDTO.k());
				schedule.I0(pushDTO.l());
				schedule.a0(pushDTO.m());
				schedule.r0(pushDTO.c() + " " + pushDTO.g());
				
				talkMessage.z = schedule;
				
				talkMessage.h(context2);
				talkMessage.i(context2);

				// Only a missing room is created and broadcast here. An existing room's fields are
				// left as they are.
				TalkDAOFactory.e(context2, talkMessage, userId);

				if(!roomExists) {

					talkRoom = new TalkRoom();
					talkRoom.m = pushDTO.j();                                                     
					talkRoom.n = userId;
					talkRoom.o = 0;
					talkRoom.p = (short) pushDTO.v();
					talkRoom.q = (short) pushDTO.r();
					talkRoom.r = pushDTO.t();

			        if (talkRoom.q == 0) {

			        	if(talkMessage.o != userId) {

			        		talkRoom.r = pushDTO.c() + " " + pushDTO.g();
			        	}

			            talkRoom.w = user;
			        }

					talkRoom.s = pushDTO.s();
					talkRoom.t = pushDTO.u();
					talkRoom.z = talkMessage.G;
					talkRoom.C = talkMessage.p;
					talkRoom.D = talkMessage.q;
					talkRoom.E = talkMessage.r;
					talkRoom.A = gson.toJson(talkMessage.z);
					talkRoom.F = talkMessage.G;
					talkRoom.j(context2);						
					talkRoom.l(context2);

					TalkDAOFactory.h(context2, talkRoom, userId);
					
					Intent intent = new Intent(context2, MTBroadcastReceiver.class);
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
					intent.putExtra("ROOM_INFO", talkRoom);
					intent.putExtra("TALK_INFO", talkMessage);
					intent.putExtra("IS_LIST_CHANGE_ORDER", true);
					context2.sendBroadcast(intent);
				}

				postEvent(4, talkRoom.m, talkMessage.f, talkRoom, talkMessage);

				if(pushDTO.q() == userId) return;

				boolean isPushAvailable = !((StringUtils2.d(talk.c()) && !StringUtils2.d(talk.a())) || (!StringUtils2.d(userSession.j())));
				boolean isNotificationAvailable = !((StringUtils2.d(talk.c()) && !StringUtils2.d(talk.a())) || (!StringUtils2.d(userSession.j())));

				// Read after the insert so the count includes the delete message.
				int unReadCount = TalkDAOFactory.O(context2, userId);

				boolean isSecurityLock = (isPushAvailable || isNotificationAvailable);

				if(isSecurityLock){

					String title = pushDTO.c() + " " + StringUtils2.s(pushDTO.g());
					boolean isNotificationSoundChecked = talkRoom.x.c();
					
					if(pushDTO.d().equals("P")) isNotificationSoundChecked = false;
					
					String message = String.format(context2.getResources().getString(R.string.talk_schedule_delete_push_message), pushDTO.k());

					if(isNotificationAvailable) showNotification(4099, talkRoom, unReadCount, title, message, isNotificationSoundChecked);

					if(isPushAvailable && isNotificationSoundChecked) {

						if (pushDTO.r() != 0) {

							// Returning here also skips the badge refresh at the end of the
							// method.
							if (!StringUtils2.d(userSession.n())) return;
							sendPushNotification(pushDTO.v(), talk.d(), title, message, pushDTO.f());

						} else {

							sendPushNotification(pushDTO.v(), talk.d(), title, message, pushDTO.f());
						}
					}
				}

				NotificationHelper.d(context2, unReadCount);
			
			} catch (DbException e) {

				if (Logger.l()) e.printStackTrace();
				else Logger.c(TAG2, e.getMessage());
			}

		} else {

			Logger.c(TAG2, "PUSH DATA problem");
		}
	}

	private void handleUnknownPush(String type){

	}

	private void sendPushNotification(int viewType, String type, String title, String message, String imageUrl){

	}
	
}
