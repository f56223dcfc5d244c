/*
 * Callback that passes a HistoryEntity to its implementer.
 */
package com.welrozo.run.listener;

import com.welrozo.run.data.HistoryEntity;

public interface AppDialogInterface {
	
	public void onCallListener(HistoryEntity entity);
}
