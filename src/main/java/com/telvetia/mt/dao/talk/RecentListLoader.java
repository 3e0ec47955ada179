package com.telvetia.mt.dao.talk;

import android.content.Context;

import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.RecentStickerDao;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.model.talk.RecentSticker;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 최근 보낸 이모티콘 리스트를 담당하는 서비스.
 */
@Deprecated
public class RecentListLoader
{
	/**
	 * Class Constructor (Not For Use)
	 */
	private RecentListLoader()
	{

	}

	/**
	 * 최근 사용한 이모티콘 리스트를 반환한다.
	 *
	 * @param ctx
	 *            Application Context
	 * @return 최근 사용한 이모티콘 리스트를 반환.<br>
	 *         첫 번째 그룹 뒤에 삭제(X) 버튼 항목이 추가된다.<br>
	 * @throws DbException
	 *             최근 사용한 이모티콘 리스트를 조회하는 중 에러가 발생한 경우
	 */
	public static ArrayList<RecentSticker> getRecentList(Context ctx, int firstLimit, int nChatBg, int nChatFavor) throws DbException
	{
		ArrayList<RecentSticker> recentList = new ArrayList<RecentSticker>();
		TalkDatabaseHelper db = null;

		try
		{
			db = TalkDatabaseHelper.getInstance(ctx);
			RecentStickerDao dao = new RecentStickerDao(db.getReadableDatabase());

			// Three groups are read with type codes 1, 2 and 3 and their matching limits, and are
			// appended in that order.
			ArrayList<RecentSticker> resBg = dao.selectRecentStickers(1, firstLimit);
			ArrayList<RecentSticker> resDrawable = dao.selectRecentStickers(2, nChatBg);
			ArrayList<RecentSticker> resFavor = dao.selectRecentStickers(3, nChatFavor);

			// The delete button follows only a non-empty first group. Null or empty groups add
			// nothing, so all empty groups give an empty list.
			if (resBg != null && resBg.size() > 0)
			{
				recentList.addAll(resBg);

				RecentSticker delItem = new RecentSticker();
				delItem.resId = R.drawable.chatadd_del_selector;
				delItem.pressedResId = R.drawable.chatadd_del_selector;
				delItem.isDeleteButton = true;
				recentList.add(delItem);
			}

			if (resDrawable != null && resDrawable.size() > 0)
			{
				recentList.addAll(resDrawable);
			}

			if (resFavor != null && resFavor.size() > 0)
			{
				recentList.addAll(resFavor);
			}
		} catch (DbException e)
		{
			// A DbException passes through unchanged, and any other exception is wrapped with a
			// fixed message.
			throw e;
		} catch (Exception e)
		{
			DbException exception = new DbException(e);
			exception.setErrorMessage("DAO Factory Exception ==> getRecentList() : DataBase Helper Error");
			throw exception;
		} finally
		{
			if (db != null)
			{
				db.close();
			}
		}

		return recentList;
	}

}
