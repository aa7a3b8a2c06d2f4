/*
 * Marker view interface for the main screen that adds nothing to BaseView.
 */
package com.torrebex.doc.app_main.view;

import com.torrebex.doc.base.BaseView;

public interface MainApi extends BaseView {
}
