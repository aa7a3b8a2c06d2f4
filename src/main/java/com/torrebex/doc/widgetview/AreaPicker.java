/*
 * Builds a bottom-anchored dialog for picking an address in four cascading levels (province, city,
 * district, street) from the local greenDAO `Area` table. Provinces are the rows with level 1, and
 * each lower list is queried by `pid` equal to the `areaId` of the row tapped one level up. Four
 * `ListView`s are stacked, and `showTab` makes one of them visible at a time while the radio tabs
 * mirror the current step. Tapping a street reports the four names and the street id to the
 * `AreaListener`, then closes the dialog.
 */
package com.torrebex.doc.widgetview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.Area;
import com.torrebex.doc.greendao.AreaDao;

import java.util.List;

/**
 * Each call to `createAreaDialog` rebinds every view and adapter field, so an instance drives only
 * the dialog it created most recently.
 */
public class AreaPicker {


    /**
     * Positions tapped in the province, city and district lists. They are read back only when a
     * street is tapped, to look up the names passed to the listener.
     */
    private int selectedProvince, selectedCity, selectedDistrict;

    private RadioGroup tabGroup;
    private RadioButton provinceRadio, cityRadio, districtRadio, streetRadio;
    private ListView provinceList, cityList, districtList, streetList;
    private AreaAdapter provinceAdapter, cityAdapter, districtAdapter, streetAdapter;
    /**
     * These lists are static, so all `AreaPicker` instances share them, and a query from any open
     * dialog replaces what another dialog's tabs and street callback read.
     */
    private static List<Area> provinces = null;
    private static List<Area> cities = null;
    private static List<Area> districts = null;
    private static List<Area> streets = null;

    private AreaListener listener;


    /**
     * Returns the dialog without showing it, so the caller must call `show()`. Province data is
     * queried here, while lower levels are queried lazily inside the click handlers, so each list
     * is filled only after its parent has been tapped.
     */
    public Dialog createAreaDialog(Context context, AreaListener l) {
        listener = l;
        provinceAdapter = new AreaAdapter(context);
        cityAdapter = new AreaAdapter(context);
        districtAdapter = new AreaAdapter(context);
        streetAdapter = new AreaAdapter(context);
        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View view = View.inflate(context, R.layout.team_select_layout, null);
        tabGroup = (RadioGroup) view.findViewById(R.id.rg);
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_close);
        provinceList = (ListView) view.findViewById(R.id.lv1);
        provinceList.setAdapter(provinceAdapter);
        cityList = (ListView) view.findViewById(R.id.lv2);
        cityList.setAdapter(cityAdapter);
        districtList = (ListView) view.findViewById(R.id.lv3);
        districtList.setAdapter(districtAdapter);
        streetList = (ListView) view.findViewById(R.id.lv4);
        streetList.setAdapter(streetAdapter);

        provinceRadio = (RadioButton) view.findViewById(R.id.rb1);
        cityRadio = (RadioButton) view.findViewById(R.id.rb2);
        districtRadio = (RadioButton) view.findViewById(R.id.rb3);
        streetRadio = (RadioButton) view.findViewById(R.id.rb4);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Level 1 marks the top of the hierarchy. This query runs on every `createAreaDialog`
        // call, not once per process.
        provinces = BaseApplication.getAddressDaoSession().getAreaDao().queryBuilder().
                where(AreaDao.Properties.level.eq(1)).list();
        provinceAdapter.setItems(provinces);
        provinceAdapter.notifyDataSetChanged();
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the province, flags it as checked for the adapter's tick icon, moves to
                // the city tab and clears the lower levels before loading their children.
                selectedProvince = position;
                provinceRadio.setText(provinces.get(position).getName());
                markSelected(provinces, position);
                provinceAdapter.setItems(provinces);
                provinceAdapter.notifyDataSetChanged();
                tabGroup.check(R.id.rb2);
                cityRadio.setVisibility(View.VISIBLE);
                // The city tab shows placeholder text until a city is chosen, and the district and
                // street tabs are blanked because their earlier choices no longer belong to this
                // province.
                cityRadio.setText("请选择");
                districtRadio.setText("");
                streetRadio.setText("");
                // Dropping the stale lower lists makes tabs 3 and 4 render empty, since `getCount`
                // returns 0 for null, until a new city and district are tapped.
                districts = null;
                streets = null;

                // Children are found by parent id. For example, a province whose `areaId` is 11
                // yields every row with `pid == 11`. An empty result leaves the city tab with no
                // rows.
                cities = BaseApplication.getAddressDaoSession().getAreaDao().queryBuilder().
                        where(AreaDao.Properties.pid.eq(provinces.get(position).getAreaId())).list();
                cityAdapter.setItems(cities);
                cityAdapter.notifyDataSetChanged();
                showTab(2);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same steps as the province handler, one level down. Only the street list is
                // cleared, because the district list is replaced by the query below.
                selectedCity = position;
                cityRadio.setText(cities.get(position).getName());
                markSelected(cities, position);
                cityAdapter.setItems(cities);
                cityAdapter.notifyDataSetChanged();
                tabGroup.check(R.id.rb3);
                districtRadio.setVisibility(View.VISIBLE);
                districtRadio.setText("请选择");
                streetRadio.setText("");
                streets = null;

