/*
 * The screen's side of the reservation flow: it receives the parsed list, and the position of each
 * successfully cancelled entry.
 */
package com.torrebex.doc.kyj_home.children.reservation.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.reservation.model.ReservationList;

public interface ReservationView extends BaseView {
    void showReservations(ReservationList result);

    void showCount(int position);

}
