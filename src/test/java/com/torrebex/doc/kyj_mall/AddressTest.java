/*
 * Exercises shipping addresses through the order form and the address list. The first test marks
 * the second address as default, deletes the first, then picks the remaining one. That result is
 * handed back to the form, which shows the picked address. The second test, for an account with no
 * address, adds one through the four-level area picker: a save without a detailed address is
 * refused, and the first saved address becomes the default. The third edits an address from the
 * list and checks that only its detailed text changes. Each step's effect is checked both on
 * screen and in MallArea's server-side address book.
 */
package com.torrebex.doc.kyj_mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.kyj_mall.goods_detail.activity.AddOrUpdateAddressActivity;
import com.torrebex.doc.kyj_mall.goods_detail.activity.FillOrderActivity;
import com.torrebex.doc.kyj_mall.goods_detail.activity.ShippingAddressActivity;
import com.torrebex.doc.login.LoginPhoneActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import docapp.server.MallArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses as the order form opens them: list, default, delete, pick, add and edit. */
public class AddressTest extends AppTest {

    /**
     * Builds a fresh row from the adapter with no view to reuse, so it shows the adapter's current
     * data even before the list lays out again. Clicks on it reach the listeners the adapter sets
     * on its views.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Only sets the field's text; nothing is saved until btn_save is tapped.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addressesAreListedMadeDefaultDeletedAndPicked() throws Exception {
        loginAs("13800000001");
        FillOrderActivity form = FillOrderTest.openWithAddress(1, 1);
        form.findViewById(R.id.ll_loc).performClick();
        Intent listIntent = shadowOf(form).getNextStartedActivity();
        ShippingAddressActivity shipping = open(ShippingAddressActivity.class, listIntent);
        ListView list = shipping.findViewById(R.id.lv_address_list);
        // Both addresses are laid out within the list, so each row can be tapped.
        waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(1).getBottom() <= list.getHeight());
        assertEquals("默认地址", ((TextView) list.getChildAt(0).findViewById(R.id.tv_default)).getText().toString());

        // Makes the second address the default. Row 0 then loses its default label, and the server
        // swaps the two is_default flags.
        list.getChildAt(1).findViewById(R.id.tv_default).performClick();
        waitUntil(() -> "设为默认".equals(((TextView) row(list, 0).findViewById(R.id.tv_default)).getText().toString()));
        List<Map<String, Object>> book = MallArea.addressBook(101);
        assertEquals(0, book.get(0).get("is_default"));
        assertEquals(1, book.get(1).get("is_default"));

        // Deletes the former default, now row 0. The delete waits for the confirm dialog, the
        // latest dialog shown.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, MallArea.addressBook(101).size());

        // Picking an address finishes the list screen with a result. Robolectric does not pass
        // that result to the form by itself, so receiveResult delivers it with the list screen's
        // code and intent.
        row(list, 0).findViewById(R.id.ll_address).performClick();
        assertTrue(shipping.isFinishing());
        shadowOf(form).receiveResult(listIntent, shadowOf(shipping).getResultCode(), shadowOf(shipping).getResultIntent());
        // The wait uses the end of the address; the full string is then asserted, province through
        // street.
        waitUntil(() -> ((TextView) form.findViewById(R.id.tv_loc_address)).getText().toString().endsWith("科技园路2号"));
        assertEquals("广东省深圳市南山区粤海街道科技园路2号", ((TextView) form.findViewById(R.id.tv_loc_address)).getText().toString());
    }

    @Test
    public void theFirstAddressIsAddedWithTheAreaPickerAndBecomesTheDefault() throws Exception {
        loginAs("13800000002");
        open(LoginPhoneActivity2.class, new Intent());
        FillOrderActivity form = FillOrderTest.openOrderForm(8, 1);
        // With no address the form shows ll_no_loc. Its tap starts the add screen with firAdd set
        // to true.
        form.findViewById(R.id.ll_no_loc).performClick();
        Intent addIntent = shadowOf(form).getNextStartedActivity();
        assertTrue(addIntent.getBooleanExtra("firAdd", false));
        AddOrUpdateAddressActivity add = open(AddOrUpdateAddressActivity.class, addIntent);
        type(add, R.id.et_name, "李医生");
        type(add, R.id.et_phone, "13800000002");
        add.findViewById(R.id.tv_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The area picker's four lists are provinces down to streets, and picks holds the index
        // tapped at each level. Tapping a level fills the next one, so the order matters.
        int[] lists = {R.id.lv1, R.id.lv2, R.id.lv3, R.id.lv4};
        int[] picks = {0, 0, 2, 0};
        for (int i = 0; i < 4; i++) {
            ListView level = picker.findViewById(lists[i]);
            level.performItemClick(null, picks[i], 0);
        }
        assertEquals("北京市北京市海淀区中关村街道", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());

        // Saving without a detailed address shows a toast and writes nothing; account 102 still
        // has no address.
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "请输入详细地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MallArea.addressBook(102).size());

        type(add, R.id.et_address, "学院路5号");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> saved = MallArea.addressBook(102).get(0);
        // The area code derives from the four picks and is stored as a Long.
        assertEquals(110108001L, saved.get("area_code"));
        assertEquals(1, saved.get("is_default"));
        shadowOf(form).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Once the result arrives, the form switches to its address block and shows the saved
        // name.
        waitUntil(() -> form.findViewById(R.id.ll_loc).getVisibility() == View.VISIBLE);
        assertEquals("李医生", ((TextView) form.findViewById(R.id.tv_loc_name)).getText().toString());
    }

    @Test
    public void anAddressIsEditedFromTheList() throws Exception {
        loginAs("13800000001");
        // Opened directly with an empty intent rather than from the order form.
        ShippingAddressActivity shipping = open(ShippingAddressActivity.class, new Intent());
        ListView list = shipping.findViewById(R.id.lv_address_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.tv_edit).performClick();
        AddOrUpdateAddressActivity edit = open(AddOrUpdateAddressActivity.class, shadowOf(shipping).getNextStartedActivity());
        // The edit screen opens pre-filled with the second address's area.
        assertEquals("广东省深圳市南山区粤海街道", ((TextView) edit.findViewById(R.id.tv_area)).getText().toString());
        type(edit, R.id.et_address, "科技园路8号");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        Map<String, Object> saved = MallArea.addressBook(101).get(1);
        assertEquals("科技园路8号", saved.get("address"));
        // Editing only the detailed address keeps the area code and the non-default flag
        // unchanged.
        assertEquals(440305001L, saved.get("area_code"));
        assertEquals(0, saved.get("is_default"));
    }
}
