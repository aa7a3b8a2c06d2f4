/*
 * View callback that receives parsed update details, release time and package size for display.
 */
package com.torrebex.doc.kyj_mine.set.view;

import com.torrebex.doc.base.BaseView;

public interface UpdateInfoView extends BaseView {
    void showUpdateInfo(boolean forceUpdate, String updateNotes, int versionCode, String versionName, String downloadUrl,String time,String size);
}
