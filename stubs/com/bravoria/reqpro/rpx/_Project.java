// Stand-in for the requirements server (RPX): what its objects tell of the project they belong to.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public interface _Project {
	boolean isRRMSyncOn();

	_TLogMaps getTLogMap(String[] objectIDs) throws IOException;
}
