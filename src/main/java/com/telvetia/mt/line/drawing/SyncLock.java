package com.telvetia.mt.line.drawing;

/** Monitor class that LineDataCopy and LineDataInstance lock on while creating their singletons. */
final class SyncLock {
}
