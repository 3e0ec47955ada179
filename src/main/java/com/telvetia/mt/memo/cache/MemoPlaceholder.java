package com.telvetia.mt.memo.cache;

/**
 * Memo board cache place holder.
 *
 */
public class MemoPlaceholder {
	/**
	 * Has no fields or behaviour, and constructing it has no effect.
	 */
	public MemoPlaceholder() {

	}
}
