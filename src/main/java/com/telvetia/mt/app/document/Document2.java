/*
 * Stores a document's descriptive fields and a cache of per-page data held by the inner PageStore,
 * keyed by page number. Page numbers live in one list shared by a byte map and a bitmap map. Both
 * maps are keyed by the decimal string of the number, and each put checks the list first, so a
 * number sits in at most one map. Document2's page methods delegate to the store, and maxPages,
 * set from outside, bounds the search for the first missing page. After release() the store's
 * collections are null, so putPageBytes does nothing and hasPage reports false.
 */
package com.telvetia.mt.app.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import com.telvetia.mt.util.Logger;

/**
 * <p/>
 * 문서 정보와 페이지별 데이터를 관리한다.
 */
public class Document2 {
    private static final String TAG = "a";
    /**
     * 이페이지별디코딩한정보를담고있는클래스.
     */
    private PageStore pages;
    private String fileName; // 문서명
    private short docType; // 문서타입
    private String title; // 제목
    private short docSubType;
    private String author; // 작성자
    private String category; // 범주명
    private String remark; // 비고
    private String path; // 생성된문서의패스
    /**
     * Stays -1 until setMaxPages is called; while it is below 1, the search in nextFreeIndex runs
     * no steps and yields -1.
     */
    private int maxPages = -1;

    public Document2() {
        pages = new PageStore();
    }

    /**
     * 멤버 변수인 pages가 가진 페이지 정보를 해제한다.
     */
    public void release() {
        if (pages != null) {
            pages.release();
        }
    }

    /**
     * Like the other String getters here, an unset or null-assigned field comes back as an empty
     * string, so callers need no null check.
     */
    public String getFileName() {
        if (fileName == null) {
            return "";
        } else {
            return fileName;
        }
    }

