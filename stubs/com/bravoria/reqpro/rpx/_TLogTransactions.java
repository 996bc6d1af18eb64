// Stand-in for the requirements server (RPX): transaction log entries.
package com.bravoria.reqpro.rpx;

public class _TLogTransactions extends Coll<_TLogTransaction> {
}