                districts = BaseApplication.getAddressDaoSession().getAreaDao().queryBuilder().
                        where(AreaDao.Properties.pid.eq(cities.get(position).getAreaId())).list();
                districtAdapter.setItems(districts);
                districtAdapter.notifyDataSetChanged();
                showTab(3);
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A district tap loads the streets directly, with no lower level left to clear.
                selectedDistrict = position;
                districtRadio.setText(districts.get(position).getName());
                markSelected(districts, position);
                districtAdapter.setItems(districts);
                districtAdapter.notifyDataSetChanged();
                tabGroup.check(R.id.rb4);
                streetRadio.setVisibility(View.VISIBLE);
                streetRadio.setText("请选择");

                streets = BaseApplication.getAddressDaoSession().getAreaDao().queryBuilder().
                        where(AreaDao.Properties.pid.eq(districts.get(position).getAreaId())).list();
                streetAdapter.setItems(streets);
                streetAdapter.notifyDataSetChanged();
                showTab(4);
            }
        });
        streetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The street tap completes the pick. The other three names come from the stored
                // positions in the shared lists, so those lists must still be the ones the user
                // tapped through.
                streetRadio.setText(streets.get(position).getName());
                markSelected(streets, position);
                streetAdapter.setItems(streets);
                streetAdapter.notifyDataSetChanged();
                if (listener != null) {
                    // `onAreaPicked` runs before `onAreaIdPicked`, and both run before the dialog
                    // is dismissed. A null listener skips both, but the dialog still closes.
                    listener.onAreaPicked(provinces.get(selectedProvince).getName(),
                            cities.get(selectedCity).getName(), districts.get(selectedDistrict).getName(),
                            streets.get(position).getName());
                    listener.onAreaIdPicked(streets.get(position).getAreaId());
                }
                dialog.dismiss();
            }
        });

        // Tapping a tab only switches the visible list to its current contents. Nothing is
        // re-queried, so going back to the province tab keeps the lower lists until another
        // province is tapped.
        provinceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
                tabGroup.check(R.id.rb1);
            }
        });
        cityRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(2);
                tabGroup.check(R.id.rb2);
            }
        });
        districtRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(3);
                tabGroup.check(R.id.rb3);
            }
        });
        streetRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(4);
                tabGroup.check(R.id.rb4);
            }
        });

        // Window attributes are set after `setContentView`, making the dialog full width and
        // pinned to the bottom edge.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * Shows exactly one of the four lists and rebinds its adapter to the current shared list. Any
     * value other than 1, 2 or 3 falls to the street branch. `INVISIBLE` keeps the hidden lists
     * laid out, so switching does not resize the dialog.
     */
    private void showTab(int tab) {
        if (tab == 1) {
            provinceList.setVisibility(View.VISIBLE);
            cityList.setVisibility(View.INVISIBLE);
            districtList.setVisibility(View.INVISIBLE);
            streetList.setVisibility(View.INVISIBLE);
            provinceAdapter.setItems(provinces);
            provinceAdapter.notifyDataSetChanged();
        } else if (tab == 2) {
            provinceList.setVisibility(View.INVISIBLE);
            cityList.setVisibility(View.VISIBLE);
            districtList.setVisibility(View.INVISIBLE);
            streetList.setVisibility(View.INVISIBLE);
            cityAdapter.setItems(cities);
            cityAdapter.notifyDataSetChanged();
        } else if (tab == 3) {
            provinceList.setVisibility(View.INVISIBLE);
            cityList.setVisibility(View.INVISIBLE);
            districtList.setVisibility(View.VISIBLE);
            streetList.setVisibility(View.INVISIBLE);
            districtAdapter.setItems(districts);
            districtAdapter.notifyDataSetChanged();
        } else {
            provinceList.setVisibility(View.INVISIBLE);
            cityList.setVisibility(View.INVISIBLE);
            districtList.setVisibility(View.INVISIBLE);
            streetList.setVisibility(View.VISIBLE);
            streetAdapter.setItems(streets);
            streetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets `isCheck` to 1 on the row at `index` and 0 on all others. For example, index 2 in a
     * four-row list gives 0, 0, 1, 0. This changes the in-memory `Area` objects, which the adapter
     * reads to draw the tick.
     */
    private void markSelected(List<Area> regions, int index) {
        for (int i = 0; i < regions.size(); i++) {
            if (i == index) {
                regions.get(i).setIsCheck(1);
            } else {
                regions.get(i).setIsCheck(0);
            }
        }
    }

    /**
     * Renders one `Area` per row using its name, plus a right-hand tick drawable when `isCheck` is
     * 1. Callers replace the list with `setItems` and then must call `notifyDataSetChanged`
     * themselves.
     */
    class AreaAdapter extends BaseAdapter {

        private List<Area> items = null;
        private Context context;

        public AreaAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<Area> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so `getView` is never asked to index into it.
            if (items != null && items.size() > 0) return items.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled row views through the `ViewHolder` stored in the tag, inflating and
         * looking up the label only for a new row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.addr_item_layout, null);
                viewHolder = null;
                if (viewHolder == null) viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.label.setText(items.get(position).getName());

            if (items.get(position).getIsCheck() == 1) {
                // `setCompoundDrawables` draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic minimum size first. The padding of 10 is in pixels.
                Drawable right = context.getResources().getDrawable(R.mipmap.addr_select);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                viewHolder.label.setCompoundDrawables(null, null, right, null);
                viewHolder.label.setCompoundDrawablePadding(10);
            } else {
                // Recycled rows may still carry the tick from another position, so unchecked rows
                // must clear it explicitly.
                viewHolder.label.setCompoundDrawables(null, null, null, null);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView label;
        }

    }


    /**
     * Callbacks fired once per completed pick, in the order: names first, then the street's
     * `areaId`.
     */
    public interface AreaListener {

        void onAreaIdPicked(long streetId);

        void onAreaPicked(String province, String city, String district, String street);
    }
}
