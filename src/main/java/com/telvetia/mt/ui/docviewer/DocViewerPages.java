/*
 * Keeps one document's paging state (total page count, attachment seq, selected page) and a cache
 * of page images that the viewer fills and reads. Most outer methods forward to PageCache.
 * PageCache holds a byte map and a bitmap map, both keyed by the page number's decimal string,
 * plus a pageNumbers list of every page stored in either map. addPageBytes and putBitmap both
 * refuse a page already in pageNumbers, so the first data stored for a page wins.
 * findFirstMissingPage compares that list with totalPageCount to pick the next page to fetch, and
 * release empties and nulls all three collections.
 */
package com.telvetia.mt.ui.docviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DocViewerPages {
    // ## FIELDS ################################################################
    private static final String TAG = "c";

    /** 문서의 총 페이지 수 */
    private int totalPageCount = 0;

    /** 문서의 attachmentSeq */
    private int attachmentSeq = 0;

    /** 선택된 페이지 */
    private int selectedPage = 0;

    /** 페이지 캐시 */
    private PageCache cache = null;

    // ## CONSTRUCTORS ##########################################################
    /**
     * Default constructor
     */
    public DocViewerPages() {
        // Created here so the forwarding methods below can use the cache straight away.
        this.cache = new PageCache();

    }

    // ## METHODS ###############################################################
    public void release() {
        // Skips when no cache is set. releaseAll nulls the cache's collections; after that its
        // methods that check pageNumbers for null report -1, 0 or false.
        if (this.cache != null) {
            this.cache.releaseAll();
        }
    }

    public int getAttachmentSeq() {
        return this.attachmentSeq;
    }

    public PageCache getCache() {
        return this.cache;
    }

    public short getFreePage() {
        // Narrowed to short; -1 (nothing stored yet, or nothing missing) survives the cast
        // unchanged.
        return (short) this.cache.findFirstMissingPage();
    }

    public int getSelectedPage() {
        return this.selectedPage;
    }

    public byte[] getPageBytes(int page) {
        return this.cache.getPageBytes(page);
    }

    public int getTotalPageCount() {
        return this.totalPageCount;
    }

    public boolean hasPage(int page) {
        return this.cache.containsPage(page);
    }

    public void setAttachmentSeq(int attachmentSeq) {
        this.attachmentSeq = attachmentSeq;
    }

    public void storePageData(int page, byte[] data) {
        // A page that is already stored is ignored, so downloading it again does not replace its
        // bytes.
        this.cache.addPageBytes(page, data);
    }

    public void setCache(PageCache cache) {
        this.cache = cache;
    }

    public void setSelectedPage(int page) {
        this.selectedPage = page;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    // ## PRIVATE / PROTECTED CLASSES ###########################################
    /**
     * 페이지 이미지 캐시
     */
    private class PageCache {
        private final String logTag = PageCache.class.getSimpleName();

        /**
         * Both maps use String.valueOf(page) as the key, so every lookup converts the int the same
         * way.
         */
        private HashMap<String, PageData> byteCache = null;
        private HashMap<String, PageBitmap> bitmapCache = null;
        /**
         * Every page stored in either map, in insertion order; containsPage, getPageCount and the
         * page-search methods read only this list.
         */
        private ArrayList<Integer> pageNumbers = null;

        /**
         * Default Constructor
         */
        public PageCache() {
            this.byteCache = new HashMap<>();
            this.bitmapCache = new HashMap<>();
            this.pageNumbers = new ArrayList<>();
        }

        /** 로컬에 저장되지 않은 페이지 번호를 반환 */
        private int findFirstMissingPage() {
            // Gives -1 before anything is stored, which is why page 1 is stored before the first
            // call. Otherwise it scans 1 to the outer totalPageCount: with 4 pages and [1, 2, 4]
            // stored it returns 3, and with all pages present it returns -1.
            if (this.pageNumbers == null || this.pageNumbers.size() < 1) {
                return -1;
            }
            for (int page = 0x01; page <= totalPageCount; ++page) {
                if (!this.pageNumbers.contains(page)) {
                    return page;
                }
            }
            return -1;
        }

        /** 현재 저장된 최소 페이지를 가져온다. */
        public int getMinPage() {
            // A null list gives -1, but an empty one gives 0 because the loop never runs. The
            // first element seeds nResult; with [3, 1, 2] the result is 1.
            if (this.pageNumbers == null) {
                return -1;
            }

            int nResult = 0;
            for (int i = 0; i < this.pageNumbers.size(); i++) {
                if (i == 0) {
                    // First Move Set
                    nResult = this.pageNumbers.get(i);
                }

                int nComp = this.pageNumbers.get(i);
                if (nResult >= nComp) {
                    nResult = nComp;
                }
            }
            return nResult;
        }

        /** 현재 저장된 최대 페이지를 가져온다. */
        public int getMaxPage() {
            // An empty or released list gives 0; with [3, 1, 2] the result is 3.
            if (this.pageNumbers == null || this.pageNumbers.size() == 0) {
                return 0;
            }

            int nResult = 0;
            for (int i = 0; i < this.pageNumbers.size(); i++) {
                if (i == 0) {
                    // First Move Set
                    nResult = this.pageNumbers.get(i);
                }

                int nComp = this.pageNumbers.get(i);
                if (nResult <= nComp) {
                    nResult = nComp;
                }
            }
            return nResult;
        }

        public int getNextPage(int currPage) {
            if (this.pageNumbers == null) {
                return -1;
            }

            // Compares currPage with the number of stored pages, not with the total, and does not
            // check whether the next page is stored: with 3 pages stored, currPage 3 gives -1 and
            // currPage 2 gives 3.
            if (this.pageNumbers.size() == currPage) {
                return -1;
            }
            return currPage + 1;
        }

        public int computeNextPageAt(int totalCount, int currPage) {
            Logger.debug(this.logTag, "getNextPageAutoAt::nTotalCount=" + totalCount + "//nThisPage=" + currPage);
            // A total or a current page below 1 falls back to page 1.
            if (0x01 > totalCount) {
                return 0x01;
            }
            if (0x01 > currPage) {
                return 0x01;
            }

            // 이전 혹은 다음 페이지를 오토로 찾아내어 줌
            int nCount = 0x01;
            int result = -1;

            // Looks forward from currPage, wrapping once past totalCount, and returns the first
            // page that is not stored. On step totalCount it reaches currPage itself and gives -1
            // if that page is stored too. With 5 pages, currPage 4 and [1, 4, 5] stored: 5 is
            // stored, 6 wraps to 1 (stored), and 7 wraps to 2, which is returned.
            while (totalCount >= nCount) {
                int nTemp = currPage + nCount;
                Logger.debug(this.logTag, "getNextPageAutoAt::nTemp=" + nTemp);
                if (totalCount >= nTemp) {
                    if (false == this.pageNumbers.contains(nTemp)) {
                        result = nTemp;
                        break;
                    }
                } else {
                    int nPage = nTemp - totalCount;
                    Logger.debug(this.logTag, "getNextPageAutoAt::nPage=" + nPage);
                    if (false == this.pageNumbers.contains(nPage)) {
                        result = nPage;
                        break;
                    }
                }
                nCount += 0x01;
            }
            Logger.debug(this.logTag, "getNextPageAutoAt::nResult=" + result);

            return result;
        }

        public int getPreviousPage(int currPage) {
            int nResult = currPage;
            // Page 1 has no predecessor. Otherwise the method returns currPage - 1 when that page
            // is stored and currPage itself when it is not: for currPage 3, [1, 2] gives 2 and [1]
            // gives 3.
            if (0x01 == currPage) {
                return -1;
            }

            if (this.pageNumbers != null) {
                for (int i = 0; i < this.pageNumbers.size(); i++) {
                    int nPage = this.pageNumbers.get(i);
                    if (nPage < currPage) {
                        if (nPage == currPage - 1) {
                            nResult = nPage;
                            break;
                        }
                    }
                }
                return nResult;
            } else {
                return -1;
            }
        }

        /** 현재 저장된 페이지 수를 가져온다. */
        public int getPageCount() {
            // Counts pages held as bytes and as bitmaps alike, since both kinds add to
            // pageNumbers.
            if (this.pageNumbers != null) {
                return this.pageNumbers.size();
            } else {
                return 0;
            }
        }

        /** 한 페이지의 이미지 바이트 데이터를 읽어 반환한다. */
        public byte[] getPageBytes(int page) {
            String strPage = String.valueOf(page);
            // A missing page gives null rather than throwing; stored bytes come back as the same
            // array reference that was stored.
            if (this.byteCache.containsKey(strPage)) {
                return this.byteCache.get(strPage).data;
            } else {
                return null;
            }
        }

        /** 한 페이지의 문서 이미지의 비트맵을 가져온다. */
        public Bitmap getBitmap(int page) {
            String strPage = String.valueOf(page);
            // Only pages added through putBitmap have an entry here; pages stored as bytes return
            // null.
            if (this.bitmapCache.containsKey(strPage)) {
                return this.bitmapCache.get(strPage).bitmap;
            } else {
                return null;
            }
        }

        /**
         * 지정 페이지의 데이터를 포함하고 있는지 여부를 반환
         *
         * @param page
         *            확인할 페이지 번호
         *
         * @return 데이터 포함 여부
         */
        public boolean containsPage(int page) {
            if (this.pageNumbers == null) {
                return false;
            }
            return this.pageNumbers.contains(page);
        }

        /** 모든 비트맵을 해제한다. */
        public void releaseAll() {
            // Each bitmap is recycled to free its pixel memory before the maps are cleared, since
            // clearing alone only drops the references. Pages held only as bytes have no bitmap
            // entry and are skipped.
            int count = this.pageNumbers.size();
            for (int i = 0x00; count > i; i += 0x01) {
                String key = String.valueOf(this.pageNumbers.get(i));
                if (this.bitmapCache.get(key) != null) {
                    if (this.bitmapCache.get(key).bitmap != null) {
                        this.bitmapCache.get(key).bitmap.recycle();
                        this.bitmapCache.get(key).bitmap = null;
                    }
                }
            }
            this.bitmapCache.clear();
            // The collections are nulled, not just cleared, so later calls that check pageNumbers
            // for null treat the cache as released.
            this.bitmapCache = null;

            this.byteCache.clear();
            this.byteCache = null;

            this.pageNumbers.clear();
            this.pageNumbers = null;
        }

        /** 임의 페이지의 이미지 데이터를 제거한다. */
        public int removeRandomPage() {
            int nPageIndex = -1;
            if (this.byteCache == null || this.pageNumbers == null) {
                return nPageIndex;
            }

            int nListCount = this.pageNumbers.size();
            if (nListCount > 0) {
                Random rand = new Random();
                // Picks a random list index, not a page number: with [2, 5, 7] and index 1, page 5
                // is removed and returned.
                int nRadomValue = rand.nextInt(nListCount);
                nPageIndex = this.pageNumbers.get(nRadomValue);

                Logger.debug(this.logTag, "removeRadomValue::nRemoveListIdx=" + nRadomValue + "//nRemovePageIdx=" + nPageIndex);

                // The removed entry's data is cleared too, dropping this holder's reference to the
                // page bytes.
                PageData removed = this.byteCache.remove(String.valueOf(nPageIndex));
                if (removed != null) {
                    removed.data = null;
                }
                // An int argument selects List.remove(int index), so this removes the chosen
                // position rather than the value nPageIndex.
                this.pageNumbers.remove(nRadomValue);
            }
            return nPageIndex;
        }

        /**
         * 한 페이지의 데이터를 캐시에 저장한다.
         *
         * @param page
         *            저장할 페이지 번호
         * @param data
         *            저장할 데이터
         */
        public void addPageBytes(int page, byte[] data) {
            // Returns without any signal for a duplicate page or after release; the data is simply
            // not stored.
            if (this.pageNumbers == null || this.pageNumbers.contains(page)) {
                return;
            }
            PageData pageData = new PageData();
            pageData.setData(data);
            pageData.setPage(page);
            // The map and the list are updated together so that containsPage and the byte lookup
            // agree.
            this.byteCache.put(String.valueOf(page), pageData);
            this.pageNumbers.add(page);
        }

        /** 한 개의 페이지 데이터를 비트맵으로 디코딩하여 캐시에 저장한다. */
        public boolean putBitmap(int page, byte[] data) {
            if (this.pageNumbers == null) {
                return false;
            }
            // A page already held, as bytes or as a bitmap, is rejected and logged, so a page
            // stored through addPageBytes cannot also get a bitmap here.
            if (this.pageNumbers.contains(page)) {
                Logger.error(this.logTag, "setValueBitmap::Aleardy " + page + " Page Image!!! return");
                return false;
            }

            PageBitmap pageBitmap = new PageBitmap();
            // Nothing is stored when decoding fails, which leaves the page free for a later
            // attempt.
            if (pageBitmap.decodeBytes(data)) {
                // infoCount records the page number.
                pageBitmap.setInfoCount(page);
                this.bitmapCache.put(String.valueOf(page), pageBitmap);
                this.pageNumbers.add(page);
                return true;
            } else {
                return false;
            }
        }

        // ## PRIVATE / PROTECTED CLASSES ###########################################
        /**
         * 한 페이지 분량의 이미지 바이트 데이터
         *
         */
        public class PageData {
            /**
             * Held by reference; setData does not copy the array.
             */
            private byte[] data = null;
            private int page = 0;

            /**
             * Default Constructor
             */
            public PageData() {
            }

            private void setData(byte[] data) {
                this.data = data;
            }

            private void setPage(int page) {
                this.page = page;
            }
        }

        /**
         * 한 페이지 분량의 문서 이미지 데이터 (실제로는 Bitmap)
         *
         */
        public class PageBitmap {
            /**
             * Stays null until a decode succeeds.
             */
            private Bitmap bitmap = null;
            private int infoCount = 0;

            /**
             * Default constructor.
             */
            public PageBitmap() {
            }

            /**
             * Reports false for null input, when decoding throws or when no bitmap is decoded.
             */
            private boolean decodeBytes(byte[] imageDataByte) {
                if (imageDataByte != null) {
                    Logger.debug(PageCache.this.logTag, "setImageDataByte::imageDataByte.length=" + imageDataByte.length);
                    try {
                        this.bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0x00, imageDataByte.length);
                        return this.bitmap != null;
                    } catch (Exception e) {
                        Logger.error(PageCache.this.logTag, "setImageDataByte::");
                        return false;
                    }
                } else {
                    return false;
                }
            }

            private boolean decodeBytesWithOptions(byte[] imageDataByte, BitmapFactory.Options options) {
                if (imageDataByte != null) {
                    Logger.debug(PageCache.this.logTag, "setImageDataByte(options)::imageDataByte.length=" + imageDataByte.length);
                    try {
                        // Returns true whenever decodeByteArray does not throw, even if it yields
                        // null, as a bounds-only decode with inJustDecodeBounds does while still
                        // filling outWidth and outHeight.
                        this.bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0x00, imageDataByte.length, options);
                        Logger.debug(PageCache.this.logTag, "setImageDataByte(options)::options.outWidth=" + options.outWidth + "//options.outHeight="
                                + options.outHeight);
                        return true;
                    } catch (Exception e) {
                        Logger.error(PageCache.this.logTag, "setImageDataByte(options)::");
                        return false;
                    }
                } else {
                    return false;
                }
            }

            private void setInfoCount(int infoCount) {
                this.infoCount = infoCount;
            }

            /**
             * Constructor with image data and the information count.
             *
             * @param imageDataByte raw image data bytes.
             * @param imageInfoCount image information count.
             */
            public PageBitmap(byte[] imageDataByte, int imageInfoCount) {
                Logger.debug(PageCache.this.logTag, "ImageBitmapData::imageInfoCount=" + imageInfoCount);
                // The decode result is ignored; bitmap stays null if the bytes are null or do not
                // decode.
                decodeBytes(imageDataByte);
                setInfoCount(imageInfoCount);
            }

            /**
             * DecodeBitmapOptions
             *
             * @param imageDataByte raw image data bytes.
             * @param imageInfoCount image information count.
             * @param options bitmap options.
             */
            public PageBitmap(byte[] imageDataByte, int imageInfoCount, BitmapFactory.Options options) {
                Logger.debug(PageCache.this.logTag, "ImageBitmapData(options)::imageInfoCount=" + imageInfoCount);
                // As above, a failed decode leaves bitmap null and only the log shows it.
                decodeBytesWithOptions(imageDataByte, options);
                setInfoCount(imageInfoCount);
            }
        }
    }
}