    public short getDocType() {
        return docType;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        } else {
            return title;
        }
    }

    public short getDocSubType() {
        return docSubType;
    }

    public String getAuthor() {
        if (author == null) {
            return "";
        } else {
            return author;
        }
    }

    public String getCategory() {
        if (category == null) {
            return "";
        } else {
            return category;
        }
    }

    public String getRemark() {
        if (remark == null) {
            return "";
        } else {
            return remark;
        }
    }

    /**
     * Returns the lowest page number from 1 to maxPages that is not yet stored, cast to short,
     * rather than how many pages are held; -1 when nothing is stored or that range has no gap.
     */
    public short getPageCount() {
        return (short) pages.nextFreeIndex();
    }

    // 특정 페이지의 다음 페이지를 반환합니다.
    public int getNextAutoPage(int totalCount, int thisPage) {
        // Wraps past totalCount back to 1 and skips pages already stored; the trace is at
        // PageStore.getNextAutoPage.
        return pages.getNextAutoPage(totalCount, thisPage);
    }

    /**
     * Null when no bytes are stored for index, which includes a page number taken by a bitmap.
     */
    public byte[] getPageBytes(int index) {
        return pages.getPageBytes(index);
    }

    /**
     * @return pages 객체에 현재 저장된 페이지 수를 반환합니다. <br>
     *         > 실제 문서의 전체 페이지 수는 getMaxPages()를 사용할 것!!
     */
    public int getStoredPageCount() {
        return pages.getCount();
    }

    public int getMaxPages() {
        return maxPages;
    }

    public String getPath() {
        if (path == null) {
            return "";
        } else {
            return path;
        }
    }

    public boolean isPageAvailable(int index) {
        // True for any number taken by bytes or a bitmap; false after release() because the index
        // list is then null.
        Logger.debug("file", "isPageAvailable : " + index + ", " + pages.hasPage(index));
        return pages.hasPage(index);
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void setDocType(short type) {
        docType = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDocSubType(short type) {
        docSubType = type;
    }

    @Deprecated
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * A page number that is already stored keeps its first data, and this array is dropped without
     * notice.
     */
    public void setPageData(int index, byte[] data) {
        Logger.debug("file", "setDocData : " + index);
        pages.putPageBytes(index, data);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Deprecated
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Total page count of the document, independent of how many pages are cached; it bounds the
     * search in nextFreeIndex.
     */
    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @SuppressWarnings({"unused", "UseSparseArrays"})
    private class PageStore {
        private final String TAG = PageStore.class.getSimpleName();
        private HashMap<String, PageBytes> byteMap = null;
        private HashMap<String, PageImage> bitmapMap = null;
        private ArrayList<Integer> pageIndexes = null;

        public PageStore() {
            byteMap = new HashMap<String, PageBytes>();
            bitmapMap = new HashMap<String, PageImage>();
            pageIndexes = new ArrayList<Integer>();
        }

        // Linear scan for the smallest stored page number; an empty list gives 0 and a released
        // store gives -1.
        public int getMinIndex() {

            if (pageIndexes == null)
                return -1;

            int nResult = 0;
            for (int i = 0; i < pageIndexes.size(); i++) {
                if (i == 0) {
                    nResult = pageIndexes.get(i);
                }

                if (nResult >= pageIndexes.get(i)) {
                    nResult = pageIndexes.get(i);
                }
            }

            return nResult;
        }

        /**
         * 페이지 배열의 가장 큰 값을 찾는다.
         *
         * @return
         */
        public int getMaxIndex() {

            // An empty or released store yields 0.
            if (pageIndexes == null || pageIndexes.size() == 0)
                return 0;

            int rtn = 0;
            for (int i = 0; i < pageIndexes.size(); i++) {
                if (i == 0) {
                    rtn = pageIndexes.get(i);
                }

                if (rtn <= pageIndexes.get(i)) {
                    rtn = pageIndexes.get(i);
                }
            }

            return rtn;
        }

        /**
         * 저장되지 않은 첫 페이지 번호를 반환한다.
         *
         * @return
         */
        private int nextFreeIndex() {
            if (pageIndexes == null || pageIndexes.size() < 1) {
                return -1;
            }

            // Reads maxPages from the enclosing Document2 and starts at 1, so page numbers are
            // 1-based. Example: stored {1,2,4} with maxPages 5 returns 3; with maxPages at its
            // default -1 the loop does not run.
            for (int i = 1; i <= maxPages; i++) {
                if (!pageIndexes.contains(i)) {
                    return i;
                }
            }

            return -1;
        }

        // Returns thisPage + 1 unless thisPage equals the number of stored pages, in which case
        // -1; only the list size is compared, not which numbers are stored.
        public int getNextIndex(int thisPage) {
            if (pageIndexes == null)
                return -1;

            if (pageIndexes.size() == thisPage)
                return -1;

            return (thisPage + 1);
        }

        /**
         * <br><br>
         * <b>thisPage의 다음 페이지를 반환</b>
         *
         * @param nTotalCount
         * @param nThisPage
         * @return
         */
        public int getNextAutoPage(int nTotalCount, int nThisPage) {

            Logger.debug(TAG, "getNextPageAutoAt::nTotalCount=" + nTotalCount + "//nThisPage=" + nThisPage);
            int nResult = -1;

            int nVariableCount = 1;
            int nTemp = -1;

            // 최소한 한 페이지가 넘어야 한다.
            if (1 > nTotalCount)
                return 1;

            // nThisPage는 1보다 큰 숫자만 등록한다.
            if (1 > nThisPage)
                return 1;

            // Tries thisPage+1, thisPage+2 and so on, wrapping past nTotalCount to 1, until a
            // number is not stored. Example: total 10, this page 9, page 10 stored: step 1 gives
            // 10, which is stored, and step 2 gives 11 - 10 = 1, which is returned if 1 is free.
            // If every candidate up to nTotalCount steps is stored, the first check in the loop
            // sets -1 and breaks.
            do {
                // nVariableCount가 nTotalCount 보다 크다면 모든 페이지를 확인했다는 의미이므로 - 에러처리
                if (nTotalCount < nVariableCount) {
                    nResult = -1;
                    break;
                }

                nTemp = nThisPage + nVariableCount;
                Logger.debug(TAG, "getNextPageAutoAt::nTemp=" + nTemp);
                if (nTotalCount >= nTemp) {
                    // nTemp가 전체 페이지 수 안에 존재하면
                    nResult = nTemp;
                } else {
                    // nTemp가 전체 페이지 수보다 크면 nTotalCount를 뺀 값이 구할 값이다.
                    int nPage = nTemp - nTotalCount;
                    Logger.debug(TAG, "getNextPageAutoAt::nPage=" + nPage);
                    nResult = nPage;

                }

                // 증가
                nVariableCount++;

            } while (pageIndexes.contains(nResult));

            Logger.debug(TAG, "getNextPageAutoAt::nResult=" + nResult);

            return nResult;
        }

        // Returns thisPage - 1 when that number is stored and otherwise thisPage itself; page 1
        // and a released store give -1.
        public int getPrevIndex(int thisPage) {

            if (thisPage == 1)
                return -1;

            if (pageIndexes == null)
                return -1;

            int nResult = thisPage;
            for (int i = 0; i < pageIndexes.size(); i++) {

                if (pageIndexes.get(i) < thisPage) {
                    if (pageIndexes.get(i) == (thisPage - 1)) {
                        nResult = (thisPage - 1);
                        break;
                    }
                }

            }
            return nResult;

        }

        // Counts stored numbers of both kinds, bytes and bitmaps together; 0 after release().
        public int getCount() {

            if (pageIndexes == null)
                return 0;


            return pageIndexes.size();
        }

        // The key is the decimal string of the page number, as written by putPageBytes.
        public byte[] getPageBytes(int PageIdx) {

            byte[] bData = null;
            String strkey = String.valueOf(PageIdx);

            if (byteMap.containsKey(strkey)) {
                bData = byteMap.get(strkey).bytes;
            }

            return bData;
        }

        // Finds only entries added by putPageBitmap; a page stored as bytes yields null.
        public Bitmap getPageBitmap(int PageIdx) {

            Bitmap Result = null;

            String strkey = String.valueOf(PageIdx);

            if (bitmapMap.containsKey(strkey)) {
                Result = bitmapMap.get(strkey).bitmap;
            }

            return Result;
        }

        public boolean hasPage(int PageIdx) {

            if (pageIndexes == null)
                return false;

            return pageIndexes.contains(PageIdx);
        }

        // Recycles each stored bitmap, reaching it through its page number, and then clears all
        // three collections and sets them to null.
        public void release() {

            // 가지고 있는 Bitmap 정보를 제거한다.
            int nCount = pageIndexes.size();
            // 이전 이미지 해제
            for (int i = 0; nCount > i; i++) {
                String nidx = String.valueOf(pageIndexes.get(i));
                if (bitmapMap.get(nidx) != null) {
                    if (bitmapMap.get(nidx).bitmap != null) {
                        bitmapMap.get(nidx).bitmap.recycle();
                        bitmapMap.get(nidx).bitmap = null;
                    }
                }
            }
            bitmapMap.clear();
            bitmapMap = null;

            byteMap.clear();
            byteMap = null;

            pageIndexes.clear();
            pageIndexes = null;
        }

        // 페이지 Diff가 10이하면 가장 오래된 페이지를 계속 제거하면 되지만,
        // 널뛰는 부분에서는 잘못 제거될 가능성이 크므로 Random하게 제거한다.
        public int removeRandomPage() {

            // Returns the removed page number, or -1 when the store is empty or released. The list
            // position is picked uniformly at random, not by page order, and the byte payload and
            // the number are both dropped.
            int nRemovePageIdx = -1;

            if (byteMap != null && pageIndexes != null) {
                int InfoSize = pageIndexes.size();
                if (InfoSize > 0) {
                    Random generator = new Random();
                    int nRemoveListIdx = generator.nextInt(InfoSize);
                    nRemovePageIdx = pageIndexes.get(nRemoveListIdx);
                    Logger.debug(TAG, "removeRadomValue::nRemoveListIdx=" + nRemoveListIdx + "//nRemovePageIdx=" + nRemovePageIdx);
                    PageBytes removed = byteMap.remove(String.valueOf(nRemovePageIdx));
                    if (removed != null)
                        removed.bytes = null;
                    // Uses the int overload, which removes by list position rather than by value,
                    // so the entry picked above is the one taken out.
                    pageIndexes.remove(nRemoveListIdx);
                }
            }

            return nRemovePageIdx;
        }

        // A number already taken, by bytes or by a bitmap, keeps its first entry. A null imageByte
        // is stored as is, so hasPage reports true while getPageBytes returns null.
        public void putPageBytes(int iImageInfoCount, byte[] imageByte) {
            if (pageIndexes == null)
                return;

            if (!pageIndexes.contains(iImageInfoCount)) {
                PageBytes ImgbyteData = new PageBytes();
                ImgbyteData.setBytes(imageByte);
                ImgbyteData.setInfoCount(iImageInfoCount);
                byteMap.put(String.valueOf(iImageInfoCount), ImgbyteData);
                pageIndexes.add(iImageInfoCount);
            }
        }

        // imageData의 pdf 또는 일반 이미지 파일을 페이지 변경 시 빠르게 전환하기 위한 정보.
        // 한 페이지를 디코딩 하는데 원래는 0.1~0.5초정도 소비하므로..
        public boolean putPageBitmap(int iImageInfoCount, byte[] imageByte) {

            if (pageIndexes == null)
                return false;

            if (pageIndexes.contains(iImageInfoCount)) {
                Logger.error(TAG, "setValueBitmap::Aleardy " + iImageInfoCount + " Page Image!!! return");
                return false;
            }

            // The page number is recorded only after a successful decode, so a failed decode
            // returns false and leaves the store unchanged.
            PageImage bitmapData = new PageImage();
            if (!bitmapData.decodeBytes(imageByte)) {
                return false;
            }

            bitmapData.setInfoCount(iImageInfoCount);
            bitmapMap.put(String.valueOf(iImageInfoCount), bitmapData);
            pageIndexes.add(iImageInfoCount);


            return true;

        }

        // Wraps one decoded Bitmap with its page number; the constructors that take bytes decode
        // at once and ignore whether decoding worked.
        public class PageImage {
            private Bitmap bitmap = null;
            private int infoCount = 0;

            public PageImage() {
            }

            public PageImage(byte[] imageByte, int nImageInfoCount) {
                Logger.debug(TAG, "ImageBitmapData::imageInfoCount=" + nImageInfoCount);
                // 이미지 세팅
                decodeBytes(imageByte);
                // 페이지 카운트 세팅
                setInfoCount(nImageInfoCount);
            }

            public PageImage(byte[] imageByte, int nImageInfoCount, BitmapFactory.Options options) {
                Logger.debug(TAG, "ImageBitmapData(options)::imageInfoCount=" + nImageInfoCount);
                // 이미지 세팅
                decodeBytesWithOptions(imageByte, options);
                // 페이지 카운트 세팅
                setInfoCount(nImageInfoCount);
            }

            /**
             * True only when BitmapFactory returns a non-null Bitmap; null input or a thrown
             * exception leaves the result false.
             */
            private boolean decodeBytes(byte[] imageDataByte) {

                boolean bResult = false;
                if (imageDataByte != null) {
                    Logger.debug(TAG, "setImageDataByte::imageDataByte.length=" + imageDataByte.length);

                    try {
                        bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length);
                        bResult = bitmap != null;
                    } catch (Exception e) {
                        Logger.error(TAG, "setImageData fail during decode image byte...");
                        bitmap = null;
                    }
                }

                return bResult;
            }

            /**
             * Unlike decodeBytes, reports true whenever no exception is thrown, even when the
             * result is null, as with bounds-only options where only outWidth and outHeight are
             * filled.
             */
            private boolean decodeBytesWithOptions(byte[] imageDataByte, BitmapFactory.Options options) {

                boolean bResult = false;
                if (imageDataByte != null) {
                    Logger.debug(TAG, "setImageDataByte(options)::imageDataByte.length=" + imageDataByte.length);
                    try {
                        bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length, options);
                        Logger.debug(TAG, "setImageDataByte(options)::options.outWidth=" + options.outWidth + "//options.outHeight="
                                + options.outHeight);
                        bResult = true;
                    } catch (Exception e) {
                        Logger.error(TAG, "setImageData fail during decode image byte...");
                        bitmap = null;
                    }
                }

                return bResult;
            }

            private void setInfoCount(int count) {
                infoCount = count;
            }
        }

        // Holds one page's raw bytes and its page number; the array is kept by reference.
        public class PageBytes {
            private byte[] bytes = null;
            private int infoCount = 0;

            private void setBytes(byte[] data) {
                bytes = data;
            }

            private void setInfoCount(int count) {
                infoCount = count;
            }
        }
    }
}
