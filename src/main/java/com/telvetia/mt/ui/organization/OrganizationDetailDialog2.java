/*
 * Shows one person's profile as a fragment screen, and lets the user call, text, email, chat,
 * write a letter or change the person's favorite state. onCreate reads the profile and flags from
 * the arguments. onCreateView then inflates one of two layouts, chosen by isReceiveOnly, and binds
 * only that layout's views. onActivityCreated calls loadData, which draws the profile at once
 * through updateViews. Unless the profile is local, loadData then sends a server request whose
 * reply reaches ResponseHandler, which replaces userProfile and redraws. Button clicks start
 * intents or favorite requests whose replies come back through the same handler, and some server
 * events close the host activity.
 */
package com.telvetia.mt.ui.organization;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.telvetia.mt.util.DeviceUtil;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.AddressSimple;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPFVRT002Requester;
import com.telvetia.mt.protocol.talk.PPFVRT003Requester;
import com.telvetia.mt.protocol.talk.WPROOM002Requester;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Arrays;

public class OrganizationDetailDialog2 extends BaseFragment implements View.OnClickListener {

	static final String TAG = OrganizationDetailDialog.class.getSimpleName();

	private ImageView profileImage;
	private TextView personName;
	private TextView companyName;
	private TextView teamName;
	private TextView phoneNumber;
	private TextView extensionNumber;
	private TextView jobPosition;
	private TextView emailText;
	/**
	 * Rows that dial a number when tapped; updateViews makes each one clickable only when its
	 * number is non-empty.
	 */
	private LinearLayout mobileLayout;
	private LinearLayout officeLayout;

	/**
	 * The talk, SMS, call and email button groups below, plus letterBtn and the favorite buttons,
	 * are bound only for the regular layout and stay null in receive-only mode.
	 */
	private LinearLayout talkBtnLayout;
	private ImageView talkBtnImage;
	private TextView talkBtnText;

	private LinearLayout smsBtnLayout;
	private ImageView smsBtnImage;
	private TextView smsBtnText;

	private LinearLayout callBtnLayout;
	private ImageView callBtnImage;
	private TextView callBtnText;

	private LinearLayout emailBtnLayout;
	private ImageView emailBtnImage;
	private TextView emailBtnText;

	private View letterBtn;

	LinearLayout favoriteAddBtn;
	LinearLayout favoriteDeleteBtn;

	/**
	 * Bound only for the receive-only layout; these stay null in the regular layout.
	 */
	private TextView receiveOnlyComment;
	private TextView receiveOnlyEmail;
	private LinearLayout receiveOnlyEmailLayout;

	private ImageView chatStateIcon;

	private static final int INVALID_TYPE = -1;
	/**
	 * Type codes passed to callNumber, which dials the mobile number for MOBILE_TYPE and the
	 * office number for any other value.
	 */
	private static final int MOBILE_TYPE = 100;
	private static final int OFFICE_TYPE = 101;

	/**
	 * Read from the arguments in onCreate. isReceiveOnly must be set before onCreateView runs,
	 * because it chooses the layout and which fields get bound.
	 */
	private boolean isReceiveOnly = false;
	private boolean isLocal = false;
	private boolean isTalkDisabled = false;

	private ImageView shapeChatState;

	// display option for image.
	private DisplayImageOptions imageOptions;
	/**
	 * Compared with the room id carried by room-delete and invite-out events in onServerEvent.
	 */
	private TalkRoom roomInfo;

	/**
	 * Starts as the argument profile and is replaced by each successful user-info reply;
	 * updateViews and every click action read it.
	 */
	UserProfile userProfile = null;

	/**
	 * Shared singleton, so its memory cache and stop() are common to every screen using
	 * ImageLoader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in onSaveInstanceState and checked in onDestroy.
	 */
	private boolean isStateSaved;

	public OrganizationDetailDialog2() {
		// Every requester in this class is built with this handler, so user-info and favorite
		// replies all arrive in ResponseHandler.handleMessage.
		handler = new ResponseHandler(this);
	}

	/**
	 * Inner class, so it reads userProfile, the views and isAdded() directly as well as through
	 * owner.
	 */
	class ResponseHandler extends MessageHandler {
		final OrganizationDetailDialog2 owner;

