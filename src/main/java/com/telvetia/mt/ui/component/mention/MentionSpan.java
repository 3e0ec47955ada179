/*
 * Lets a chat text field show a mentioned user as one image chip and turns mentions to and from
 * text. parseMention reads the word just before the cursor and reports it as a mention when it
 * starts with '@'. The constructor renders "@name" into a Button, draws it to a bitmap and keeps
 * that as the span's image. encodeMentions copies the text and replaces each chip with a
 * "/@id,name@/" token, so the plain string carries every mentioned user.
 */
package com.telvetia.mt.ui.component.mention;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.MentionInfo;
import com.telvetia.mt.model.UserProfile;
import com.wemeets.meettalk.yura.R;

/**
 * Each span owns its own prerendered drawable and the UserProfile it stands for.
 */
public class MentionSpan extends ImageSpan {

	private UserProfile mUser;

	public MentionSpan(Context context, UserProfile user) {
		// buildSpanDrawable is static because it must run inside the super call, before mUser is
		// assigned; ALIGN_BOTTOM lines the chip up with the text baseline area below it.
		super(buildSpanDrawable(context, user), ALIGN_BOTTOM);
		mUser = user;
	}

	public static MentionInfo parseMention(String text, int cursor){
		MentionInfo mentionSpan = null;

		boolean yetFindMentionPrefix = false;
		StringBuilder mentionSb = new StringBuilder(text.length());
		int cursorMove = cursor - 1;
		int spanStart = 0;
		// Walks left from the character before the cursor and stops at the first whitespace,
		// prepending each character so the builder holds the word in reading order.
		for (; cursorMove >= 0; cursorMove--) {
			String cursorStr = String.valueOf(text.charAt(cursorMove));

			if (cursorStr.matches("[\\n\\r\\s]")) {
				break;
			} else {
				mentionSb.insert(0, cursorStr);
				spanStart = cursorMove;
			}
		}

		/** mention 규칙 체크 */
		if (mentionSb.length() != 0){
			if('@' == mentionSb.charAt(0)){
				yetFindMentionPrefix = true;
			}
		}

		if(yetFindMentionPrefix){
			Logger.info("MentionSpan", "checkMention, mentionText : " + mentionSb + ", sub : " + text.substring(spanStart, cursor));
			// The leading '@' is dropped from the stored name, but the start and end still cover
			// it so the caller can replace the whole typed token.
			mentionSpan = new MentionInfo(spanStart, cursor, mentionSb.substring(1, mentionSb.length()));
		}

		return mentionSpan;
	}

	private static Drawable createDrawableFromView(Context context, View view) {
		// Zero specs are MeasureSpec.UNSPECIFIED, so the view measures to its natural size with no
		// parent limit.
		view.measure(0, 0);

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmap);
		canvas.translate(view.getScrollX(), view.getScrollY());
		// Clears the new bitmap to fully transparent before the view draws, so only the button
		// text and shape show.
		canvas.drawARGB(0, 0, 0, 0);
		view.draw(canvas);

		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	// set text into view, draw view to be a bitmap and return it
	private static Drawable buildSpanDrawable(Context context, UserProfile user){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.mention_span, null, false);
		Button btn = (Button) v.findViewById(R.id.btn);
		btn.setText("@" + user.getDisplayName());
		// A zero colour removes the button background, leaving only the label on the transparent
		// bitmap.
		btn.setBackgroundColor(0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(params);

		return createDrawableFromView(context, btn);
	}
	
	public static String encodeMentions(Editable editable){
		// Works on a copy so the caller's editable and its spans stay untouched.
		Editable encodedEditable = Editable.Factory.getInstance().newEditable(editable);
		MentionSpan[] affectedMentions = encodedEditable.getSpans(0, encodedEditable.length(), MentionSpan.class);
		int affectedMentionLen = affectedMentions == null ? 0 : affectedMentions.length;

		if(affectedMentionLen == 0)
			return encodedEditable.toString();
		
		// Runs once per chip found at the start; each pass queries the spans again because the
		// previous replacement changed the text and removed that chip's span. Example: a chip for
		// user id 12 named "Ann" becomes "/@12,Ann@/".
		for (int i = 0; i < affectedMentionLen; i++) {
			MentionSpan[] m = encodedEditable.getSpans(0, encodedEditable.length(), MentionSpan.class);
			if(m == null || m.length <= 0)
				continue;
			
			MentionSpan lastMention = m[0];
			
			int start = encodedEditable.getSpanStart(lastMention);
			int end = encodedEditable.getSpanEnd(lastMention);

			// Deleting the chip's range removes its span, so the next query returns only the
			// remaining chips.
			encodedEditable.delete(start, end);
			encodedEditable.insert(start, String.format("/@%d,%s@/", lastMention.getUser().getId(), lastMention.getUser().getDisplayName()));
			Logger.info("MentionSpan", "onTextChanged, spanStart:" + start + ", spanEnd:" + end);
		}
		
		return encodedEditable.toString();
	}

	public UserProfile getUser() {
		return mUser;
	}
}
