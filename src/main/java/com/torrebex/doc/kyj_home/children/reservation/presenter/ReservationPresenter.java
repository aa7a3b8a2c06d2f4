/*
 * The operations the reservation screen asks of its presenter: loading, cancelling one entry, and
 * release.
 */
package com.torrebex.doc.kyj_home.children.reservation.presenter;

import com.torrebex.doc.base.BaseView;

public interface ReservationPresenter extends BaseView {
    void loadReservations();
    void cancelReservation(long id, int position);
    void destroy();
}