		ResponseHandler (OrganizationDetailDialog2 dialog) {
			owner = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, because loadData and the favorite clicks show the loading
			// dialog before sending a request.
			owner.dialogManager.dismissLoading();

			// respCode -1 marks a result that closes the screen: after the switch, message is
			// toasted and the activity finishes.
			String message = "";
			int respCode = 0;

			switch (msg.what) {
			// connection errors
			case -1:
			case -9998:
			case -9997:
			case -9996:
				message = owner.context.getResources().getString(R.string.connection_fail);
				respCode = -1;
				break;
			case 14600:
			case 14610:
				// Assumes msg.obj is a TALKTasRequester whenever one of these two codes arrives.
				TALKTasRequester failed = (TALKTasRequester) msg.obj;
				Logger.error(TAG, "Error : " + failed.getErrorMsg());
				message = failed.getErrorMsg();
				respCode = -1;
				break;
			// user info
			case 12291:
			    if (msg.obj instanceof PPADDR002Requester) {
			    	PPADDR002Requester receiveInfoReq = (PPADDR002Requester) msg.obj;
					if (receiveInfoReq.isSuccess()) {
						// If the fragment is detached, return before touching views; this also
						// skips the toast and finish at the end.
						if(!isAdded()) return;
						// Only the first entry of the returned address list is used as the new
						// profile.
						userProfile = receiveInfoReq.getAddressList().get(0);
						updateViews();
					} else {
						message = receiveInfoReq.getErrorMsg();
						respCode = -1;
					}
				} else {
					Logger.error(TAG, "....user info. requter is error!!!");
					if (msg.obj != null) {
						TALKTasRequester er = (TALKTasRequester) msg.obj;
						Logger.error(TAG, "Error : " + er.getErrorMsg());
						message = er.getErrorMsg();
						respCode = -1;
					}
				}
				break;
			// receive-only room sender info
			case 12389:
				if (msg.obj instanceof WPROOM002Requester) {
			    	WPROOM002Requester req = (WPROOM002Requester) msg.obj;
					if (req.isSuccess()) {
						if(!isAdded()) return;
						// Receive-only rooms get the sender's profile from the room request, not
						// from the address request.
						userProfile = req.getAddress();
						updateViews();
					} else {
						message = req.getErrorMsg();
						respCode = -1;
					}
				} else {
					Logger.error(TAG, "....user info. requter is error!!!");
					if (msg.obj != null) {
						TALKTasRequester er = (TALKTasRequester) msg.obj;
						Logger.error(TAG, "Error : " + er.getErrorMsg());
						message = er.getErrorMsg();
						respCode = -1;
					}
				}
				break;
			// favorite add
			case 12293:
		    	if (msg.obj instanceof PPFVRT002Requester) {
					PPFVRT002Requester req = (PPFVRT002Requester) msg.obj;
					if (req.isSuccess()) {
						// Favorite failures only toast and keep the screen open, because respCode
						// is left at 0.
						userProfile.setFavorite(true);
						// The favorite id is stored only when the server returns one;
						// removeFavorite later sends this stored id.
						if (req.getResFavoriteIdList().size() > 0) {
							int favoriteId = req.getResFavoriteIdList().get(0);
							userProfile.setFavoriteId(favoriteId);
						}
						// Broadcasts the updated profile on the event bus, then swaps the add and
						// delete buttons to match.
						EventBus.sendEvent(65633, 5889, 0, userProfile, null);
						favoriteAddBtn.setVisibility(View.GONE);
						favoriteDeleteBtn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(owner.context, req.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
		    		Logger.error(TAG, "....favorite add requter is error!!!");
		    		if(msg.obj != null) {
		    			TALKTasRequester er = (TALKTasRequester) msg.obj;
		    			Logger.error(TAG, "Error : " + er.getErrorMsg());
		    		}
		    	}
		        break;

		        // favorite remove
		        case 12294:
		        	if (msg.obj instanceof PPFVRT003Requester) {
		    			PPFVRT003Requester req = (PPFVRT003Requester) msg.obj;
		    			if (req.isSuccess()) {
							userProfile.setFavorite(false);
							EventBus.sendEvent(65633, 5890, 0, userProfile, null);
							favoriteDeleteBtn.setVisibility(View.GONE);
							favoriteAddBtn.setVisibility(View.VISIBLE);
		    			} else
		    				Toast.makeText(owner.context, req.getErrorMsg(), Toast.LENGTH_SHORT).show();
		    		} else {
		        		Logger.error(TAG, "....favorite remove requter is error!!!");
		        		if(msg.obj != null) {
		        			TALKTasRequester er = (TALKTasRequester) msg.obj;
		        			Logger.error(TAG, "Error : " + er.getErrorMsg());
		        		}
		        	}
		            break;
			default:
				break;
			}

			// Reached only by connection errors and failed user-info or room replies; the message
			// may be empty when the requester had no error text.
			if (respCode == -1) {
				Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
				owner.getActivity().finish();
			}
		}
	}

	/**
	 * Draws the profile into whichever layout is inflated. It needs a non-null userProfile and a
	 * created view, since it calls getView(), and it is run again after every user-info reply.
	 */
	final void updateViews() {
		if (!StringUtils2.isEmpty(userProfile.getPictureUrl())) {
    		// Builds the same memory-cache key ImageLoader uses for this URL at this view's size.
    		// A cached, unrecycled bitmap is then shown at once, with no listener callbacks, and
    		// the click listener set in onCreateView stays in place.
    		ImageViewAware imageAware = new ImageViewAware(profileImage);
	        ImageSize imageSize = new ImageSize(imageAware.getWidth(), imageAware.getHeight());
	        String memoryCacheKey = MemoryCacheUtils.generateKey(userProfile.getPictureUrl(), imageSize);
			Bitmap cachedBit = imageLoader.getMemoryCache().get(memoryCacheKey);
			if(cachedBit != null && !cachedBit.isRecycled()) {
				profileImage.setImageBitmap(cachedBit);
			} else {
				imageLoader.displayImage(userProfile.getPictureUrl(), profileImage, imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingFailed (String imageUri, View view, FailReason failReason) {
						// On failure, a receive-only sender gets its own thumbnail; anyone else
						// gets the default one, and the image stops responding to taps.
						int drawable = isReceiveOnly ? R.drawable.thumb_receive_pop : R.drawable.thumb_profile_default;
						profileImage.setImageResource(drawable);
						profileImage.setClickable(false);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					profileImage.setImageResource(R.drawable.thumb_profile_default);
					profileImage.setClickable(false);
				}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						profileImage.setImageBitmap(loadedImage);
						// A URL containing "?default" counts as a placeholder picture and is not
						// opened; onClick applies the same test before starting the viewer.
						if (userProfile.getPictureUrl() != null && !userProfile.getPictureUrl().contains("?default")) {
							profileImage.setOnClickListener(OrganizationDetailDialog2.this);
						} else {
							profileImage.setClickable(false);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						profileImage.setImageResource(R.drawable.thumb_profile_default);
						profileImage.setClickable(false);
					}
				});
			}

		} else {
			// An empty picture URL goes straight to the default thumbnail with no load.
			profileImage.setImageResource(R.drawable.thumb_profile_default);
			profileImage.setClickable(false);
		}

		// The receive-only branch touches only views bound for that layout, along with the shared
		// name, number and row fields.
		if (isReceiveOnly) {
			personName.setText(userProfile.getName());
			receiveOnlyComment.setText(userProfile.getSenderComment());
			phoneNumber.setText(userProfile.getMobile());
			// INVISIBLE keeps the call icon's space in this layout, unlike GONE in the regular
			// branch.
			if (TextUtils.isEmpty(userProfile.getMobile())) {
				getView().findViewById(R.id.mobile_call).setVisibility(View.INVISIBLE);
			} else {
				getView().findViewById(R.id.mobile_call).setVisibility(View.VISIBLE);
			}
			extensionNumber.setText(userProfile.getOffice());
			if (TextUtils.isEmpty(userProfile.getOffice())) {
				getView().findViewById(R.id.office_call).setVisibility(View.INVISIBLE);
			} else {
				getView().findViewById(R.id.office_call).setVisibility(View.VISIBLE);
			}
			receiveOnlyEmail.setText(userProfile.getEmail());

			if (!StringUtils2.isEmpty(userProfile.getMobile())) {
				mobileLayout.setOnClickListener(this);
			} else {
				mobileLayout.setClickable(false);
			}
			if (!StringUtils2.isEmpty(userProfile.getOffice())) {
				officeLayout.setOnClickListener(this);
			} else {
				officeLayout.setClickable(false);
			}
			if (!StringUtils2.isEmpty(userProfile.getEmail())) {
				receiveOnlyEmailLayout.setOnClickListener(this);
			} else {
				receiveOnlyEmailLayout.setClickable(false);
			}
		} else {
			// Name and position are joined by a space; with name "A", position "B" and attendance
			// "C" the label becomes "(C)A B", and with no attendance it becomes "A B".
			String name = userProfile.getName() + " " + userProfile.getPosition();
			if (TextUtils.isEmpty(userProfile.getAttendance())) {
				personName.setText(name);
			} else {
				String person = String.format("(%s)%s", userProfile.getAttendance(), name);
				personName.setText(person);
			}

			companyName.setText(userProfile.getCompany());
			TextView employeeNo = ((TextView) getView().findViewById(R.id.sawon));
			employeeNo.setText(userProfile.getEmployeeNo());
			teamName.setText(userProfile.getParentName());
			if(!isReceiveOnly) {
				((TextView) getView().findViewById(R.id.edit_nickname)).setText(userProfile.getNickname());
			}

			phoneNumber.setText(userProfile.getMobile());
			extensionNumber.setText(userProfile.getOffice());
			jobPosition.setText(userProfile.getTask());
			emailText.setText(userProfile.getEmail());

			// Installed users get the talk button and no SMS button; other users get SMS instead.
			if(userProfile.isInstalled()) {
				talkBtnLayout.setVisibility(View.VISIBLE);
				int status = userProfile.getPcStatus();
				// logged in on PC
				if (status == 2) {
					talkBtnImage.setBackgroundResource(R.drawable.btn_profile_chat_pc);
				} else {
					talkBtnImage.setBackgroundResource(R.drawable.btn_profile_chat);
				}
				smsBtnLayout.setVisibility(View.GONE);
				// For a local profile, or when the caller disabled talk, the talk button stays
				// visible but disabled.
				if (isLocal || isTalkDisabled) {
					talkBtnLayout.setEnabled(false);
					talkBtnImage.setEnabled(false);
					talkBtnText.setEnabled(false);
				}
			} else {
				talkBtnLayout.setVisibility(View.GONE);
				smsBtnLayout.setVisibility(View.VISIBLE);
			}

			callBtnLayout.setVisibility(View.VISIBLE);
			// The call button is disabled only when both numbers are empty; one number is enough
			// to enable it.
			if (StringUtils2.isEmpty(userProfile.getMobile())
					&& StringUtils2.isEmpty(userProfile.getOffice())) {
				callBtnLayout.setEnabled(false);
				callBtnImage.setEnabled(false);
				callBtnText.setEnabled(false);
			}else{
				callBtnLayout.setEnabled(true);
				callBtnImage.setEnabled(true);
				callBtnText.setEnabled(true);
			}

			// SMS enabling is updated only while the SMS group is visible, that is, for users
			// without the app.
			if (smsBtnLayout.getVisibility() == View.VISIBLE) {
				if (StringUtils2.isEmpty(userProfile.getMobile())) {
					smsBtnLayout.setEnabled(false);
					smsBtnImage.setEnabled(false);
					smsBtnText.setEnabled(false);
				}else{
					smsBtnLayout.setEnabled(true);
					smsBtnImage.setEnabled(true);
					smsBtnText.setEnabled(true);
				}
			}
			// The email button group is always hidden here; its enabled state still follows
			// whether an email address exists.
			emailBtnLayout.setVisibility(View.GONE);
			if (StringUtils2.isEmpty(userProfile.getEmail())) {
				emailBtnLayout.setEnabled(false);
				emailBtnImage.setEnabled(false);
				emailBtnText.setEnabled(false);
			} else {
				emailBtnLayout.setEnabled(true);
				emailBtnImage.setEnabled(true);
				emailBtnText.setEnabled(true);
			}

			// Local profiles show neither favorite button; otherwise exactly one of the two is
			// visible, chosen by isFavorite.
			if (isLocal) {
				favoriteAddBtn.setVisibility(View.GONE);
				favoriteDeleteBtn.setVisibility(View.GONE);
			} else {
				if(userProfile.isFavorite()) {
					favoriteAddBtn.setVisibility(View.GONE);
					favoriteDeleteBtn.setVisibility(View.VISIBLE);
				} else {
					favoriteAddBtn.setVisibility(View.VISIBLE);
					favoriteDeleteBtn.setVisibility(View.GONE);
				}
			}

			if (!StringUtils2.isEmpty(userProfile.getMobile())) {
				mobileLayout.setOnClickListener(this);
			} else {
				mobileLayout.setClickable(false);
			}
			if (!StringUtils2.isEmpty(userProfile.getOffice())) {
				officeLayout.setOnClickListener(this);
			} else {
				officeLayout.setClickable(false);
			}

			// The status dot's drawable must be a GradientDrawable, or this cast throws; its fill
			// color is then set to match pcStatus.
			GradientDrawable bgShape = (GradientDrawable)shapeChatState.getDrawable();
			int pcStatus =userProfile.getPcStatus();
			// 1: away, 2: logged in, 3: busy, 4: do not disturb, else logged out
			if (pcStatus == 1) {
				chatStateIcon.setBackgroundResource(R.drawable.icon_chat_state_away);
				bgShape.setColor(ContextCompat.getColor(context, R.color.color_pc_stat_away));
			} else if (pcStatus == 2) {
				chatStateIcon.setBackgroundResource(R.drawable.icon_chat_state_login);
				bgShape.setColor(ContextCompat.getColor(context, R.color.color_pc_stat_login));
			} else if (pcStatus == 3) {
				chatStateIcon.setBackgroundResource(R.drawable.icon_chat_state_busy);
				bgShape.setColor(ContextCompat.getColor(context, R.color.color_pc_stat_busy));
			} else if (pcStatus == 4) {
				chatStateIcon.setBackgroundResource(R.drawable.icon_chat_state_donotdisturb);
				bgShape.setColor(ContextCompat.getColor(context, R.color.color_pc_stat_donotdistub));
			} else {
				chatStateIcon.setBackgroundResource(R.drawable.icon_chat_state_logout);
				bgShape.setColor(ContextCompat.getColor(context, R.color.color_pc_stat_logout));
			}

			// With letters enabled, each call icon follows whether its number text is empty, the
			// letter button appears and the call button group is hidden. The letter button is
			// disabled for an installed local profile and hidden for a user without the app.
			if (AppConfig.letterEnabled) {
				getView().findViewById(R.id.mobile_call).setVisibility(TextUtils.isEmpty(phoneNumber.getText().toString()) ? View.GONE : View.VISIBLE);
				getView().findViewById(R.id.office_call).setVisibility(TextUtils.isEmpty(extensionNumber.getText().toString()) ? View.GONE : View.VISIBLE);
				letterBtn.setVisibility(View.VISIBLE);
				letterBtn.setOnClickListener(this);
				if (userProfile.isInstalled() && isLocal) {
					letterBtn.setEnabled(false);
				} else if (!userProfile.isInstalled()) {
					letterBtn.setVisibility(View.GONE);
				}
				this.callBtnLayout.setVisibility(View.GONE);
			} else {
				letterBtn.setVisibility(View.GONE);
				getView().findViewById(R.id.mobile_call).setVisibility(View.GONE);
				getView().findViewById(R.id.office_call).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receive-only mode asks the room request for the sender, passing the whole profile; otherwise
	 * the address request is sent with the profile id. Both replies come back to the handler.
	 */
	private void requestUserInfo() {
		TALKTasRequester requester;

		if (isReceiveOnly) {
			requester = new WPROOM002Requester(context, userProfile, handler);
		} else {
		    requester = new PPADDR002Requester(context, userProfile.getId(), handler);
		}
		// makeTasRequest builds the request before sendRequest dispatches it.
		requester.makeTasRequest();
		sendRequest(requester);
	}

	/**
	 * Sends a one-entry list holding the id and the profile's type; the handler's favorite-add
	 * case then marks the profile and stores the returned favorite id.
	 */
	private void addFavorite(String talkRoomId, int id) {
		ArrayList<AddressSimple> userList = new ArrayList<>();
		AddressSimple user = new AddressSimple();
		user.id = id;
		user.type = userProfile.getType();
		userList.add(user);

		TALKTasRequester request = new PPFVRT002Requester(context, userList, handler);
		request.makeTasRequest();
		sendRequest(request);
	}
	
	/**
	 * Sends the favorite id stored on the profile; the handler's favorite-remove case clears the
	 * favorite flag.
	 */
	private void removeFavorite(int favoriteId) {
		ArrayList<Integer> favoriteIdList = new ArrayList<>();
		favoriteIdList.add(favoriteId);
		
		TALKTasRequester request = new PPFVRT003Requester(context, favoriteIdList, handler);
		request.makeTasRequest();
		sendRequest(request);		
	}

	/**
	 * Picks the mobile number for MOBILE_TYPE and the office number otherwise, then asks for
	 * CALL_PHONE. With direct set it dials at once; without it, a confirm dialog is shown first. A
	 * denied permission does nothing.
	 */
	private void callNumber(int type, final boolean direct) {
		final String number = ((type == MOBILE_TYPE) ? userProfile.getMobile() : userProfile.getOffice());
        // call the number via implicit intent. request permission first.
		requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {			
			@Override
			public void onGranted() {
				if (direct) {
		            try{
		                // Dialing failures, such as an ActivityNotFoundException when nothing
		                // handles ACTION_CALL, are printed and otherwise ignored.
		                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		                startActivity(intent);
		            }catch (Exception e){
		                e.printStackTrace();
		            }	
				} else {
					// The dial happens inside the dismiss listener handed to
					// showThreeButtonConfirm.
					dialogManager.showThreeButtonConfirm(number,
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									try{
						                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						                startActivity(intent);
						            }catch (Exception e){
						                e.printStackTrace();
						            }										
								}
							},
                            context.getResources().getString(R.string.talk_room_call_btn_message),
							null,
                            context.getResources().getString(R.string.cancel));
				}
			}			
			@Override
			public void onDenied() {
			}
		});        
	}

