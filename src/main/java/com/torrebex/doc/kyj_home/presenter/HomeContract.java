package com.torrebex.doc.kyj_home.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * What the home tab asks of its presenter: the dashboard, a banner read, the reservation form and
 * the gift image.
 */
public interface HomeContract extends BaseView {
    /**
     * The fragment passes the int Entry id, widened to long.
     */
    void markBannerRead(long bannerId);

    void submitReservation(String types, String note);

    /**
     * The fragment passes the saved doctor id, or -1 when none is saved.
     */
    void loadGiftImage(long doctorId);

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void showError();

    void showEmpty();

    void hideProgress();

    void refreshView();

    void loadHomeData();

    void release();
}