	@Override
	public void onServerEvent(int _what, int _arg1, int _arg2, Object _obj, Object _obj2) {
		super.onServerEvent(_what, _arg1, _arg2, _obj, _obj2);

		// Event 4102 finishes the host activity directly; the room events below finish it only
		// when their arg1 matches roomInfo's id.
		switch (_what) {
		// exit request
		case 4102:
			getActivity().finish();
			break;
		// talk room deleted or user invited out
		case 1049873:
		case 1049888:		
			// No room info means room events are ignored; a match posts finish() to the UI thread.
			if(roomInfo != null && roomInfo.roomId == _arg1) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
						getActivity().finish();
					}
				});				
			}
			break;

		default:
			break;
		}
	}

    @Override
  	public void onActivityCreated(Bundle savedInstanceState) {
  		super.onActivityCreated(savedInstanceState);

  		if (isCheckInvalidate(context)) {
  			getActivity().finish();
  			return;
  		}
  		loadData();
  	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_btn) {
			getActivity().finish();
		} else if (v.getId() == R.id.image_profile) {
			// The viewer opens only for a real picture URL, not a null one or one containing
			// "?default".
			if (userProfile.getPictureUrl() != null && userProfile.getPictureUrl().indexOf("?default") == -1) {
				Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.mediabox.ProfileFileViewerActivity");
				intent.putExtra("PROFILE_DATA", userProfile);
				startActivity(intent);
			}
		} else if(v.getId() == R.id.talk_btn) {
			// too many members for one talk
			if (userProfile.getType() == 1 && userProfile.getGroupTotal() > 150) {
				// For example, a type-1 profile with groupTotal 151 gets the talk_limit message
				// formatted with 150, and no chat opens.
				String message = String.format(context.getResources().getString(R.string.talk_limit),  150);
				dialogManager.showMessage(message, context.getResources().getString(R.string.confirm));
				return;
			}

			// The chat screen gets the single user id as a string array and the profile as a
			// parcelable list.
			String[] selUserIdArr = new String[1];
			selUserIdArr[0] = String.valueOf(userProfile.getId());
			ArrayList<UserProfile> addrList = new ArrayList<>();
			addrList.add(userProfile);

			Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("USERIDNFR_LIST", selUserIdArr);
			intent.putParcelableArrayListExtra("ADDRESS_LIST", addrList);
			startActivity(intent);

			// This event is the one onServerEvent handles with case 4102, so opening a chat also
			// closes this screen.
			EventBus.sendEvent(4102, 0, 0, null, null);
		} else if(v.getId() == R.id.sms_btn) {
			// The mobile number goes through extractDigits before forming the smsto: URI; a failed
			// start is ignored.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtils2.extractDigits(userProfile.getMobile())));				
			try {
				startActivity(i);
			} catch (Exception e) {
				// ignored
			}
		} else if(v.getId() == R.id.call_btn) {
			final String mobileNumber = userProfile.getMobile();
			final String officeNumber = userProfile.getOffice();
			String title = context.getString(R.string.popup_call);

			// callCodes maps each list position to a number type. With both numbers it becomes {0:
			// MOBILE, 1: OFFICE}; with only office it becomes {0: OFFICE}, because idx is advanced
			// only after the mobile number is added.
			final SparseArray<Integer> callCodes = new SparseArray<>();
			ArrayList<String> numbers = new ArrayList<>();
			int idx = 0;
			if (!StringUtils2.isEmpty(mobileNumber)) {
				numbers.add(mobileNumber);
				callCodes.put(idx++, MOBILE_TYPE);
			}
			if (!StringUtils2.isEmpty(officeNumber)) {
				numbers.add(officeNumber);
				callCodes.put(idx, OFFICE_TYPE);
			}

			// Two numbers show a pick list that dials the chosen position directly; one number
			// shows a confirm dialog and then dials it; no numbers do nothing.
			if (numbers.size() > 1) {
				String[] numberArray = new String[numbers.size()];
				for (int i = 0; i < numbers.size(); i++) {
					numberArray[i] = numbers.get(i);
				}
				dialogManager.showSelectionListWithTwoMessages(numberArray,
						false,
						new ListDialog.ItemCallback() {
							@Override
							public void onItemSelected(View view, int position, Object items) {
								callNumber(callCodes.get(position), true);
							}
						},
						title,
                        context.getResources().getString(R.string.cancel));
			} else if (numbers.size() == 1) {
				final String number = numbers.get(0);
				dialogManager.showThreeButtonConfirm(number,
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								callNumber(callCodes.get(0), true);
							}
						},
                        context.getResources().getString(R.string.talk_room_call_btn_message),
						null,
                        context.getResources().getString(R.string.cancel));
			}
			
		} else if(v.getId() == R.id.email_btn || v.getId() == R.id.receiveonly_sender_email_layout) {
			try {
				// Sends a text/plain intent with the profile email as the only recipient; a failed
				// start is ignored.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				String[] sendTo = { userProfile.getEmail() };
				i.putExtra(Intent.EXTRA_EMAIL, sendTo);
				startActivity(i);
			} catch (Exception e) {
				// ignored
			}
		} else if (v.getId() == R.id.favorite_add_btn) {
			// The loading dialog shown here is dismissed by the handler when the favorite reply
			// arrives.
			dialogManager.showLoadingDialog(false);
			addFavorite(DeviceUtil.getDeviceId(), userProfile.getId());
		} else if (v.getId() == R.id.favorite_delete_btn) {
			dialogManager.showLoadingDialog(false);
			removeFavorite(userProfile.getFavoriteId());
		} else if(v.getId() == R.id.mobile_layout) {
			callNumber(MOBILE_TYPE, false);
		} else if(v.getId() == R.id.office_layout) {
			callNumber(OFFICE_TYPE, false);
		} else if(v.getId() == R.id.letter_btn) {
			// The letter store's selection is cleared and replaced by this one person before the
			// writer opens with STATIC_RECEIVERS set.
			ArrayList<LetterAddress> letterAddresses = new ArrayList<>(Arrays.asList(
					new LetterAddress(userProfile.getId(), userProfile.getName(),
							userProfile.getPosition(), userProfile.getDeptName())
			));

			LetterRepository.Companion.clearSelectLetterUserList();
			LetterRepository.Companion.addSelectLetterUserList(letterAddresses);
			startActivity(new Intent(getContext(), LetterWriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("STATIC_RECEIVERS", true));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The session is checked again on configuration change, and the screen closes if it is
		// gone.
		if (isCheckInvalidate(context)) {
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isCheckInvalidate(context)) {
			getActivity().finish();
			return;
		}
		
		if(getArguments() == null) {
			dialogManager.showMessageWithOptions(context.getResources().getString(R.string.organization_user_info_fail), context.getResources().getString(R.string.confirm), dismissListener);			
			return;
		}

		// Each flag defaults to false when the argument is missing.
		isReceiveOnly = getArguments().getBoolean("IS_ROOM_TYPE_RECEIVE_ONLY", false);
		isLocal = getArguments().getBoolean("IS_LOCAL", false);

		isTalkDisabled = getArguments().getBoolean("IS_TALK_DISABLE", false);
		
		userProfile = getArguments().getParcelable("PROFILE_DATA");
		roomInfo = (TalkRoom) getArguments().getParcelable("ROOM_INFO");
		
		if(userProfile != null && userProfile.getType() != 1) {
			return;
		}
		dialogManager.showMessageWithOptions(context.getResources().getString(R.string.organization_user_info_fail), context.getResources().getString(R.string.confirm), dismissListener);			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		if (isReceiveOnly) {
			v = inflater.inflate(R.layout.organization_detail_receiveonly_dialog_fragment, container, false);
		} else {
			v = inflater.inflate(R.layout.organization_detail_dialog_fragment, container, false);
		}

		profileImage = (ImageView) v.findViewById(R.id.image_profile);
		// Set for every profile here; updateViews later turns off clicking when the picture is
		// missing, failed or a placeholder.
		profileImage.setOnClickListener(this);
		personName = (TextView) v.findViewById(R.id.person_name);
		phoneNumber = (TextView) v.findViewById(R.id.phone_number);
		extensionNumber = (TextView) v.findViewById(R.id.extension_number);
		mobileLayout = (LinearLayout) v.findViewById(R.id.mobile_layout);
		officeLayout = (LinearLayout) v.findViewById(R.id.office_layout);

		if (isReceiveOnly) {
			receiveOnlyComment = (TextView) v.findViewById(R.id.receiveonly_sender_comment);
			receiveOnlyEmail = (TextView) v.findViewById(R.id.receiveonly_sender_email);
			receiveOnlyEmailLayout = (LinearLayout) v.findViewById(R.id.receiveonly_sender_email_layout);
		} else {
			companyName = (TextView) v.findViewById(R.id.company_name);
			teamName = (TextView) v.findViewById(R.id.team_name);
			jobPosition = (TextView) v.findViewById(R.id.job_position);
			emailText = (TextView) v.findViewById(R.id.email_text);
			talkBtnLayout = (LinearLayout) v.findViewById(R.id.talk_btn);
			talkBtnLayout.setOnClickListener(this);
			talkBtnImage = (ImageView) v.findViewById(R.id.talk_btn_img);
			talkBtnText = (TextView) v.findViewById(R.id.talk_btn_text);

			smsBtnLayout = (LinearLayout) v.findViewById(R.id.sms_btn);
			smsBtnLayout.setOnClickListener(this);
			smsBtnImage = (ImageView) v.findViewById(R.id.sms_btn_img);
			smsBtnText = (TextView) v.findViewById(R.id.sms_btn_text);

			callBtnLayout = (LinearLayout) v.findViewById(R.id.call_btn);
			callBtnLayout.setOnClickListener(this);
			callBtnImage = (ImageView) v.findViewById(R.id.call_btn_img);
			callBtnText = (TextView) v.findViewById(R.id.call_btn_text);

			emailBtnLayout = (LinearLayout) v.findViewById(R.id.email_btn);
			emailBtnLayout.setOnClickListener(this);
			emailBtnImage = (ImageView) v.findViewById(R.id.email_btn_img);
			emailBtnText = (TextView) v.findViewById(R.id.email_btn_text);
			letterBtn = v.findViewById(R.id.letter_btn);
			favoriteAddBtn = (LinearLayout) v.findViewById(R.id.favorite_add_btn);
			favoriteAddBtn.setOnClickListener(this);
			favoriteDeleteBtn = (LinearLayout) v.findViewById(R.id.favorite_delete_btn);
			favoriteDeleteBtn.setOnClickListener(this);
		}

		v.findViewById(R.id.close_btn).setOnClickListener(this);

		// These options apply only when the picture is not in the memory cache; the list thumbnail
		// is used while loading, for an empty URI and on failure.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.thumb_list_default)
			.showImageForEmptyUri(R.drawable.thumb_list_default)
			.showImageOnFail(R.drawable.thumb_list_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

		// Read by updateViews only in its regular branch.
		chatStateIcon = (ImageView) v.findViewById(R.id.chat_state);
		shapeChatState = (ImageView) v.findViewById(R.id.shape_chat_state);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ImageLoader is obtained through getInstance, so stop affects every user of that
		// instance. It is skipped once onSaveInstanceState has run, and isStateSaved is never set
		// back to false here.
		if(!isStateSaved) {
			imageLoader.stop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// From here on, onDestroy skips imageLoader.stop().
		isStateSaved = true;
	}

	/**
	 * Draws the argument profile at once, then, unless the profile is local, shows the loading
	 * dialog and asks the server for fresh data. A null profile does nothing.
	 */
	protected void loadData() {
		if (userProfile == null) {
			return;
		}
		updateViews();
		if(!isLocal){
			dialogManager.showLoadingDialog(false);
			requestUserInfo();
		}
	}

	/**
	 * True when the login session is gone (no auth id, user or device id), so the profile can't be
	 * loaded and the screen closes.
	 */
	private boolean isCheckInvalidate(android.content.Context context) {
		com.telvetia.mt.preferences.AppPreferences prefs = com.telvetia.mt.preferences.AppPreferences.getInstance(context);
		// A user id or device id of zero or below also counts as missing.
		return StringUtils2.isEmpty(prefs.getAuthId()) || prefs.getUserIdNfr() <= 0 || prefs.getDeviceIdNfr() <= 0;
	}
}
